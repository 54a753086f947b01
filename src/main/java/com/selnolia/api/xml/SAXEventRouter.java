package com.selnolia.api.xml;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An abstract handler class that manages the routing of XML events, given a
 * specific DTD/document structure.
 * This abstract class assumes that each element has a start element and an end element,
 * in the given DTD.
 */
public abstract class SAXEventRouter extends DefaultHandler {

    private String mElementName;
    private HashMap mSubElementHandlers;
    private SAXEventRouter mParentHandler;

    /**
     * Constructor for a SAXEventRouter.
     * @param aElementName - XML element that we are parsing
     * @param aParent - Parent handler class
     */
    public SAXEventRouter(String aElementName, SAXEventRouter aParent) {
        super();

        mElementName = aElementName;
        mParentHandler = aParent;
        mSubElementHandlers = new HashMap();
    }

    /**
     * Returns the element that we are managing
     * @return String
     */
    public String getElementName() {
        return mElementName;
    }

    /**
     * Returns the XMLWriter of the parent handler
     * @return XMLWriter
     */
    public XMLWriter getXMLWriter() {
        // Walks up the parent chain. A root router with no parent must override this, or it throws
        // NullPointerException.
        return mParentHandler.getXMLWriter();
    }

    /**
     * Returns HashMap of Subhandlers for the XML elements of this structure
     * @return HashMap
     */
    public HashMap getSubElementHandlers() {
        return mSubElementHandlers;
    }

    /**
     * Registers the Handler for the parsing of the element 'aName'
     * @param aName
     * @param aHandler
     */
    public void addSubElementHandler(String aName, ContentHandler aHandler) {
        mSubElementHandlers.put(aName, aHandler);
    }

    /**
     * Returns the registered handler for the parsing of the element 'aName'
     * @param aName
     */
    public ContentHandler getSubElementHandler(String aName) {
        return (ContentHandler) mSubElementHandlers.get(aName);
    }

    /**
     * Returns the parent handler or null if there is none
     * @return SAXEventRouter
     */
    public SAXEventRouter getParentHandler() {
        return mParentHandler;
    }

    /**
     *
     * @param uri
     * @param localName
     * @param qName
     * @param atts
     * @throws SAXException
     */
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Check for a registered subhandler for this element
        ContentHandler handler = getSubElementHandler(qName);

        if (handler != null) {
            // Set the content handler for the parser to the registered handler for this element
            getXMLWriter().setContentHandler(handler);

            handler.startElement(uri, localName, qName, atts);
        }
    }

    /**
     *
     * @param uri
     * @param localName
     * @param qName
     * @throws SAXException
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // Set the event handler back to the parent
        if (mElementName.equals(qName) && mParentHandler != null) {
            getXMLWriter().setContentHandler(mParentHandler);
        }
        else {
            // If this element has a registered subhandler
            ContentHandler handler = getSubElementHandler(qName);

            if (handler != null) {
                // Set the content handler back to this router
                getXMLWriter().setContentHandler(this);
            }
        }
    }
}
