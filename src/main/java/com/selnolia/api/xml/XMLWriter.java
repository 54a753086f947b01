package com.selnolia.api.xml;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A SAX filter over a parent XMLReader. A root SAXEventRouter returns it from getXMLWriter; the
 * document is parsed through it, and setContentHandler switches the handler that receives the
 * events.
 */
public class XMLWriter extends XMLFilterImpl {
    public XMLWriter(XMLReader parent) {
        // The parent supplies the events, and this filter passes each one to the current content
        // handler.
        super(parent);
    }
}
