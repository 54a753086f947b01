package com.selnolia.api.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * XML utility class with helpers for reading, building, escaping and
 * serializing DOM trees.
 */
public class XMLUtils {


  /**
   * Returns the first child value of the index-th element named tagName anywhere below
   * parentElement. Values are trimmed, and values that trim to empty are skipped. Only direct
   * children of the found element are examined.
   */
  public static  String getValue(Element parentElement, String tagName,
                                 int index) {
    try {
      Node node = getElementByName(parentElement, tagName, index);
      if (node != null) {
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
          // A child element has no value and is passed over, like a blank text.
          String s = nodes.item(i).getNodeValue();
          if (s != null && !(s = s.trim()).equals("") && !s.equals("\r")) {
            return s;
          }
        }
        return null;
      }
      else {
        return null;
      }
    } catch (Exception e) {
      System.err.println(e);
      return null;
    }
  }


    public static  String getValue(Document doc, String tagName,
                                 int index) {
    return getValue(doc.getDocumentElement(), tagName, index);
  }


    public static  String getValue(Element parentElement, String tagName) {
    return getValue(parentElement, tagName, 0);
  }


  /**
   * Fetch the child element by name below the document element, return the
   * value of the child element.
   * @param doc Document
   * @return String
   */
  public static  String getValue(Document doc, String tagName) {
    return getValue(doc.getDocumentElement(), tagName);
  }


  /**
   * A missing tag makes getValue return null, which Long.parseLong rejects with
   * NumberFormatException. Absent tags and bad digits therefore fail the same way. Whitespace is
   * already trimmed.
   */
  public static long getLongValue(Element parentElement, String tagName,
                                  int index) throws NumberFormatException {
    String val = getValue(parentElement, tagName, index);
    return Long.parseLong(val);
  }


    public static long getLongValue(Document doc, String tagName,
                                  int index) throws NumberFormatException {
    return getLongValue(doc.getDocumentElement(), tagName, index);
  }


    public static long getLongValue(Element parentElement, String tagName) throws
      NumberFormatException {
    return getLongValue(parentElement, tagName, 0);
  }


    public static long getLongValue(Document doc, String tagName) throws
      NumberFormatException {
    return getLongValue(doc.getDocumentElement(), tagName);
  }


  /**
   * getElementsByTagName searches all descendants in document order, not only direct children. The
   * index is zero-based, and an index at or past the match count gives null.
   */
  public static Element getElementByName(Element parentElement, String tagName,
                                         int index) {
    NodeList nodes = parentElement.getElementsByTagName(tagName);
    if (nodes != null && index < nodes.getLength()) {
      return (Element) nodes.item(index);
    }
    else {
      return null;
    }
  }

  /**
   * Return the child element which has the specified name.
   * @param parentElement Element
   * @param tagName String
   * @return Element
   */
  public static Element getElementByName(Element parentElement,
                                         String tagName) {
    return getElementByName(parentElement, tagName, 0);
  }

    /**
     * Same as getElementByName with index 0.
     */
    public static Element getElementNamed(Element parentElement,
                                        String tagName) {
    return getElementByName(parentElement, tagName);
  }


  /**
   * Return all child elements which have the specified attribute name/value pair.
   * @param parentElement Element
   * @param attrName String
   * @param attrValue String
   * @return Vector of matching elements, or null if none match
   */
  public static Vector getElementsByAttribute(Element parentElement, String attrName,
                                           String attrValue ) {
    Vector elements = null;
    // "*" selects every descendant element but never parentElement itself.
    NodeList nodes = parentElement.getElementsByTagName("*");
    for(int i =0; i < nodes.getLength(); i++) {
    	Element e = (Element) nodes.item(i);
    	// getAttribute returns an empty string for a missing attribute, so an empty attrValue also
    	// matches elements without the attribute. Values are compared ignoring case.
    	String val = e.getAttribute(attrName);
    	if( val != null && val.equalsIgnoreCase(attrValue) ) {
    		// The Vector is created on the first match, so a search with no match returns null
    		// rather than an empty Vector.
    		if( elements == null ) {
    			elements = new Vector();
    		}
    		elements.add(e);
    	}
    }
    return elements;
  }


  /**
   * Return all child elements which have the specified attribute name/value pair and children.
   * @param parentElement Element
   * @param attrName String
   * @param attrValue String
   * @return Vector of matching elements, or null if none match
   */
public static Vector getAllElementsByAttribute(Element parentElement, String attrName,
                                           String attrValue ) {
  // Each descendant is tested once, in document order; null when nothing matches.
  return getElementsByAttribute(parentElement, attrName, attrValue);
}


/**
 * Return the root and all descendant elements which have the specified attribute name/value pair.
 * Visits the max possible # of nodes and returns elements.
 * @param root Element
 * @param attrName String
 * @param attrValue String
 * @return Vector of matching elements, or null if none match
 */
public static Vector getAllElementsByAttributeEx(Element root, String attrName,
                                         String attrValue ) {
	Vector elements = null;
	// A null root yields null.
	if( root == null ) return null;


	// The root is tested before its descendants, so a matching root is the first entry of the
	// result.
	String val = root.getAttribute(attrName);
	if( val != null && val.equalsIgnoreCase(attrValue) ) {
			elements = new Vector();
			elements.add(root);
		}


			// Each descendant is tested once, in document order.
			Vector childMatches = getElementsByAttribute(root, attrName, attrValue);
			if( childMatches != null ) {
				if( elements == null ) {
					elements = new Vector();
				}
				elements.addAll(childMatches);
			}
	return elements;
}


/**
 * Walk down the DOM tree and get <b>all</b> descendants
 * having the specified attribute name/value pair.
 * @param startElement element to  search
 * @param attrName attribute name to match
 * @param attrValue the attribute value against which to match
 * @return matching elements, never null
 */
public static Vector searchDescendantsAllByAttribute(Element startElement,
                                                     String attrName,
                                                     String attrValue) {
	// A null result is replaced by an empty Vector, so callers can iterate without a null check.
	Vector v = getAllElementsByAttributeEx(startElement, attrName, attrValue);
	if (v == null) {
		v = new Vector();
	}
	return v;
}


  /**
   * Return the value of the attribute.
   * @param parentElement Element
   * @param attrName String
   * @return String
   */
  public static String getAttributeValue(Element parentElement, String attrName) {
    return (parentElement.getAttribute(attrName));
  }

  // --- Utilities for converting special characters (eg. '&') to fragments (eg. '&amp;')

  public static String escapeXML(String src) {
    // This is text-content escaping: quotes pass through unchanged.
    return escapeXML(src, false);
  }

  /**
   * Escape the passed in String
   *
   * @param src       source string
   * @param isAttVal  if this this "true" also escape ' and ".
   * @return escaped string
   */
  public static String escapeXML(String src, boolean isAttVal) {
    // A null source gives null, not an empty string.
    if (src == null) return null;
    StringBuffer buffer = new StringBuffer();
    for (int ii = 0; ii < src.length(); ii++) {
      char c = src.charAt(ii);
      // With isAttVal false, a<b & "c" becomes a&lt;b &amp; "c". With true, the quotes also become
      // &quot;. The '>' character is escaped in both modes.
      switch (c) {
        case '\'':
          if (isAttVal)
            buffer.append("&apos;");
          else
            buffer.append('\'');
          break;
        case '\"':
          if (isAttVal)
            buffer.append("&quot;");
          else
            buffer.append('\"');
          break;
        case '<':
          buffer.append("&lt;");
          break;
        case '>':
          buffer.append("&gt;");
          break;
        case '&':
          buffer.append("&amp;");
          break;
        default:
          buffer.append(c);
      }
    }
    return buffer.toString();
  }

  /**
   * Converts the document to a string representation.
   * @param doc The XML document
   * @return The xml (serialized document) contents as a string.
   */
  public static String DOMtoString(Document doc) {
    OutputFormat format = new OutputFormat(doc);
    StringWriter stringOut = new StringWriter();
    XMLSerializer serial = new XMLSerializer(stringOut, format);
    try {
      serial.asDOMSerializer();
      // Only the document element subtree is serialized, so comments or processing instructions
      // outside it are not written.
      serial.serialize(doc.getDocumentElement());
    } catch(IOException ie) {
      // An IOException is printed and reported as null.
      ie.printStackTrace();
      return null;
    }
    return stringOut.toString();
  }




  /**
   * Update text value
   */
  public static void setTextValue(Element element, String value) {


    // Only the first Text child is replaced, and CDATA sections count because they are Text. Any
    // further text children keep their old content.
    for (Node ch = element.getFirstChild(); ch != null;
         ch = ch.getNextSibling()) {
      if (ch instanceof Text) {
        ch.setNodeValue(value);
        return;
      }
    }


    // When there is no text child, a null value adds nothing.
    if (value != null) {
      Text text = element.getOwnerDocument().createTextNode(value);
      element.appendChild(text);
    }
  }


  /**
   * Add a new element entry to parent with the specified tag
   * @param parent
   * @param tag
   * @return the new element
   */
  public static Element addElementEntry(Element parent, String tag) {
    Document doc = parent.getOwnerDocument();
    Element element = doc.createElement(tag);
    parent.appendChild(element);
    return element;
  }


  /**
   * Add a new element entry to parent with the specified tag, and a text node containing
   * the specified value.
   * @param parent
   * @param tag
   * @param value
   * @return the new element
   */
  public static Element addTextElement(Element parent, String tag,
                                       String value) {
    return addTextElement(parent.getOwnerDocument(), parent, tag, value);
  }


  /**
   * doc must own parent, otherwise appendChild raises a DOMException. A null value becomes an
   * empty text node, so the new element always has exactly one child.
   */
  public static Element addTextElement(Document doc, Element parent, String tag,
                                       String value) {
    Element element = doc.createElement(tag);
    if (value == null) {
      value = "";
    }
    element.appendChild(doc.createTextNode(value));
    parent.appendChild(element);
    return element;
  }


  /**
   * Create a new text element and add it to the document element of the document
   * @param doc
   * @param tag
   * @param value
   * @return the new element, or null if the document has no document element
   */
  public static Element addTextElement(Document doc, String tag, String value) {
    // Returns null instead of throwing when the document has no root element yet.
    Element parent = doc.getDocumentElement();
    if (parent == null) {
      return null;
    }
    return addTextElement(doc, parent, tag, value);
  }


  /**
   * Get the value of the specified node, by making visiting all its children.
   * Null will be returned if there is nothing to retrieve
   *
   * @param n       parent node
   * @return concatenated values
   */
  public static String getElementTextWithNullRetun(Node n) {
    return getElementTextWithNullRetun(n, false);
  }
  public static String getElementTextWithNullRetun(Node n, boolean printable) {
    return getElementTextRec(n, printable);
  }

  /**
   * Get the value of the specified node, by making visiting all its children.
   * If printable is set, converts internal \r\n etc to printable representations.
   * Empty string "" will be returned if there is nothing to retrieve.
   *
   * @param n       parent node
   * @return concatenated values
   */
  public static String getElementText(Node n) {
    return getElementText(n, false);
  }
  public static String getElementText(Node n, boolean printable) {
    String str = getElementTextRec(n, printable);
    if (str == null)
      return new String("");
    else
      return str;
  }





  /*
   * Recursive internal function used by getElementText.
   */
  protected static String getElementTextRec(Node parent, boolean printable) {
    // Joins direct Text children and the text of nested nodes in order, trimming the result at
    // every level. It returns null when parent has no direct Text child, even if nested elements
    // hold text. For example, <a><b>x</b></a> gives null for a, while <a> <b>x</b></a> gives "x".
    String value = null;
    boolean hasTextNodes = false;
    StringBuffer sb = new StringBuffer();
    for (Node ch = parent.getFirstChild(); ch != null; ch = ch.getNextSibling()) {
      if (ch instanceof Text) {
        hasTextNodes = true;
        value = ((Text) ch).getData();
        if (printable){
          value = makePrintable(value);
        }
        sb.append(value);
      } else {
        // Nested nodes go through getElementText, so an empty one adds "" rather than null.
        // Comments and other nodes without Text children add nothing.
        value = getElementText(ch, printable);
        sb.append(value);
      }
    }
    if (hasTextNodes)
      return sb.toString().trim();
    else
      return null;
  }


  public static String makePrintable(String string){
	  // Capacity is doubled because each escaped char becomes two. For example, "a\tb" (3 chars)
	  // becomes a, backslash, t, b (4 chars).
	  StringBuffer sb = new StringBuffer(string.length()*2);
	  for (int i = 0; i < string .length(); i++){
		  int ch = string.charAt(i);
		  if(13 /*\r*/ == ch)
			  sb.append("\\r");
		  else if(10 /*\n*/ == ch)
			  sb.append("\\n");
		  else if(9 /*\t*/ == ch)
			  sb.append("\\t");
		  else if(8 /*\b*/ == ch)
			  sb.append("\\b");
		  else if(12 /*\f*/ == ch)
			  sb.append("\\f");
		  else if (34 /*"*/ == ch)
			  sb.append("\\\"");
		  else if(92 /*\*/ == ch)
			  sb.append("\\\\");
		  else
			  sb.append((char)ch);
	  }
	  return sb.toString();

  }

  /**
   * Get the attribute value as a string. If the attribute doesn't exist,
   * a null is returned.
   * @param el  Element
   * @param attrName  Attribute name
   * @return attribute value or null
   */
  public static String getAttributeWithNullReturn(Element el, String attrName){
    // An attribute explicitly set to "" is also reported as null.
    String attValue = el.getAttribute(attrName);
    if (attValue.length() == 0)
      return null;
    else
      return attValue;
    }

  /**
     * Get the nth Element with the given name below root. 0 is first. -1
     * returns last. Null returned if tag not found, or n is out of range.
     * @param root Element
     * @param tag String
     * @param n int - starting from 0. -1 to get last.
     * @return Element
     */
    public static Element getNthElement(Element root, String tag, int n){
      NodeList nodes = root.getElementsByTagName(tag);
      int l = nodes.getLength();
      // The search covers all descendants. With 3 matches, n=0 gives the first and n=-1 the third,
      // while n=3 or n=-2 gives null.
      if (l <= 0 || n >= l || n < -1) return null;
      if (n == -1)
        n = l - 1;
      return (Element) nodes.item(n);
    }

    /**
     * Get the first Element with given 'tag' below the root Element.
     * If none is found, null is returned.
     * @param root
     * @param tag
     * @return resulting Element or null
     */
    public static Element getElement(Element root, String tag){
      return getFirstElement(root, tag);
    }

    /**
      * Get the first Element with given 'tag' below the root Element.
      * If none is found, null is returned.
      * @param root
      * @param tag
      * @return resulting Element or null
      */
     public static Element getFirstElement(Element root, String tag){
        return getNthElement(root, tag, 0);
      }

    /**
     * Get the last Element with the given name below root Element. Null
     * returned if tag not found.
     * @param root Element
     * @param tag String
     * @return Element or null
     */
    public static Element getLastElement(Element root, String tag){
      return getNthElement(root, tag, -1);
    }




/**
   * Get the <b>direct</b> child elements having the specified tag name.
   * @param el element to  search
   * @param qName qName
   * @return matching child elements
   */
  public static List getDirectChildElementsByTagName(Element el, String qName) {
    return getDirectChildElementsByTagName(el, 0, null, qName);
  }


  public static List getDirectChildElementsByTagName(Element el,
      String uri, String localName) {
    return getDirectChildElementsByTagName(el, 2, uri, localName);
  }

  /**
   * Only direct children are examined, unlike getElementsByTagName, and non-Element children are
   * skipped. matchType and uri are passed to Match.matchName unchanged. The result is never null;
   * it is empty when nothing matches.
   */
  public static List getDirectChildElementsByTagName(Element el,
      int matchType, String uri, String qNameOrLocalName) {
    Vector v = new Vector();
    for (Node child = el.getFirstChild(); child != null; child =
         child.getNextSibling()) {
      if (child instanceof Element &&
          Match.matchName(child, matchType, uri, qNameOrLocalName)) {
        v.addElement(child);
      }
    }
    return v;
  }


  /**
     * Get the text value of the nth instance of the tag under parent.
     * Returns null if tag not found or n is out of range.
     * @param parent
     * @param tag
     * @param n
     * @return text value or null
     */
  public static String getNthValue (Element parent, String tag, int n) {
    // getElementText turns an empty element into "", so null here means only that no such element
    // was found.
    String value = null;
    Element el = getNthElement(parent, tag, n);
    if (el != null) {
      value = getElementText(el);
    }
    return value;
  }


  // X M L   S P E C I F I C

  public static boolean isValid(String val) {
    // Each char is checked on its own. val must not be null.
    for(int i = 0; i < val.length(); i++) {
      if(!org.apache.xml.utils.XMLChar.isValid(val.charAt(i))) {
        return false;
      }
    }
    return true;
  }


  /**
   * Every char rejected by XMLChar.isValid is swapped for replaceChar. For example, "a" + U+0001 +
   * "b" with '?' gives "a?b". Null in gives null out.
   */
  public static String replaceInvalidChars(String val, char replaceChar) {
    if(val == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(val.length());
    boolean replaced = false;
    for(int i = 0; i < val.length(); i++) {
      char c = val.charAt(i);
      if(org.apache.xml.utils.XMLChar.isValid(c)) {
        sb.append(c);
      } else {
        sb.append(replaceChar);
        replaced = true;
      }
    }

    // When nothing was replaced, the original instance is returned, not a copy.
    if(replaced) {
      return sb.toString();
    }
    return val;
  }
}
