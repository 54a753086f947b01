package com.selnolia.api.xml;

import java.io.StringWriter;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Routes SAX events to a stack of handlers: the top of handlerStack receives element and text
 * events, and a new handler is pushed when an element has a configured dispatch entry. Each
 * instance's stack starts with the instance itself.
 */
public abstract class SAXDispatchHandler extends DefaultHandler implements SAXDispatcher {
    protected XMLReader parser;
    protected SAXDispatcher parentHandler;
    protected SAXDispatcher childHandler;
    protected Stack handlerStack = new Stack();
    protected String handlerElementName;      // the name of the xml element
                                              // which the current handler
                                              // implements
    protected boolean debug = false;            // print debugging statements
    /**
     * Holds one StringWriter per open element on the current handler, so text for nested elements
     * is kept apart.
     */
    protected Stack textStack = new Stack();
    protected HashMap params = null;

    /**
     * The handler pushes itself so getCurrentDispatcher never sees an empty stack before the first
     * dispatch.
     */
    public SAXDispatchHandler() {
	    // add self to the dispatcher stack to handle this element...
        handlerStack.push(this);
    }

    public SAXDispatchHandler(SAXDispatcher parentHandler, XMLReader parser){
	    // add self to the dispatcher stack to handle this element...
        handlerStack.push(this);

        this.parentHandler = parentHandler;
        this.parser = parser;
    }

    public SAXDispatchHandler(String handlerElementName){
	    // add self to the dispatcher stack to handle this element...
        handlerStack.push(this);

        this.handlerElementName = handlerElementName;
    }

    public void setParentHandler(SAXDispatcher parentHandler){
	    this.parentHandler = parentHandler;
    }

    public void setParser(XMLReader parser){
	    this.parser = parser;
    }

    /**
     * Clears childHandler so startDispatch accepts a dispatch. An activated handler that still
     * held a child would reject every nested dispatch as overlapping.
     */
    public void activate(){
	    println("+++ SAXDispatchHandler.active [" + getClass().getName() + "]");

	    // start with childs handler set to null!
        childHandler = null;
    }

    public void startHandler(){} // override in subclasses
    public void endHandler(){}     // override in subclasses


    /**
     * Creates the handler for qName and pushes it on this handler's stack, so it receives later
     * events until its matching end tag. The steps run in order: parent, parser and element name
     * are set before activate and startHandler, and the start event is sent before its text buffer
     * is pushed. childHandler is only non-null while this method runs, so a reentrant call during
     * these steps fails.
     */
    public void startDispatch(String uri,
                              String localName,
                              String qName,
                              Attributes atts) throws SAXException {
        // getHandler may return null when no config matches. The next call on childHandler would
        // then throw NullPointerException, so callers check isThereAHandler first.
        if (childHandler == null){
            // get the handler for this dispatch...
            childHandler = getHandler(uri, localName, qName, atts);

            // push the new dispatcher onto the stack
            handlerStack.push(childHandler);

            // add the parent handler
            childHandler.setParentHandler(this);

            // add the parser
            childHandler.setParser(parser);

            // add the handler element name
            childHandler.setHandlerElementName(qName);

            // active the handler
            childHandler.activate();

            // start the handler
            childHandler.startHandler();

            // send the start element event
            childHandler.handleStartElement(uri, localName, qName, atts);

            // push a new text buffer on the stack
            childHandler.startTextContent();

            // enure the child handler is null
            childHandler = null;
        }
        else {
            print("*** SAXDispatchHandler.startDispatch - Error, overlapping dispatch is not allowed");
            throw new SAXException("Error dispatching events - overlapping dispatch is not allowed!");
        }
    }


    /**
     * Pops the finished handler so events go back to the handler below it. Subclasses that
     * override this should still pop, or later events keep going to the ended handler.
     */
    public void endDispatch(String handlerElementName, Object model) throws SAXException {
        // remove the dispatcher from the stack...
        handlerStack.pop();
    }


    public void startDocument(){
        println(">>> SAXDispatchHandler.startDocument");
        startHandler();
    }


    public void endDocument() {
        println("<<< SAXDispatchHandler.endDocument");
        endHandler();
    }


    /**
     * Elements with a configured handler start a new dispatch. All other elements go to the
     * current handler, and a text buffer is opened for each of them.
     */
    public void startElement (String uri,
                              String localName,
                              String qName,
                              Attributes atts) throws SAXException {
        print(">>> SAXDispatchHandler.startElement");
        print(" uri="); print(uri);
        print(" localName="); print(localName);
        print(" qName="); println(qName);

        if (atts.getLength() > 0){
            println("Attributes:");

            for (int i = 0; i < atts.getLength(); i++){
                print("\t uri="); print(atts.getURI(i));
                print(" localName="); print(atts.getLocalName(i));
                print(" qName="); print(atts.getQName(i));
                print(" VALUE="); println(atts.getValue(i));
            }
        }

        // check if there is a handler for this element...
        if (isThereAHandler(uri, localName, qName, atts)){
            println("xxx dispatching to handler [" + qName + "]");

            // if there is a handler then call startDispatch
            startDispatch(uri, localName, qName, atts);
        }
        else {
            // else, get the current handler and pass it the event
            SAXDispatcher handler = getCurrentDispatcher();

            handler.handleStartElement(uri, localName, qName, atts);

            // push a new StringWriter on the stack
            handler.startTextContent();
        }
    }


    /**
     * The end event and the text pop always go to the current handler. The dispatch ends only when
     * qName equals that handler's element name, so a nested element with the same name as its
     * dispatching element ends the dispatch early. The casts assume every stacked dispatcher is a
     * SAXDispatchHandler.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        print("<<< SAXDispatchHandler.endElement");
        print(" uri="); print(uri);
        print(" localName="); print(localName);
        print(" qName="); print(qName);
        // getTextValue reads this handler's own textStack, not the current dispatcher's, so once a
        // child is dispatched this may log an empty string.
        print(" textValue="); println(getTextValue());

        // get current dispatcher
        SAXDispatcher handler = getCurrentDispatcher();

        println("*** current disptcher:" + handler.getClass().getName());
        println("*** current disptcher end element name:" +  ((SAXDispatchHandler)handler).getHandlerElementName());

        // send the end element event to the current dispatcher
        handler.handleEndElement(uri, localName, qName);

        // pop previous temp.buffer from the stack
        handler.endTextContent();

        // if this is the end of the current dispatch then end the handler and finish the dispatch
        if (qName.equals(((SAXDispatchHandler)handler).getHandlerElementName())){
            handler.endHandler();
            endDispatch(((SAXDispatchHandler)handler).getHandlerElementName(), handler.getContentModel());
        }
    }

    public void setHandlerElementName(String handlerElementName){
	    this.handlerElementName = handlerElementName;
    }

    public String getHandlerElementName(){
	    return handlerElementName;
    }

    protected SAXDispatcher getParentHandler(){
	    return parentHandler;
    }

    /**
     * Text is forwarded to the current dispatcher, which writes it into its top buffer. An empty
     * textStack there throws EmptyStackException.
     */
    public void characters(char[] ch,
                           int start,
                           int length) throws SAXException {
        // if another dispatcher is current pass the characters to it

        if (this != getCurrentDispatcher()){
            ((SAXDispatchHandler)getCurrentDispatcher()).characters(ch, start, length);
        }
        else {
            StringWriter textWriter = (StringWriter)textStack.peek();
            textWriter.write(ch, start, length);
        }
    }

    /**
     * Returns the text of the innermost open element, or "" when no buffer is open.
     */
    public String getTextValue(){
	    try {
            StringWriter textWriter = (StringWriter)textStack.peek();
            return textWriter.toString();
        }
        catch (EmptyStackException ex){
            print("EmptyStackException occured: " + ex);
            return "";
        }
    }

    public void startTextContent(){
	    StringWriter textWriter = new StringWriter();
        textStack.push(textWriter);
    }

    public void endTextContent(){
        textStack.pop();
    }

    /**
     * Matches on the qualified name only. Returns null when the attribute is absent.
     */
    protected String getAttributeValue(Attributes atts, String name){
        for (int i = 0; i < atts.getLength(); i++){
            if (atts.getQName(i).equals(name)){
                return atts.getValue(i);
            }
        }
        return null;
    }


    /**
     * This method checks for a handler config. It first checks for the dispatch handler using the XML Qualified Element name,
     * then, for elements of type 'BusinessObject', for the BusinessObject handler.
     *
     * @param uri
     * @param localName
     * @param qName
     * @param atts
     * @return true if a handler is configured for this element
     */
    public boolean isThereAHandler(String uri, String localName, String qName, Attributes atts) {
            // A handler exists for an element if its qName is in the map, or if it has
            // type="BusinessObject" and the map has a "BusinessObject" entry. A null map means no
            // dispatching at all.
            boolean found = false;

            HashMap dispatchMap = getDispatchMap();

            if( dispatchMap == null ){
        	found = false;
            }
            else if( dispatchMap.containsKey(qName)) {
        	found = true;
            }
            else if(isThisABusinessObject(uri, localName, qName, atts)) {
        	found = dispatchMap.containsKey("BusinessObject");
            }
            return found;
        }

    
    
    public static final String TYPE = "type";
    public static final String BUSINESS_OBJECT = "BusinessObject";
    
    /**
     * returns true if the current element is a type='BusinessObject'
     */
    public boolean isThisABusinessObject(String uri, String localName, String qName, Attributes atts) {

            boolean aBO = false;
            for( int i=0; i<atts.getLength(); i+=1 ) {
        	if( TYPE.equals(atts.getQName(i)) && BUSINESS_OBJECT.equals(atts.getValue(i))) {
        	    aBO = true;
        	    break;
        	}
            }

            return aBO;
        }
    
    /**
     * Looks up by qName first, then falls back to the BusinessObject entry. This keeps the same
     * order as isThereAHandler, so the two agree. Returns null with no match. Throws when the
     * config has no class or the class cannot be instantiated.
     */
    public SAXDispatcher getHandler(String uri, String localName, String qName, Attributes atts) throws SAXException {

	HashMap dispatchMap = getDispatchMap();

	if( dispatchMap == null ){
	 	return null;
	}
	
	DispatchConfig dc = (DispatchConfig) dispatchMap.get(qName);
	
	if( dc == null ) {
	    for( int i=0; i<atts.getLength(); i+=1) {
		if( TYPE.equals(atts.getQName(i)) && BUSINESS_OBJECT.equals(atts.getValue(i))) {
		    dc = (DispatchConfig) dispatchMap.get(BUSINESS_OBJECT);
		}
	    }
	}
	
	if( dc == null ) {
	    return null;
	}
	
	Class handlerClass = dc.getHandlerClass();

	if (handlerClass == null) {
	    throw new SelnoliaSAXException("SAX dispatch handler class not found for [" + qName + "]");
	}

	try {
	    // Needs a public no-arg constructor. That constructor pushes the new handler on its own
	    // stack, and setParentHandler, setParser and setHandlerElementName fill in the rest
	    // afterwards.
	    return (SAXDispatchHandler) handlerClass.newInstance();
	}
	catch (Exception e){
	    e.printStackTrace();
	    throw new SelnoliaSAXException("Can't create dispatch handler instance for [" + handlerClass.getName() + "]", e);
	}
    }


    /**
     * Returning null disables all dispatching. Subclasses return a map from element name to
     * DispatchConfig.
     */
    public HashMap getDispatchMap(){
        return null;
    }


    // debugging
    protected void print(String msg){
	    if (debug)
	    {
	       System.out.print(msg);
	    }
    }

    protected void println(String msg){
	    if (debug)
        {
            System.out.println(msg);
        }
    }

    protected SAXDispatcher getCurrentDispatcher(){
	    return (SAXDispatcher)handlerStack.peek();
    }

    protected void addDispatcher(SAXDispatcher dispatcher){
        handlerStack.push(dispatcher);
    }

    /**
     * The map is created on the first put, so getParameter returns null both for unset names and
     * before any parameter is set.
     */
    public void setParameter(String name, Object value){
        if (params == null)
        {
          params = new HashMap();
        }
        params.put(name, value);
    }


    public Object getParameter(String name){
        if (params == null){
           return null;
        }
        else return params.get(name);
    }
}
