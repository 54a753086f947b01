package com.selnolia.api.xml;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The shared entity resolver of the Selnolia parsers. It resolves nothing itself, so the parser
 * opens the system id.
 */
public class SelnoliaEntityResolver implements EntityResolver {
    /**
     * There is one shared instance, and it holds no state.
     */
    private static final SelnoliaEntityResolver resolver = new SelnoliaEntityResolver();

    public static EntityResolver getSelnoliaEntityResolver() {
        return resolver;
    }

    public InputSource resolveEntity(String publicId, String systemId) {
        // Returning null tells the parser to open the system id by its default rules.
        return null;
    }
}
