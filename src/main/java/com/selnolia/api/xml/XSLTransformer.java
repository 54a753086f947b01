package com.selnolia.api.xml;

import javax.xml.transform.Transformer;
import javax.xml.transform.URIResolver;

/**
 * This implementation of the Transformer API's actual XSL transformer.
 * 
 */
class XSLTransformer {
	/** optional URIResolver */
	static URIResolver uriResolver = null;

	/* shared Transformer factory */
	static javax.xml.transform.TransformerFactory tf = null;

	/* reference to the actual transformer */
	Transformer t = null;

	/** Makes sure to set uri resolver */
	public static void setURIResolver(URIResolver resolver) {
		uriResolver = resolver;
		// The resolver is stored even when no factory exists yet. A null resolver is stored but
		// not pushed to an existing factory, which keeps its previous resolver.
		if (tf != null && uriResolver != null)
			tf.setURIResolver(uriResolver);
	}

}
