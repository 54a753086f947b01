package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLUtilsTest {

    static Document parse(String xml) throws Exception {
        return new XMLParser().parse(new StringReader(xml));
    }

    @Test
    public void valuesAndElementsAreFoundByNameAndIndex() throws Exception {
        Document doc = parse("<r><n> 1 </n><g><n>22</n></g><n/><m><x/></m></r>");
        Element root = doc.getDocumentElement();
        assertEquals("1", XMLUtils.getValue(doc, "n"));
        assertEquals(22L, XMLUtils.getLongValue(root, "n", 1));
        assertNull(XMLUtils.getValue(root, "n", 2));
        assertNull(XMLUtils.getValue(root, "m"));
        assertNull(XMLUtils.getElementByName(root, "n", 3));
        assertEquals("22", XMLUtils.getNthValue(root, "n", 1));
        assertEquals("", XMLUtils.getNthValue(root, "n", -1));
        assertNull(XMLUtils.getNthElement(root, "n", -2));
        assertNull(XMLUtils.getNthValue(root, "n", 3));
    }

    static String tags(Vector elements) {
        StringBuilder tags = new StringBuilder();
        for (Object e : elements) {
            tags.append(((Element) e).getTagName());
        }
        return tags.toString();
    }

    @Test
    public void attributeSearchIgnoresCaseAndFindsEachElementOnce() throws Exception {
        Element root = parse("<r k='V'><a><b k='v'/><c k='V'><d k='v'/></c></a><e k='w'/><f/></r>")
                .getDocumentElement();
        Element c = XMLUtils.getElement(root, "c");
        assertEquals("bcd", tags(XMLUtils.getElementsByAttribute(root, "k", "v")));
        assertEquals("bcd", tags(XMLUtils.getAllElementsByAttribute(root, "k", "v")));
        assertEquals("rbcd", tags(XMLUtils.searchDescendantsAllByAttribute(root, "k", "v")));
        assertEquals("cd", tags(XMLUtils.searchDescendantsAllByAttribute(c, "k", "v")));
        assertNull(XMLUtils.getElementsByAttribute(root, "k", "none"));
        assertNull(XMLUtils.getAllElementsByAttribute(root, "k", "none"));
        assertEquals(0, XMLUtils.searchDescendantsAllByAttribute(root, "k", "none").size());
        assertNull(XMLUtils.getAttributeWithNullReturn(root, "missing"));
    }

    @Test
    public void escapingAndSerializing() throws Exception {
        assertEquals("a&lt;b&gt; &amp; \"c\" 'd'", XMLUtils.escapeXML("a<b> & \"c\" 'd'"));
        assertEquals("&quot;c&quot; &apos;d&apos;", XMLUtils.escapeXML("\"c\" 'd'", true));
        assertNull(XMLUtils.escapeXML(null));
        String text = XMLUtils.DOMtoString(parse("<!--out--><r><a/></r>"));
        assertTrue(text, text.endsWith("<r><a/></r>"));
        assertFalse(text, text.contains("out"));
    }

    @Test
    public void textIsBuiltAndRead() throws Exception {
        Document doc = parse("<r><a>old<![CDATA[cd]]></a><b/></r>");
        Element root = doc.getDocumentElement();
        Element a = XMLUtils.getElement(root, "a");
        XMLUtils.setTextValue(a, "new");
        assertEquals("newcd", XMLUtils.getElementText(a));
        Element b = XMLUtils.getElement(root, "b");
        XMLUtils.setTextValue(b, "made");
        assertEquals("made", XMLUtils.getElementText(b));
        assertEquals("", XMLUtils.getElementText(XMLUtils.addTextElement(root, "c", null)));
        Element d = XMLUtils.addTextElement(doc, "d", "tab\there\n");
        assertSame(d, XMLUtils.getLastElement(root, "d"));
        assertEquals("tab\\there\\n", XMLUtils.getElementText(d, true));
        assertNull(XMLUtils.addTextElement(new XMLParser().newDocument(), "x", "y"));

        root = parse("<r><a>x</a></r>").getDocumentElement();
        assertNull(XMLUtils.getElementTextWithNullRetun(root));
        assertEquals("", XMLUtils.getElementText(root));
        assertEquals("\\r\\n\\t\\b\\f\\\"\\\\", XMLUtils.makePrintable("\r\n\t\b\f\"\\"));
    }

    @Test
    public void directChildrenMatchByQualifiedNameOrNamespace() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = new XMLParser(factory).parse(new StringReader(
                "<r xmlns:p='urn:p'><p:a/><a/><g><a/></g>text</r>")).getDocumentElement();
        List qNamed = XMLUtils.getDirectChildElementsByTagName(root, "p:a");
        assertEquals(1, qNamed.size());
        assertEquals("urn:p", ((Element) qNamed.get(0)).getNamespaceURI());
        List local = XMLUtils.getDirectChildElementsByTagName(root, null, "a");
        assertEquals(1, local.size());
        assertEquals("a", ((Element) local.get(0)).getTagName());
        assertEquals(1, XMLUtils.getDirectChildElementsByTagName(root, "urn:p", "a").size());
    }

    @Test
    public void invalidCharactersAreFoundAndReplaced() {
        assertTrue(XMLUtils.isValid("ok\t\u00e9"));
        assertFalse(XMLUtils.isValid("a\u0001b"));
        assertEquals("a?b", XMLUtils.replaceInvalidChars("a\u0001b", '?'));
        String valid = "valid";
        assertSame(valid, XMLUtils.replaceInvalidChars(valid, '?'));
    }
}
