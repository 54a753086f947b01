package com.selnolia.api.xml.visitor;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * A visitor that implements all the methods of its interface but does nothing.
 * Typically, concrete subclasses override some but not all of the methods.
 */
public class NOOPVisitor
	implements Visitor
{
	/**
	 * A traversal method that encounters a DocumentFragment node before its
	 * children.
	 * @param documentFragment		the DocumentFragment node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitDocumentFragmentPre(DocumentFragment documentFragment)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a DocumentFragment node after its
	 * children.
	 * @param documentFragment		the DocumentFragment node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitDocumentFragmentPost(DocumentFragment documentFragment)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a Document node before its
	 * children.
	 * @param document		the Document node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitDocumentPre(Document document)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a Document node after its
	 * children.
	 * @param document		the Document node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitDocumentPost(Document document)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters an Element node before its
	 * children.
	 * @param element		the Element node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitElementPre(Element element)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters an Element node after its
	 * children.
	 * @param element		the Element node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitElementPost(Element element)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters an Attr node before its
	 * children.
	 * @param attribute		the Attr node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitAttributePre(Attr attribute)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters an Attr node after its
	 * children.
	 * @param attribute		the Attr node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitAttributePost(Attr attribute)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a ProcessingInstruction node before its
	 * children.
	 * @param pi		the ProcessingInstruction node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitPIPre(ProcessingInstruction pi)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a ProcessingInstruction node after its
	 * children.
	 * @param pi		the ProcessingInstruction node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitPIPost(ProcessingInstruction pi)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a Comment node before its
	 * children.
	 * @param comment		the Comment node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitCommentPre(Comment comment)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a Comment node after its
	 * children.
	 * @param comment		the Comment node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitCommentPost(Comment comment)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a CharacterData node (either Text or CDATASection) before its
	 * children.
	 * @param text		the Text node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitTextPre(Text text)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a Text node after its
	 * children.
	 * @param text		the Text node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitTextPost(Text text)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a Notation node before its
	 * children.
	 * @param notation		the Notation node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitNotationPre(Notation notation)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a Notation node after its
	 * children.
	 * @param notation		the Notation node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitNotationPost(Notation notation)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a SelnoliaEntityReference node before its
	 * children.
	 * @param selnoliaEntityReference		the SelnoliaEntityReference node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitSelnoliaEntityReferencePre(EntityReference selnoliaEntityReference)
		throws TreeTraversalException
	{
	}

	/**
	 * A traversal method that encounters a SelnoliaEntityReference node after its
	 * children.
	 * @param selnoliaEntityReference		the SelnoliaEntityReference node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitSelnoliaEntityReferencePost(EntityReference selnoliaEntityReference)
		throws TreeTraversalException
	{
	}
}
