package com.selnolia.api.xml.visitor;

import com.selnolia.api.xml.Util;
import com.selnolia.api.xml.XMLChar;

import java.io.IOException;
import java.io.Writer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * A Visitor for building the String representation of an XML tree. This has one behavior than is nonstandard
 * and thus may be unexpected --- Attributes are <b>NOT</b> visited with standard traversal. If a ToXMLStringVisitor
 * encounters an Attr when visiting an Element, it will use a non-standard traversal, visiting children of the Attr
 * under the "normal" control of the visitor (which could visit another Attr or abort the visitation of this Element);
 *
 */
public class ToXMLStringVisitor
	extends NOOPVisitor
	implements Visitor
{
	private static final Logger log = LogManager.getLogger(ToXMLStringVisitor.class);
	protected Writer writer = null;
	protected String encoding = null;

	/**
	 * By default, attributes whose getSpecified is false, such as DTD defaults, are written as
	 * well.
	 */
	protected boolean isPrintNonSpecifiedAttributes = true;

	/**
	 * The constructor requires an open Writer that will be used to hold
	 * the contents of the String. The String may be subsequently retrieved from
	 * the Writer, if it is a StringWriter, or else it must be read from disk,
	 * if it is flushed to disk.
	 * @param writer	the Writer to use for building the String
	 */
	public ToXMLStringVisitor(Writer writer)
	{
		this(writer, null);
	}

	/**
	 * The constructor requires an open Writer that will be used to hold
	 * the contents of the String. The String may be subsequently retrieved from
	 * the Writer, if it is a StringWriter, or else it must be read from disk,
	 * if it is flushed to disk.
	 * @param writer	the Writer to use for building the String
	 * @param encoding	the encoding used when escaping text, may be null
	 */
	public ToXMLStringVisitor(Writer writer, String encoding)
	{
		this.writer = writer;
		this.encoding = encoding;
	}

	/**
	 * Sets whether attributes not explicitly specified in the document are written.
	 * @param print
	 */
	public void setPrintNonSpecifiedAttributes(boolean print) {
		this.isPrintNonSpecifiedAttributes = print;
	}
	
	/**
	 * @return whether attributes not explicitly specified in the document are written
	 */
	public boolean getPrintNonSpecifiedAttributes() {
		return isPrintNonSpecifiedAttributes;
	}

	/**
	 * A traversal method that encounters a Document node before its
	 * children.
	 *
	 * The method writes nothing.
	 *
	 * @param document		the Document node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitDocumentPre(Document document)
		throws TreeTraversalException
	{
		// Nothing is written, not even an XML declaration, so output starts with the first child.
		return;
	}

	/**
	 * A traversal method that encounters a Document node after its
	 * children.
	 *
	 * The method flushes the Writer.
	 *
	 * @param document		the Document node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitDocumentPost(Document document)
		throws TreeTraversalException
	{
try
{
			// Flushing at the end pushes buffered output to the writer's target. The writer is not
			// closed.
			writer.flush();
			return;
}
catch(IOException ioe)
{
				throw new TreeTraversalException(ioe);
}
	}

	/**
	 * A traversal method that encounters an Element node before its
	 * children.
	 *
	 * The start-tag, including its attributes, is written to the Writer. An element
	 * without children is written as an empty-element tag.
	 *
	 * @param element		the Element node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitElementPre(Element element)
		throws TreeTraversalException
	{
try
{
			// The tag name is written as given, without escaping.
			writer.write('<' + element.getTagName());

			NamedNodeMap attributes = element.getAttributes();
			int len = attributes.getLength();

			for( int i = 0; i < len; i++)
			{
// visitAttributePre ends every successful write by throwing ToNextSiblingTraversalException.
// Catching it per attribute lets the loop continue with the next one.
try
{
					Attr attr =(Attr)attributes.item(i);
if (isPrintNonSpecifiedAttributes || (attr.getSpecified()))
					visitAttributePre(attr);
}
catch(ToNextSiblingTraversalException e)
{
// This signal is expected here, so it is logged only at debug level.
if(log.isDebugEnabled())
						log.debug(e,e);
}
			}

			// The choice between '>' and "/>" must match visitElementPost, which writes an end-tag
			// under the same hasChildNodes test. An element whose only child is an empty text node
			// still gets both tags.
			if( element.hasChildNodes())
			{
				writer.write('>');
			}
			else
			{
				writer.write("/>");
			}
			return;
}
catch(IOException ioe)
{
				throw new TreeTraversalException(ioe);
}
	}

	/**
	 * A traversal method that encounters an Element node after its
	 * children.
	 *
	 * The end-tag is written to the Writer if the element has children.
	 *
	 * @param element		the Element node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitElementPost(Element element)
		throws TreeTraversalException
	{
try
{
			// if the element doesn't have child nodes, the tag was closed
			// as part of the start tag.
			if( element.hasChildNodes())
			{
				writer.write("</" + element.getTagName() + '>');
			}
			return;
}
catch(IOException ioe)
{
				throw new TreeTraversalException(ioe);
}
	}

	/**
	 * A traversal method that encounters an Attr node before its
	 * children.
	 *
	 * The method writes the name/value pairs for the Attr to the Writer.
	 *
	 * @param attribute		the Attr node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitAttributePre(Attr attribute)
		throws TreeTraversalException
	{
try
{
			writer.write(' ');
			writer.write(attribute.getName());
			writer.write('=');
			writer.write('"');
			Node child = attribute.getFirstChild();
			// An Attr with no child nodes is written from getValue as is, without the escaping
			// applied to text children.
			if( child == null )
			{
				writer.write(attribute.getValue());
			}
			else
			{
			for( ; child != null; child = child.getNextSibling())
			{
				int type = child.getNodeType();
				if( type == Node.TEXT_NODE )
				{
				// Only <, & and " are escaped, which keeps the value inside its double quotes.
				// Child types other than text and entity reference are skipped.
				writer.write(Util.backReference(child.getNodeValue(),"<&\"",encoding));
				}
				if( type == Node.ENTITY_REFERENCE_NODE )
				{
						// Entity references are kept as &name; rather than their expansion.
						writer.write('&');
						writer.write(child.getNodeName());
						writer.write(';');
				}
			}
			}
			writer.write('"');
}
catch(Exception ioe)
{
				throw new TreeTraversalException(ioe);
}

		// This is thrown after a complete write, so the caller skips the Attr's children, which
		// were already written above.
		throw new ToNextSiblingTraversalException();
	}

	/**
	 * A traversal method that encounters a ProcessingInstruction node before its
	 * children.
	 *
	 * The method writes the ProcessingInstruction representation to the Writer.
	 *
	 * @param pi		the ProcessingInstruction node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitPIPre(ProcessingInstruction pi)
		throws TreeTraversalException
	{
try
{
			writer.write("<?" + pi.getNodeName() );
String data = pi.getData();
// A space separates target and data only when data does not start with whitespace. Empty data
// gives "<?target?>".
if (data.length() > 0 && !XMLChar.isSpace(data.charAt(0)))
writer.write(" ");
			writer.write(pi.getData() + "?>");
			return;
}
catch(IOException ioe)
{
				throw new TreeTraversalException(ioe);
}
	}

	/**
	 * A traversal method that encounters a Comment node before its
	 * children.
	 *
	 * The method writes the Comment representation to the Writer.
	 *
	 * @param comment		the Comment node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitCommentPre(Comment comment)
		throws TreeTraversalException
	{
try
{
			// Comment data is written as is.
			writer.write("<!--" + comment.getData() +"-->");
			return;
}
catch(IOException ioe)
{
				throw new TreeTraversalException(ioe);
}
	}

	/**
	 * A traversal method that encounters a CharacterData node (either Text or CDATASection) before its
	 * children.
	 *
	 * The Text is written to the Writer. If a CDATASection is visited, the CDATA delimiters are written around
	 * the contents.
	 *
	 * @param text		the Text node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitTextPre(Text text)
		throws TreeTraversalException
	{
try
{
			// CDATA content is written raw inside its delimiters. Plain text is escaped by
			// Util.backReference using the visitor's encoding.
			if( text.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				writer.write("<![CDATA[" + text.getData() + "]]>");
			}
			else
			{
				writer.write(Util.backReference(text.getData(),encoding));
			}
			return;
}
catch(Exception ioe)
{
				throw new TreeTraversalException(ioe);
}
	}

	/**
	 * A traversal method that encounters a Notation node before its
	 * children.
	 *
	 * The method writes the Notation representation to the Writer.
	 *
	 * @param notation		the Notation node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitNotationPre(Notation notation)
		throws TreeTraversalException
	{
try
{
			writer.write("<!NOTATION "+ notation.getNodeName()
				+ (notation.getPublicId() != null ? " PUBLIC \"" + notation.getPublicId() + '"' : " SYSTEM")
				+ (notation.getSystemId() != null ? " \"" + notation.getSystemId() + '"' : "") + '>');
			return;
}
catch(IOException ioe)
{
				throw new TreeTraversalException(ioe);
}
	}

	/**
	 * A traversal method that encounters a SelnoliaEntityReference node after its
	 * children.
	 *
	 * The method writes the SelnoliaEntityReference representation to the Writer.
	 *
	 * @param selnoliaEntityReference		the SelnoliaEntityReference node
	 * @exception TreeTraversalException	if any exceptional condition is encountered
	 */
	public void visitSelnoliaEntityReferencePost(EntityReference selnoliaEntityReference)
		throws TreeTraversalException
	{
try
{
			// The reference is written as &name;, and the sibling signal is thrown only after that
			// write succeeds.
			writer.write('&' + selnoliaEntityReference.getNodeName() + ';');
			throw new ToNextSiblingTraversalException();
}
catch(IOException ioe)
{
				throw new TreeTraversalException(ioe);
}
	}
}
