package com.selnolia.api.xml.visitor;

/**
 * This Exception is used in flow control only. Visitors throw it as a signal
 * that the traversal should continue with the next sibling.
 * @see TreeTraversalException
 */
public class ToNextSiblingTraversalException
	extends TreeTraversalException
{
	/**
	 * This constructor has no detail message.
	 */
	public ToNextSiblingTraversalException()
	{
		// Carries no message. It is a flow signal that callers such as ToXMLStringVisitor catch by
		// type.
		super();
	}

	/**
	 * This constructor has a specified detail message.
	 * @param msg	the detail message
	 */
	public ToNextSiblingTraversalException(String msg)
	{
		super(msg);
	}
}
