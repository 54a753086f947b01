package com.selnolia.api.xml;

import com.selnolia.api.preferences.LegacyPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Thin wrapper on Parser implementations.  
 * This implementation conforms to the Selnolia XML API
 * which is based on the Java API for XML Parsing (JAXP).
 */
public class XMLParser implements Parser{
    /** log4j logger instance */
    private static final Logger log = LogManager.getLogger(XMLParser.class);
    /**
     * Null means not yet set; the getter then fills it from the preference default.
     */
    Boolean validation;
    Boolean namespaceAware;

    // Set by default to TRUE
    boolean ignoreWhitespace = true; 

    boolean ignoreComments = false;
    boolean putCDATAIntoText = false;
    boolean createEntityRefs = false;

    /**
     * Non-null only with the no-argument constructor; setters use it to tell the shared default
     * factory from a caller's own factory.
     */
    DocumentBuilderFactory defaultFactory = null;
    DocumentBuilderFactory myFactory = null;
    boolean initialized = false;

    protected static Boolean DEFAULT_VALIDATION = null;
    protected static Boolean DEFAULT_NAMESPACE_AWARE = null;

    String outputEncoding = "UTF-8";

    /**
     * Creates a parser that uses the default DocumentBuilder factory
     * provided by DOMParserFactoryHelper. 
     */
    public XMLParser() {
        // The helper's factory is shared, so setters never change it; they only record the
        // requested value.
        this.defaultFactory = DOMParserFactoryHelper.getInstance().getDefaultFactory();
        this.myFactory = this.defaultFactory;
    }//XMLParser

    /**
     * Constructs a parser that uses a custom DocumentBuilder factory created 
     * and handed to this constructor. Useful  to create
     * cooperative JAXPy implementations.
     * 
     * @param factory  A factory created with DocumentBuilderFactory.newInstance().
     */
    public XMLParser(DocumentBuilderFactory factory) {
        // With a custom factory defaultFactory stays null, so setters apply straight to this
        // factory.
        this.myFactory = factory;
    }

    /**
     * Specifies whether or not the parser should validate the document.
     * This method has no effect if a custom factory has
     * been specified.
     * @param validation   No validation if false
     */
    public void setValidation(boolean validation) {
        // The value is stored even when the shared factory is in use, so getValidation reports it
        // though parsing may differ.
        this.validation = new Boolean(validation);
        if (this.defaultFactory == null)
            myFactory.setValidating(validation);
    }

    /**
     * Returns a boolean indicating whether validation is being done.
     * Default is determined by preference.
     * @return validation  true if validation is set
     */
    public boolean getValidation() {
        if (this.validation == null) 
            this.validation = getDefaultValidation(); 
        return this.validation.booleanValue();
    }

    /**
     * Read once per JVM from XML.validatingXMLParser; "on" or "true" (any case) turns it on, any
     * other value or unset means off.
     */
    public static Boolean getDefaultValidation() {
        synchronized(XMLParser.class) {
            if (DEFAULT_VALIDATION == null) {
                String validate = LegacyPreferences.getString("XML.validatingXMLParser");
                log.info("************* XML preference DEFAULT_VALIDATION="+validate);
                if (validate != null) {
                    if (validate.equalsIgnoreCase("on")||validate.equalsIgnoreCase("true")) 
                        DEFAULT_VALIDATION = Boolean.TRUE;
                    else 
                    DEFAULT_VALIDATION = Boolean.FALSE;
                } else {
                    log.info("XML DEFAULT_VALIDATION is not set - using default (false)...");
                    DEFAULT_VALIDATION = Boolean.FALSE;
                }
                log.info("XML DEFAULT_VALIDATION - Enabled="+DEFAULT_VALIDATION);
            }
        }
        return DEFAULT_VALIDATION.booleanValue();
    }

    /**
     * Specifies whether or not the parser should behave in a namespace-aware manner.
     * Must be true if either the default XML-Schema schema, or a user-specified
     * schema is required. This method has no effect if a custom factory has been specified.
     * @param namespaceAware   Not aware if false
     */
    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = new Boolean(namespaceAware);
        if (this.defaultFactory == null)
            myFactory.setNamespaceAware(namespaceAware);
    }

    /**
     * 
     * Returns a boolean indicating whether the parser behaves in a namespace-aware manner.
     * @return namespaceAware   True if aware
     */
    public boolean getNamespaceAware() {
        if (this.namespaceAware == null) 
            this.namespaceAware = getDefaultNamespaceAware(); 
        return this.namespaceAware.booleanValue();
    }

    public static Boolean getDefaultNamespaceAware() {
        synchronized(XMLParser.class) {
            if (DEFAULT_NAMESPACE_AWARE == null) {
                // Reads the XML.compileStyleSheets key, so the namespace-aware default follows the
                // stylesheet compilation preference.
                String namespace = LegacyPreferences.getString("XML.compileStyleSheets");
                log.info("************* XML preference DEFAULT_NAMESPACE_AWARE="+namespace);
                if (namespace != null) {
                    if (namespace.equalsIgnoreCase("on")||namespace.equalsIgnoreCase("true")) 
                        DEFAULT_NAMESPACE_AWARE = Boolean.TRUE;
                    else 
                    DEFAULT_NAMESPACE_AWARE = Boolean.FALSE;
                } else {
                    log.info("XML DEFAULT_NAMESPACE_AWARE is not set - using default (false)...");
                    DEFAULT_NAMESPACE_AWARE = Boolean.FALSE;
                }
                log.info("XML DEFAULT_NAMESPACE_AWARE="+DEFAULT_NAMESPACE_AWARE);
            }
        }
        return DEFAULT_NAMESPACE_AWARE.booleanValue();
    }



    /**
     * Specifies whether or not the parser should eliminate ignorable white spaces in element content.
     *
     * This method has no effect if a custom factory has been specified.
     * @param ignoreWS  Will eliminate output of whitespace if ignorable
     */
    public void setIgnoreWhiteSpaces(boolean ignoreWS) {
        this.ignoreWhitespace = ignoreWS;
        if (this.defaultFactory == null)
            myFactory.setIgnoringElementContentWhitespace(ignoreWS);
    }

    /**
     * Specifies whether or not the parser should ignore comments.
     *
     * This method has no effect if a custom factory has been specified.
     * @param ignoreComments   Will eliminate output of comments
     */
    public void setIgnoreComments(boolean ignoreComments) {
        this.ignoreComments = ignoreComments;
        if (this.defaultFactory == null)
            myFactory.setIgnoringComments(ignoreComments);
    }

    /**
     * Specifies whether or not the parser should put CDATA blocks into text nodes of adjacent text/cdata
     * This method has no effect if a custom factory has been specified.
     * @param putIntoText   Will put if true
     */
    public void setCDATAIntoText(boolean putIntoText) {
        this.putCDATAIntoText = putIntoText;
        if (this.defaultFactory == null)
            myFactory.setCoalescing(putIntoText);
    }

    /**
     * Specifies whether or not the parser should create <code>EntityReference</code>  nodes in the DOM tree.
     * This method has no effect if a custom factory has been specified.
     * @param createERs   Will create entity refs if true
     */
    public void setCreateEntityRefs(boolean createERs) {
        this.createEntityRefs = createERs;
        // The flag is inverted: creating EntityReference nodes means not expanding references.
        if (this.defaultFactory == null)
            myFactory.setExpandEntityReferences(!createERs);
    }


    /**
     * Creates a <code>Document</code> node that is a simple element.
     * @return Document
     * @exception SelnoliaParserException On exception
     */
    public Document newDocument() throws SelnoliaParserException {
        DocumentBuilder db = createDocumentBuilder();
        Document doc = db.newDocument(); // create new Document
        // The instruction is created but never appended, so the returned document stays empty.
        doc.createProcessingInstruction("xml", " version = \"1.0\"");
        return doc;
    }//newDocument



    /**
     * Parses an XML document from an XML input stream.
     * @param is   Should be UTF-8. 
     * @exception SelnoliaParserException On exception
     * @return Document
     */
    public Document parse(InputSource is) throws SelnoliaParserException {
        // Redundant with createDocumentBuilder, which checks again; both run before the first
        // builder is made.
        if (!initialized)
            initialize();

        Document doc = null;
        try {
            DocumentBuilder db = createDocumentBuilder();
            doc = db.parse(is);
        }catch(java.io.IOException ioe){
            System.err.println(ioe);
            throw new SelnoliaParserException(ioe);
        }catch(org.xml.sax.SAXException se){
            System.err.println(se.getMessage());
            throw new SelnoliaParserException(se);
        }
        return doc;
    }

    /**
     * Parses an XML document from an input stream.
     * @param byteStream   XML input should be UTF-8 encoded when using this method. 
     * @return Document
     * @exception SelnoliaParserException On exception
     */
    public Document parse(InputStream byteStream) 
        throws SelnoliaParserException 
    {
        return parse(new InputSource(byteStream));
    }

    /**
     * Parses an XML document from an input reader.
     * @param reader   Reader to an XML input stream.
     * @return Document
     * @exception SelnoliaParserException On exception
     */
    public Document parse(Reader reader) throws SelnoliaParserException {
        return parse(new InputSource(reader));
    }//parse(reader)

    /**
     * Parses an XML document from a URI.
     * @param uri   A string indicating the URL
     * @return Document
     * @exception SelnoliaParserException On exception
     */
    public Document parse(String uri) throws SelnoliaParserException {
        return parse(new InputSource(uri));
    }//parse(uri)

    /**
     * Parses an XML document from a file.
     * @param file   The FIle to parse
     * @return Document
     * @exception SelnoliaParserException on exception
     */
    public Document parse(File file) throws SelnoliaParserException {
        // The file stream is closed when the parse ends, whether it succeeds or fails.
        try (FileInputStream fis = new FileInputStream(file)) {
            return parse(new InputSource(fis));
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
            throw new SelnoliaParserException(ioe);
        }
    }//parse(file)

    /**
     * Parses an XML document from a filename.
     * @param filename   The filename to parse
     * @return Document
     * @exception SelnoliaParserException on exception
     */
    public Document parseFile(String filename) 
        throws SelnoliaParserException 
    {
        return parse(new File(filename));
    }//parseFile(filename)

    /**
     * The system property must be set before JAXP picks a DocumentBuilderFactory implementation;
     * it affects the whole JVM, and a factory already created is not changed.
     */
    private void initialize() {
        // the Selnolia.DocumentBuilderFactory property selects the JAXP DocumentBuilderFactory
        String property = System.getProperty("Selnolia.DocumentBuilderFactory");
        if (property != null && property.length() > 0)
            System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
                    property);

        initialized = true;
    }

    private DocumentBuilder createDocumentBuilder() 
        throws SelnoliaParserException
    {
        if (!initialized)
            initialize();

        DocumentBuilder db = null;
        try{
            // The factory may be shared between parsers and threads, so builder creation is
            // serialized on it; each call still gets its own builder.
            synchronized(myFactory) {
                db = myFactory.newDocumentBuilder();
            }
        }catch(javax.xml.parsers.ParserConfigurationException pce)
        {
            System.err.println(pce);
            throw new SelnoliaParserException(pce);
        }
        OutputStreamWriter errorWriter = new OutputStreamWriter(System.err);
        // A new error handler and resolver per builder, writing errors to standard error and
        // flushing each line.
        db.setErrorHandler( new SelnoliaErrorHandler(new PrintWriter(errorWriter, true)) );
        db.setEntityResolver(SelnoliaEntityResolver.getSelnoliaEntityResolver());
        return db;
    }


    public static void main( String argv[] ) throws Exception {
	    XMLParser parser = new XMLParser();
	    parser.setValidation( true );
	    parser.setNamespaceAware( true );
	    Document doc = parser.parseFile( argv[0] );
	    System.out.println( "Parsed docuement:" );
	    DOMSerializer.prettyPrint( doc, System.out );
    }//main

} //XMLParser
