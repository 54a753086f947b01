package com.selnolia.api.xml;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Holds the shared DocumentBuilderFactory used by XMLParser's no-argument constructor.
 */
public class DOMParserFactoryHelper {

    /**
     * volatile, so the unlocked read in getInstance sees a fully built helper or null.
     */
    private static volatile DOMParserFactoryHelper _instance = null;
    private DocumentBuilderFactory _factory = null;

    /**
     * When a non-empty Selnolia.DocumentBuilderFactory property is set, it is copied to the JAXP
     * system property before newInstance, so that class is used.
     */
    private DOMParserFactoryHelper(){
        String factoryClassName = System.getProperty("Selnolia.DocumentBuilderFactory");

        if (factoryClassName != null && factoryClassName.length() > 0){
            // This sets the JAXP property for the whole JVM, so later
            // DocumentBuilderFactory.newInstance calls elsewhere also get that class.
            System.setProperty("javax.xml.parsers.DocumentBuilderFactory", factoryClassName);
        }

        _factory = DocumentBuilderFactory.newInstance();
        // The validation and namespace defaults are read once, when the first helper is built.
        // Later changes to them do not reach this factory.
        _factory.setValidating(XMLParser.getDefaultValidation());
        _factory.setNamespaceAware(XMLParser.getDefaultNamespaceAware());
    }

    public static DOMParserFactoryHelper getInstance(){
        // This fast path skips the lock once the helper exists.
        if (_instance != null)
        {
            return _instance;
        }

        synchronized (DOMParserFactoryHelper.class){
            // Checked again under the lock, so two racing threads build only one helper.
            if (_instance == null)
            {
                _instance = new DOMParserFactoryHelper();
            }
        }

        return _instance;
    }

    public DocumentBuilderFactory getDefaultFactory() {
        return _factory;
    }
}
