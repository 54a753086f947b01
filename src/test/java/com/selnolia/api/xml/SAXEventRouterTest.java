/*
 * Tests that a SAXEventRouter passes the events of a registered sub-element to that sub-element's
 * router and takes control back when the element ends. Each Router logs its own element name, a
 * direction sign and the tag to one static buffer. The log therefore shows which router saw each
 * event and in what order.
 */
package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SAXEventRouterTest {
    static StringBuilder events = new StringBuilder();

    static class Router extends SAXEventRouter {
        /**
         * Set only on the person router; the address router leaves it null and uses
         * super.getXMLWriter().
         */
        XMLWriter writer;

        Router(String elementName, SAXEventRouter parent) {
            super(elementName, parent);
        }

        public XMLWriter getXMLWriter() {
            return writer != null ? writer : super.getXMLWriter();
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            events.append(getElementName()).append('<').append(qName).append(' ');
            super.startElement(uri, localName, qName, atts);
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            events.append(getElementName()).append('>').append(qName).append(' ');
            super.endElement(uri, localName, qName);
        }
    }

    @Test
    public void aSubElementsHandlerTakesItsEventsAndHandsBack() throws Exception {
        Router person = new Router("person", null);
        person.addSubElementHandler("address", new Router("address", person));
        person.writer = new XMLWriter(new SAXParser().getXMLReader());
        person.writer.setContentHandler(person);
        person.writer.parse(new InputSource(new StringReader(
                "<person><address><street/></address><age/></person>")));
        // The address start tag is logged by person and then by address, which shows the
        // hand-over. street and the address end tag reach only address. After that, age and the
        // closing person tag go back to person.
        assertEquals("person<person person<address address<address address<street address>street "
                + "address>address person<age person>age person>person ", events.toString());
    }
}
