package com.selnolia.api.xml;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The plain content handler SAXParser.main parses with.
 */
public class SelnoliaHandler extends DefaultHandler {
}
