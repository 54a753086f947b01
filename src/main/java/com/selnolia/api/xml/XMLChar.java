package com.selnolia.api.xml;

/**
 * XML character classes, as Xalan's XMLChar defines them.
 */
public class XMLChar extends org.apache.xml.utils.XMLChar {
}
