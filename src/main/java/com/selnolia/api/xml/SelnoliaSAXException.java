package com.selnolia.api.xml;

import org.xml.sax.SAXException;

/**
 * A SAXException raised by the Selnolia SAX handlers.
 */
public class SelnoliaSAXException extends SAXException {
    public SelnoliaSAXException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception, so getException returns it.
     */
    public SelnoliaSAXException(String message, Exception excp) {
        super(message, excp);
    }
}
