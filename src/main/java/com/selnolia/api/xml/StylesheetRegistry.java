/*
 * Keeps compiled XSLT Templates per stylesheet URL in one shared registry, so later requests build
 * a Transformer without compiling the stylesheet again. On a cache miss, getTransformer compiles
 * the stylesheet through TransformerFactory with the requested type. It stores the result only
 * when the XML.cacheXSLTemplates preference allows, and that preference is read once and then
 * remembered. The cache is keyed by URL alone, so a stylesheet first compiled with one type is
 * reused for later requests of the other type.
 */
package com.selnolia.api.xml;

import com.selnolia.api.preferences.LegacyPreferences;

import java.net.URL;
import java.util.Hashtable;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maintains template for stylesheets in memory to speed up subsequent requests
 * to transformers for those stylesheets.
 */
public class StylesheetRegistry {

    /** log4j logger instance */
    private static final Logger log = LogManager.getLogger(StylesheetRegistry.class);
    private static StylesheetRegistry registry;

    /**
     * Maps each stylesheet URL to its Templates; Hashtable synchronizes every single get and put.
     */
    private Hashtable map = new Hashtable();

    public static StylesheetRegistry getStylesheetRegistry() {
        if (registry == null) {
            registry = new StylesheetRegistry();
        }
        return registry;
    }

    public Transformer getTransformer(URL styleSheet) {
        return getTransformer(styleSheet, TransformerFactory.COMPILED);
    }

    /**
     * On a cache hit the type argument plays no part; null comes back when compiling fails or when
     * newTransformer throws.
     */
    public Transformer getTransformer(URL styleSheet, int type) {

        Templates templates = (Templates)map.get(styleSheet);
        if (templates == null) {
            templates = createTemplates(styleSheet, type);
            // The factory has printed why the stylesheet did not compile; nothing is cached.
            if (templates == null) {
                return null;
            }
            registerTemplates(styleSheet, templates);
        }

        Transformer t = null;
        try {
            // Every call gets its own Transformer built from the shared Templates, so callers
            // don't share one Transformer.
            t = templates.newTransformer();
        } catch (TransformerConfigurationException tce) {
            tce.printStackTrace();
        }

        return t;
    }

    private StylesheetRegistry() {
    }

    private Templates createTemplates(URL stylesheet) {
        return createTemplates(stylesheet, TransformerFactory.COMPILED);
    }

    private Templates createTemplates(URL stylesheet, int type) {
        TransformerFactory factory = new TransformerFactory(type);
        return factory.newTemplates(stylesheet);
    }

    /**
     * The containsKey check keeps the first Templates stored for a URL when two callers both
     * missed and compiled; with caching off, nothing is stored and each request compiles again.
     */
    private synchronized void registerTemplates(URL styleSheet, Templates templates) {
        if (getSaveTemplates() && !map.containsKey(styleSheet)) {
            map.put(styleSheet, templates);
        }
    }

    private void flush() {
        if (map != null) {
            map.clear();
        }
    }

    /** 
     * Simple TEST - create templates for now 
     * @param args   String[] whose first element is the stylesheet URL 
     * @exception Exception  - Generic Exception 
     * */
    public static void main(String[] args) throws Exception {
        StylesheetRegistry sr = new StylesheetRegistry();
        sr.createTemplates(new URL(args[0]));
    }

    /**
     * Caching is on when the preference is "on" or "true" in any letter case, or when it is unset;
     * any other value turns it off, so "TRUE" gives true and "yes" gives false.
     */
    protected static boolean getSaveTemplates() {
        synchronized(StylesheetRegistry.class) {
            if (DEFAULT_TEMPLATE_CACHE == null) {
                String cache = LegacyPreferences.getString("XML.cacheXSLTemplates");
                log.info("************* XML preference DEFAULT_TEMPLATE_CACHE="+cache);
                if (cache != null) {
                    if (cache.equalsIgnoreCase("on")||cache.equalsIgnoreCase("true")) 
                        DEFAULT_TEMPLATE_CACHE = Boolean.TRUE;
                    else 
                    DEFAULT_TEMPLATE_CACHE = Boolean.FALSE;
                } else {
                    log.info("XML DEFAULT_VALIDATION is not set - using default (true)...");
                    DEFAULT_TEMPLATE_CACHE = Boolean.TRUE;
                }
                log.info("XML DEFAULT_VALIDATION - Enabled="+DEFAULT_TEMPLATE_CACHE);
            }
        }
        return DEFAULT_TEMPLATE_CACHE.booleanValue();
    }

    private static Boolean DEFAULT_TEMPLATE_CACHE = null;
}
