package com.selnolia.api.xml.visitor;

import org.w3c.dom.Node;

/**
 * The TreeTraversal class interface is for traversing the Nodes in a DOM Tree
 * using a Visitor.
 */

public abstract class TreeTraversal {
	/**
	 * Set once by the constructor; subclasses reach it only through getVisitor, so the visitor
	 * cannot be swapped mid-traversal.
	 */
	private Visitor visitor = null;

	public TreeTraversal(Visitor visitor) {
		this.visitor = visitor;
	}

	public Visitor getVisitor() {
		return visitor;
	}
	/**
	* Traverse a Tree with root <code>root</code> and call Visitor 
	* accept methods.
	*/
	public abstract void traverse(Node root) throws TreeTraversalException;
}
