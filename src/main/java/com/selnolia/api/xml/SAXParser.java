/*
 * Wraps a JAXP SAX parser so callers can parse from an InputSource, byte stream, Reader, URI or
 * file name with a given handler. The no-argument constructor takes the shared factory and a
 * parser from SAXParserFactoryHelper. The other constructor keeps the given factory and leaves the
 * parser to initialize, which getXMLReader runs until a parser is obtained. Every parse goes
 * through getXMLReader, which installs the error handler and entity resolver and turns off
 * external entities before the content handler is set. Failures reach callers as
 * SelnoliaParserException.
 */
package com.selnolia.api.xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Provides convenience parsing methods over the JAXP SAXParser.
 * The inner parser is obtained once, either from the default factory or
 * lazily by <b>initialize()</b> from the supplied factory, and a new
 * XMLReader is taken from it for every <b>parse()</b> operation.
 * @see javax.xml.parsers.SAXParserFactory
 */
public class SAXParser {

    private static final Logger log = LogManager.getLogger(SAXParser.class);
    /**
     * Timing lines use a logger of their own, so the begin and end messages can be enabled apart
     * from the ordinary warnings.
     */
    private static final Logger timerLog = LogManager.getLogger("com.selnolia.api.xml.timer.SAXParser");

    /**
     * Non-null only when the no-argument constructor built this object; the setters test it to
     * decide whether they may change myFactory.
     */
    SAXParserFactory defaultFactory = null;
    SAXParserFactory myFactory = null;
    javax.xml.parsers.SAXParser sp = null;
    boolean initialized = false;

    /**
     * Boxed so that null means unset; the getter then fills in XMLParser's default and caches it.
     */
    Boolean validation;

    Boolean namespaceAware;

    // the parser using the supplied factory
    public SAXParser(SAXParserFactory factory) {
        super();
        myFactory = factory;
    }

    public SAXParser() {
        defaultFactory = SAXParserFactoryHelper.getInstance().getDefaultFactory();
        myFactory = defaultFactory;
        // This may be null if the helper failed to create a parser; initialize then tries the
        // shared factory again.
        sp = SAXParserFactoryHelper.getInstance().getParser();
    }

    /**
     * Set the validation flag.
     * @param validation
     */
    public void setValidation(boolean validation) {
        this.validation = validation;
        // A shared default factory is not changed. With it, the flag is only recorded here, and
        // the parser already obtained keeps the factory's own settings.
        if (defaultFactory == null) {
            myFactory.setValidating(validation);
        }
    }

    /**
     * Return the state of the validation flag
     */
    public boolean getValidation() {
        if (validation == null) {
            validation = XMLParser.getDefaultValidation();
        }
        return validation;
    }

    /**
     * @param namespaceAware
     */
    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = namespaceAware;
        // Follows the same rule as setValidation.
        if (defaultFactory == null) {
            myFactory.setNamespaceAware(namespaceAware);
        }
    }

    /**
     * @return the namespace aware flag, or the default if it was not set
     */
    public boolean getNamespaceAware() {
        if (namespaceAware == null) {
            namespaceAware = XMLParser.getDefaultNamespaceAware();
        }
        return namespaceAware;
    }


    /**
     * Sets initialized only when a parser was obtained, so a failure is tried again on the next
     * getXMLReader, which meanwhile throws SelnoliaParserException.
     */
    public void initialize(){
        if (timerLog.isDebugEnabled())
        {
            timerLog.debug("<<BEGIN: SAXParser Initialization");
        }

        try {
            // If we don't have parser, try to get one
            if (sp == null) {
                if (timerLog.isDebugEnabled())
                {
                    timerLog.debug("<<BEGIN: Getting Parser from factory");
                }

                // Locked because JAXP factories are not thread-safe. The no-argument constructor
                // shares its factory with SAXParserFactoryHelper.getParser, which locks the same
                // object.
                synchronized (myFactory){
                    sp = myFactory.newSAXParser();
                }

                if (timerLog.isDebugEnabled())
                {
                    timerLog.debug(">>END: Getting Parser from factory");
                }
            }
        }
        catch (ParserConfigurationException pce) {
            System.err.println(pce);
            log.warn("Exception while obtaining SAXParser from SAXParserFactory", pce);
        } catch (SAXException se) {
            log.warn("Exception while obtaining SAXParser from factory", se);
            se.printStackTrace();
        }

        initialized = (sp != null);

        if (timerLog.isDebugEnabled())
        {
            timerLog.debug(">>END: SAXParser Initialization");
        }
    }


    public void parse(InputSource inputSource, DefaultHandler defaultHandler) throws SelnoliaParserException {
        XMLReader xmlReader = this.getXMLReader();
        // The handler is set on every call, so a reader that the parser hands out again gets this
        // call's handler.
        xmlReader.setContentHandler(defaultHandler);

        try {
            if (timerLog.isDebugEnabled())
            {
                timerLog.debug("<<BEGIN: Parsing");
            }

            xmlReader.parse(inputSource);

            if (timerLog.isDebugEnabled())
            {
                timerLog.debug(">>END: Parsing");
            }
        }

        catch (SAXException se) {
            // Only the message is printed to standard error, and the exception is wrapped, so
            // callers need to catch only SelnoliaParserException.
            System.err.println(se.getMessage());
            throw new SelnoliaParserException(se);
       }
       catch  (IOException ioe){
            System.err.println(ioe);
            throw new SelnoliaParserException(ioe);
       }
    }


    public void parse(InputStream byteStream, DefaultHandler defaultHandler) throws SelnoliaParserException {
        parse(new InputSource(byteStream), defaultHandler);
    }


    public void parse(Reader reader, DefaultHandler defaultHandler) throws SelnoliaParserException {
        parse(new InputSource(reader), defaultHandler);
    }


    /**
     * The string is taken as a system identifier (a URI), not as XML text; in-memory text goes
     * through parse(Reader).
     */
    public void parse(String uri, DefaultHandler defaultHandler) throws SelnoliaParserException {
        parse(new InputSource(uri), defaultHandler);
    }

    /**
     * The FileInputStream is closed when the parse ends, whether it succeeds or fails.
     */
    public void parsefile(String filename, DefaultHandler defaultHandler) throws SelnoliaParserException {
        try (FileInputStream fis = new FileInputStream(filename)) {
            parse(new InputSource(fis), defaultHandler);
        }
        catch (FileNotFoundException fnfe){
           // A missing file gets its own message. Any other IOException, including one thrown
           // while closing, is wrapped as it is.
           throw new SelnoliaParserException("File Not Found", fnfe);
        }
        catch (IOException ioe){
           throw new SelnoliaParserException(ioe);
        }
    }

    public XMLReader getXMLReader() throws SelnoliaParserException {

        if (timerLog.isDebugEnabled())
        {
            timerLog.debug("<<BEGIN: get XMLReader");
        }

        if (!initialized) {
            initialize();
        }
        // Reached when the retry in initialize has also failed to get a parser.
        if (sp == null) {
            throw new SelnoliaParserException("No SAXParser could be obtained from the factory", null);
        }

        XMLReader xmlReader = null;

        try {
            if (timerLog.isDebugEnabled())
            {
                timerLog.debug("<<BEGIN: Getting XMLReader instance from Parser");
            }

            xmlReader = sp.getXMLReader();

            if (timerLog.isDebugEnabled())
            {
                timerLog.debug(">>END: Getting XMLReader instance from Parser");
            }
        }
        catch (SAXException se){
            se.printStackTrace();
            throw new SelnoliaParserException(se);
        }

        if (timerLog.isDebugEnabled())
        {
            timerLog.debug("<<BEGIN: Setting xml reader properties");
        }

        // Override the error handler
        OutputStreamWriter errorWriter = new OutputStreamWriter(System.err);
        // Parser warnings and errors go to standard error through an autoflushing PrintWriter, so
        // their output is not held in a buffer.
        xmlReader.setErrorHandler(new SelnoliaErrorHandler(new PrintWriter(errorWriter, true)));

        // Set the Entity resolver
        xmlReader.setEntityResolver(SelnoliaEntityResolver.getSelnoliaEntityResolver());

        // Do not resolve external general or parameter entities
        setReaderFeature(xmlReader, "http://xml.org/sax/features/external-general-entities", false);
        // Each feature is set separately. A reader that rejects one still gets the other, and it
        // is returned with a logged warning instead of failing the parse.
        setReaderFeature(xmlReader, "http://xml.org/sax/features/external-parameter-entities", false);

        if (timerLog.isDebugEnabled())
        {
            timerLog.debug(">>END: Setting xml reader properties");
        }

        if (timerLog.isDebugEnabled())
        {
            timerLog.debug(">>END: get XMLReader");
        }

        return xmlReader;
    }

    /**
     * Only SAXException is caught; this covers the not-recognized and not-supported exceptions
     * that setFeature throws.
     */
    private static void setReaderFeature(XMLReader xmlReader, String feature, boolean value) {
        try {
            xmlReader.setFeature(feature, value);
        }
        catch (SAXException se) {
            log.warn("Feature '" + feature + "' not supported by XMLReader", se);
        }
    }

    /**
     * Test driver that never reads args[0]. Each later argument is parsed with SelnoliaHandler
     * five times, with a new SAXParser each time, so {x, a.xml, b.xml} gives 10 parses. An
     * exception is printed without stopping the loop.
     */
    public static void main(String args[]) throws Exception {
        // parse a file
        SAXParser parser;

        for (int i = 0; i < 5; i++){
            for (int j = 1; j < args.length; j++){

                System.out.println("Iteration:" + i + "/" + j + " (" + args[j] + ")");

                parser = new SAXParser();

                try {
                   System.out.println("About to parse file: " + args[j]);
                   parser.parsefile(args[j], new SelnoliaHandler());
                } catch (Exception e) {
                   e.printStackTrace();
               }
            }
        }
    }

}
