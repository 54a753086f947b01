package com.selnolia.api.xml;

import com.selnolia.api.preferences.LegacyPreferences;

import java.net.URL;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xalan.xsltc.trax.TransformerFactoryImpl;

/**
 * Whenever possible use this TransformerFactory rather a JAXP one.
 * This class supports compilation and saving templates (see below). 
 *
 * This class will create instances of Transletted Transformers if the
 * Selnolia preference <i>XML.compileStyleSheets</i> is set to true.
 * Alternatively, if you wish NOT to use compiled stylesheets, you should 
 * be able to use the JAXP TransformerFactory.
 *
 * This class also provides an interface to the StylesheetRegistry to
 * create Templates. Then, multiple Transfomers may be created from the Templates.
 */
public class TransformerFactory {
    /** log4j logger instance */
    private static final Logger log = LogManager.getLogger(TransformerFactory.class);
    /**
     * Kept so a resolver set before the inner factory exists is applied when initialize builds it.
     */
    URIResolver uriResolver = null;

	/**
	 * Built lazily on first use, so the compile flag and factory type are read only then.
	 */
	javax.xml.transform.TransformerFactory tf = null;
	private static Boolean GLOBAL_STYLESHEET_COMPILATION_FLAG = null;

	private int factoryType = com.selnolia.api.xml.TransformerFactory.COMPILED;
	public static final int COMPILED = 0;
	public static final int INTERPRETED = 1;

    /**
     * Constructs a transformer factory that will create compiled transformers
     * when newTransformer() is called.
     */
    public TransformerFactory() {
        this.factoryType = com.selnolia.api.xml.TransformerFactory.COMPILED;
    }

    /**
     * Constructs a transformer factory of the specified type.
     * @param type   can be COMPILED or INTERPRETED
     */
    public TransformerFactory(int type) {
        this.factoryType = type;
    }

    /**
     * Returns whether to use compilied stylesheets.
     * 
     * @return boolean 
     */
	public boolean getGlobalStylesheetCompilationFlag() {
		// Lock on the class because the cached flag is static and shared by all instances.
		synchronized(com.selnolia.api.xml.TransformerFactory.class) {
			// The preference is read once per JVM; later changes to XML.compileStyleSheets take
			// effect only after a restart.
			if (GLOBAL_STYLESHEET_COMPILATION_FLAG == null) {
				String compile = LegacyPreferences.getString("XML.compileStyleSheets");
				log.info("************* GlobalStylesheetCompilationFlag="+compile);
				if (compile != null) {
					// Only "on" or "true" (any case) enables compilation; any other value disables
					// it, and unset defaults to false.
					if (compile.equalsIgnoreCase("on")||compile.equalsIgnoreCase("true")) 
						GLOBAL_STYLESHEET_COMPILATION_FLAG = Boolean.TRUE;
					else
						GLOBAL_STYLESHEET_COMPILATION_FLAG = Boolean.FALSE;
				} else {
					log.info("Stylesheet Compilation is not set - using default (false)...");
					GLOBAL_STYLESHEET_COMPILATION_FLAG = Boolean.FALSE;
				}
				log.info("Stylesheet Compilation - Enabled="+GLOBAL_STYLESHEET_COMPILATION_FLAG);
			}
		}
		return GLOBAL_STYLESHEET_COMPILATION_FLAG.booleanValue();
	}//getGlobalStylesheetCompilationFlag

	/** 
	 * Sets the URIResolver to be used when encountering the xsl:include and xsl:import directives.
     * <p>	
     * The URIResolver must implement the
     * {@link javax.xml.transform.URIResolver} interface.
     * </p>
	 */
	public void setURIResolver(URIResolver uriResolver) {
		this.uriResolver = uriResolver;
		// If the inner factory is not yet built, initialize applies the stored resolver later.
		if (tf != null && uriResolver != null)
			tf.setURIResolver(uriResolver);
    }

	private void initialize() {
		// The compiling factory is used only when both the global preference and this factory's
		// type allow it; INTERPRETED, or the preference off, falls back to the JAXP default.
		if (getGlobalStylesheetCompilationFlag() && factoryType == COMPILED) {
			tf = new TransformerFactoryImpl();
			tf.setAttribute("debug", Boolean.TRUE);
			tf.setAttribute("generate-translet", Boolean.TRUE);
		}//if
		else{
			tf = javax.xml.transform.TransformerFactory.newInstance();
		}//else

		if (uriResolver != null) {
			tf.setURIResolver(uriResolver);
		}
	}//init

    /**
     * Constructs a Transformer. The simplest kind of Transformer is one where
     * a given input XML document gets copied to the output as XML without any transformation.
     * @return Transformer
     */
	public Transformer newTransformer() {
        return newTransformer(null);
	}

    /**
     * Constructs a transformer that uses the given stylesheet to perform XSL transformations. 
     * Any transformer may use multiple stylesheets by setting them for each
     * Transformer.transform() with a Source object.
     * @param stylesheet   the absolue URL of the XSLT stylesheet to use for transformations.
     * @return Transformer
     */
	public Transformer newTransformer(URL stylesheet) {

		if (tf == null)
			initialize();

		Transformer t = null;

		try {
            if (stylesheet==null) {
                t = tf.newTransformer();
            } else {
                // The stylesheet is read whole here, so its stream is closed before returning.
                try (java.io.InputStream in = stylesheet.openStream()) {
                    t = tf.newTransformer(new StreamSource(in));
                }
            }
		}catch (java.io.IOException ioe) {
			// Failures are printed and swallowed, so callers receive null rather than an
			// exception.
			ioe.printStackTrace();
		} catch(TransformerConfigurationException tce) {
			tce.printStackTrace();
		}
		return t;
	}

	/**
	 * Construtcs a Templates object for a specific stylesheet 
	 * @param stylesheet  the URL to the XML stylesheet 
	 * @return Templates  object for the specific stylesheet 
	 */
	public Templates newTemplates(URL stylesheet) {

		if (tf == null) 
			initialize();

		Templates t = null;

		try {
			// The URL string is given as the system id, so relative xsl:include and xsl:import
			// paths resolve against the stylesheet's location. Returns null on a configuration
			// error.
			t = tf.newTemplates
					(new StreamSource(stylesheet.toString()));
		}catch(TransformerConfigurationException tce) {
			tce.printStackTrace();
		}

		return t;
	}

} //TransformerFactory
