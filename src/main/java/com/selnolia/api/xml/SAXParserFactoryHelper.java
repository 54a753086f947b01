/*
 * Holds one lazily created, JVM-wide SAXParserFactory set up with XMLParser's default validation
 * and namespace flags, and creates parsers from it. getInstance builds the instance once.
 * getParser locks the factory while it creates each parser and returns null instead of throwing.
 */
package com.selnolia.api.xml;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SAXParserFactoryHelper {

    private static final Logger log = LogManager.getLogger(SAXParserFactoryHelper.class);

    /**
     * volatile, so the unlocked first check in getInstance sees a fully built instance; the second
     * check under the lock stops two threads from both constructing one.
     */
    private static volatile SAXParserFactoryHelper _instance = null;
    private SAXParserFactory _factory = null;

    /**
     * When a non-empty Selnolia.SAXParserFactory property is set, it is copied to the JAXP system
     * property before newInstance, so that class is used. This changes the property for the whole
     * JVM.
     */
    private SAXParserFactoryHelper(){
        String factoryClassName = System.getProperty("Selnolia.SAXParserFactory");

        if (factoryClassName != null && factoryClassName.length() > 0){
            System.setProperty("javax.xml.parsers.SAXParserFactory", factoryClassName);
        }

        _factory = SAXParserFactory.newInstance();

        boolean isValidate = XMLParser.getDefaultValidation();

        _factory.setValidating(isValidate);

        _factory.setNamespaceAware(XMLParser.getDefaultNamespaceAware());

        if (isValidate) {
            try {
                // Tried only when validation is on; if this optional feature fails, the failure is
                // logged and the factory is still used.
                _factory.setFeature("http://apache.org/xml/features/validation/dynamic", true);
            }
            catch (ParserConfigurationException pce){
                log.warn("Feature 'http://apache.org/xml/features/validation/dynamic' not supported - ignoring!");
            }
            catch (Throwable t) {
                log.warn("Error while setting feature 'http://apache.org/xml/features/validation/dynamic' - ignoring", t);
            }
        }
    }

    public static SAXParserFactoryHelper getInstance(){
        if (_instance != null)
        {
            return _instance;
        }

        synchronized (SAXParserFactoryHelper.class){
            if (_instance == null)
            {
                _instance = new SAXParserFactoryHelper();
            }
        }

        return _instance;
    }

    public SAXParserFactory getDefaultFactory() {
        return _factory;
    }

    public javax.xml.parsers.SAXParser getParser(){
        synchronized (_factory) {
            try {
                // Any Throwable, Errors included, becomes a logged null. SAXParser's constructor
                // passes that null on, and its initialize then retries.
                return _factory.newSAXParser();
            }
            catch (Throwable t) {
                log.error("Error while obtaining SAXParser instance", t);
                return null;
            }
        }
    }
}
