package com.selnolia.api.xml.visitor;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Depth-first traversal of a DOM tree: the visitor's Pre method for a node, its children in
 * order, then its Post method. A ToNextSiblingTraversalException from a Pre method skips the
 * node's children and Post; from a Post method it ends the node. Attributes are not children
 * and are not visited; the children of an entity reference are its replacement and are not
 * visited either. Node types without visit methods, such as the document type, are passed over.
 */
public class DOMTreeTraversal extends TreeTraversal {

	public DOMTreeTraversal(Visitor visitor) {
		super(visitor);
	}

	public void traverse(Node root) throws TreeTraversalException {
		try {
			// A skip from the root's own Pre ends the whole call. Any other TreeTraversalException
			// goes to the caller with no Post.
			visit(root, true);
		} catch (ToNextSiblingTraversalException e) {
			return;
		}
		// Skipped, so the replacement nodes are not visited in addition to the reference.
		if (root.getNodeType() != Node.ENTITY_REFERENCE_NODE) {
			for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
				// Recursion depth equals tree depth, so a very deep document uses that much stack.
				traverse(child);
			}
		}
		try {
			// Reached only when no child threw anything but a skip, and each child's own traverse
			// catches its skip.
			visit(root, false);
		} catch (ToNextSiblingTraversalException e) {
			// the node is ended; the traversal goes on with its next sibling
		}
	}

	private void visit(Node node, boolean pre) throws TreeTraversalException {
		Visitor v = getVisitor();
		// Text and CDATA both go to visitTextPre/Post. Attribute, document type and entity nodes
		// fall to default.
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			if (pre) v.visitDocumentPre((Document) node); else v.visitDocumentPost((Document) node);
			break;
		case Node.DOCUMENT_FRAGMENT_NODE:
			if (pre) v.visitDocumentFragmentPre((DocumentFragment) node); else v.visitDocumentFragmentPost((DocumentFragment) node);
			break;
		case Node.ELEMENT_NODE:
			if (pre) v.visitElementPre((Element) node); else v.visitElementPost((Element) node);
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			if (pre) v.visitPIPre((ProcessingInstruction) node); else v.visitPIPost((ProcessingInstruction) node);
			break;
		case Node.COMMENT_NODE:
			if (pre) v.visitCommentPre((Comment) node); else v.visitCommentPost((Comment) node);
			break;
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
			if (pre) v.visitTextPre((Text) node); else v.visitTextPost((Text) node);
			break;
		case Node.NOTATION_NODE:
			if (pre) v.visitNotationPre((Notation) node); else v.visitNotationPost((Notation) node);
			break;
		case Node.ENTITY_REFERENCE_NODE:
			if (pre) v.visitSelnoliaEntityReferencePre((EntityReference) node); else v.visitSelnoliaEntityReferencePost((EntityReference) node);
			break;
		// No visit is made here, but the children are still traversed.
		default:
			break;
		}
	}
}
