/*
 * Declares the calls a handler must accept to take part in nested SAX dispatch: wiring to its
 * parent and parser, lifecycle hooks, per-element start and end events, a per-element text buffer,
 * and a content model handed on when its element closes.
 */
package com.selnolia.api.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Interface of a multi-handler dispatcher
 */
public interface SAXDispatcher {
    public void startHandler();
    public void endHandler();
    public void startDispatch(String uri, String localName, String qName, Attributes atts) throws SAXException;
    public void endDispatch(String handlerElementName, Object model) throws SAXException;
    public void handleStartElement(String uri, String localName, String qName, Attributes atts) throws SAXException;
    public void handleEndElement(String uri, String localName, String qName) throws SAXException;
    /**
     * Passed to endDispatch once the element named by setHandlerElementName closes.
     */
    public Object getContentModel();
    public void setParameter(String name, Object value);
    public Object getParameter(String name);
    /**
     * SAXDispatchHandler.startDispatch calls setParentHandler, setParser, setHandlerElementName,
     * activate, startHandler, handleStartElement and then startTextContent on a new child, in that
     * order.
     */
    public void setParentHandler(SAXDispatcher parentHandler);
    public void setParser(XMLReader parser);
    public void setHandlerElementName(String handlerElementName);
    public void activate();
    public void startTextContent();
    public void endTextContent();
}
