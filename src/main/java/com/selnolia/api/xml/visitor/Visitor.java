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
 * The Visitor class interface is for visiting the nodes in a DOM tree. It is
 * based on the Vistor class but abstracted to work only on DOM Nodes.
 *
 */

public interface Visitor {

	/**
	 * Visit a DocumentFragment before visiting its child elements.
	 *
	 * @param node the DocumentFragment
	 */
	public void visitDocumentFragmentPre(DocumentFragment node) throws TreeTraversalException;

	/**
	 * Visit a DocumentFragment after visiting its child elements.
	 *
	 * @param node the document fragment
	 */
	public void visitDocumentFragmentPost(DocumentFragment node) throws TreeTraversalException;

	/**
	 * Visit a Document before visiting its child elements.
	 *
	 * @param node the Document
	 */
	public void visitDocumentPre(Document node) throws TreeTraversalException;

	/**
	 * Visit a Document after visiting its child elements.
	 *
	 * @param node the Document
	 */
	public void visitDocumentPost(Document node) throws TreeTraversalException;

	/**
	 * Visit a Element before visiting its child elements.
	 *
	 * @param node the Element
	 */
	public void visitElementPre(Element node) throws TreeTraversalException;

	/**
	 * Visit a Element after visiting its child elements.
	 *
	 * @param node the Element
	 */
	public void visitElementPost(Element node) throws TreeTraversalException;


	/**
	 * Visit a Attr before visiting its child elements.
	 *
	 * @param node the Attr
	 */
	public void visitAttributePre(Attr node) throws TreeTraversalException;

	/**
	 * Visit a Attr after visiting its child elements.
	 *
	 * @param node the Attr
	 */
	public void visitAttributePost(Attr node) throws TreeTraversalException;


	/**
	 * Visit a ProcessingInstruction before visiting its child elements.
	 *
	 * @param node the ProcessingInstruction
	 */
	public void visitPIPre(ProcessingInstruction node) throws TreeTraversalException;

	/**
	 * Visit a ProcessingInstruction after visiting its child elements.
	 *
	 * @param node the ProcessingInstruction
	 */
	public void visitPIPost(ProcessingInstruction node) throws TreeTraversalException;

	/**
	 * Visit a Comment before visiting its child elements.
	 *
	 * @param node the Comment
	 */
	public void visitCommentPre(Comment node) throws TreeTraversalException;

	/**
	 * Visit a Comment after visiting its child elements.
	 *
	 * @param node the Comment
	 */
	public void visitCommentPost(Comment node) throws TreeTraversalException;


	/**
	 * Visit a Text before visiting its child elements.
	 *
	 * @param node the Text
	 */
	public void visitTextPre(Text node) throws TreeTraversalException;

	/**
	 * Visit a Text after visiting its child elements.
	 *
	 * @param node the Text
	 */
	public void visitTextPost(Text node) throws TreeTraversalException;

	/**
	 * Visit a Notation before visiting its child elements.
	 *
	 * @param node the Notation
	 */
	public void visitNotationPre(Notation node) throws TreeTraversalException;

	/**
	 * Visit a Notation after visiting its child elements.
	 *
	 * @param node the Notation
	 */
	public void visitNotationPost(Notation node) throws TreeTraversalException;

	/**
	 * Visit an internal EntityReference before visiting its child elements.
	 *
	 * @param node the Entity Reference
	 */
	public void visitSelnoliaEntityReferencePre(EntityReference node) throws TreeTraversalException;

	/**
	 * Visit an internal EntityReference after visiting its child elements.
	 *
	 * @param node the EntityReference
	 */
	public void visitSelnoliaEntityReferencePost(EntityReference node) throws TreeTraversalException;
}
