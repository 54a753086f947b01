package com.selnolia.api.xml;

/**
 * Marker interface of the Selnolia XML parsers.
 */
public interface Parser {
}
