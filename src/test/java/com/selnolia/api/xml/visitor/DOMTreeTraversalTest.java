/*
 * Tests DOMSerializer's text output and DOMTreeTraversal's handling of
 * ToNextSiblingTraversalException. The exception is thrown from a visitor's pre and post element
 * callbacks. Documents come from a parser that keeps entity references as nodes.
 */
package com.selnolia.api.xml.visitor;

import static org.junit.Assert.assertEquals;

import com.selnolia.api.xml.DOMSerializer;
import com.selnolia.api.xml.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DOMTreeTraversalTest {

    static Document parse(String xml) throws Exception {
        XMLParser parser = new XMLParser(DocumentBuilderFactory.newInstance());
        // Without entity reference nodes, &e; would be expanded to E and could not be checked as a
        // reference in the output.
        parser.setCreateEntityRefs(true);
        return parser.parse(new StringReader(xml));
    }

    @Test
    public void serializeWritesTheTreeAsXmlText() throws Exception {
        Document doc = parse("<!DOCTYPE r [<!ENTITY e 'E'>]>"
                + "<r a='x&lt;&quot;&amp;' b=\"it's\"><!--c--><?pi data?><e/>t&lt;&gt;&amp;\u00e9&e;"
                + "<![CDATA[<raw>]]></r>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DOMSerializer.serialize(doc, out);
        // The DOCTYPE is not written. In attributes the double quote is escaped but the apostrophe
        // is not. In text, > is escaped as &gt;, é is written as is, and the CDATA section is
        // kept.
        assertEquals("<r a=\"x&lt;&quot;&amp;\" b=\"it's\"><!--c--><?pi data?><e/>"
                + "t&lt;&gt;&amp;\u00e9&e;<![CDATA[<raw>]]></r>", out.toString("UTF-8"));
    }

    @Test
    public void toNextSiblingSkipsChildrenFromPreAndEndsTheNodeFromPost() throws Exception {
        final StringBuilder events = new StringBuilder();
        // NOOPVisitor supplies empty callbacks, so only element and text events are recorded.
        Visitor visitor = new NOOPVisitor() {
            public void visitElementPre(Element element) throws TreeTraversalException {
                events.append('<').append(element.getTagName());
                // Throwing from the pre callback skips the element's children and its post
                // callback, so neither x nor >skip appears.
                if (element.getTagName().equals("skip"))
                    throw new ToNextSiblingTraversalException();
            }

            public void visitElementPost(Element element) throws TreeTraversalException {
                events.append('>').append(element.getTagName());
                // Thrown from the post callback it only ends that element: traversal still reaches
                // the following text z and the root's post.
                if (element.getTagName().equals("end"))
                    throw new ToNextSiblingTraversalException();
            }

            public void visitTextPre(Text text) {
                events.append(text.getData());
            }
        };
        new DOMTreeTraversal(visitor).traverse(parse("<!DOCTYPE r><r a='1'><skip>x</skip><end>y</end>z</r>"));
        assertEquals("<r<skip<endy>endz>r", events.toString());
    }
}
