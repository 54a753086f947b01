/*
 * Tests element dispatch in SAXDispatchHandler. An element named in the dispatch map, or with
 * type='BusinessObject', is expected to be handled by a new instance of the configured handler
 * class. That handler's content model reaches the document handler through endDispatch. The map is
 * a static field shared by both tests, so each test clears and refills it first.
 */
package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.HashMap;

import org.junit.Test;
import org.xml.sax.Attributes;

public class SAXDispatchHandlerTest {
    /**
     * DocumentHandler.getDispatchMap returns this map. Its keys are element names, or the type
     * value BusinessObject, mapped to DispatchConfig entries that name the handler class.
     */
    static HashMap dispatchMap = new HashMap();

    /** Handles the elements of one dispatch; its content model is the text of each element. */
    public static class PartHandler extends SAXDispatchHandler {
        StringBuilder content = new StringBuilder();

        public void handleStartElement(String uri, String localName, String qName, Attributes atts) {
            content.append(qName).append('(');
        }

        public void handleEndElement(String uri, String localName, String qName) {
            // getTextValue gives the element's text, so for <id>7</id> the model gains id(7),
            // building order(id(7)) for the whole order element.
            content.append(getTextValue()).append(')');
        }

        public Object getContentModel() {
            return content.toString();
        }
    }

    /** The document's handler: records what ends its dispatches and what stays with it. */
    public static class DocumentHandler extends PartHandler {
        StringBuilder dispatched = new StringBuilder();

        /**
         * Logs name=model for each finished dispatch, then calls super so the base dispatch
         * handling still runs.
         */
        public void endDispatch(String handlerElementName, Object model) throws org.xml.sax.SAXException {
            dispatched.append(handlerElementName).append('=').append(model).append(';');
            super.endDispatch(handlerElementName, model);
        }

        public HashMap getDispatchMap() {
            return dispatchMap;
        }
    }

    static final String DOC = "<doc><order><id>7</id></order>"
            + "<item type='BusinessObject'><name>x</name></item><other>t</other></doc>";

    @Test
    public void configuredElementsAndBusinessObjectsGoToNewHandlers() throws Exception {
        dispatchMap.clear();
        dispatchMap.put("order", new DispatchConfig(PartHandler.class.getName()));
        dispatchMap.put("BusinessObject", new DispatchConfig(PartHandler.class.getName()));
        DocumentHandler handler = new DocumentHandler();
        new SAXParser().parse(new StringReader(DOC), handler);
        // order matches by its element name and item by its type attribute, and each is logged
        // under its element name. other has no entry and stays with the document handler, whose
        // own model becomes doc(other(t)).
        assertEquals("order=order(id(7));item=item(name(x));", handler.dispatched.toString());
        assertEquals("doc(other(t))", handler.getContentModel());
    }

    @Test
    public void aHandlerClassThatCannotBeLoadedStopsTheParse() throws Exception {
        dispatchMap.clear();
        // Class.forName fails for this name, so DispatchConfig.getHandlerClass returns null. The
        // parse is expected to end with a SelnoliaSAXException wrapped in SelnoliaParserException.
        dispatchMap.put("order", new DispatchConfig("com.selnolia.NoSuchHandler"));
        try {
            new SAXParser().parse(new StringReader(DOC), new DocumentHandler());
            fail("parsed without a handler class");
        } catch (SelnoliaParserException expected) {
            assertTrue(expected.getCause() instanceof SelnoliaSAXException);
            assertEquals("SAX dispatch handler class not found for [order]", expected.getCause().getMessage());
        }
    }
}
