package com.selnolia.api.xml;

import com.selnolia.api.exception.SelnoliaException;

/**
 * Thrown by the parsers; wraps the SAX, I/O or configuration failure as its cause.
 */
public class SelnoliaParserException extends SelnoliaException {
    public SelnoliaParserException(Exception excp) {
        super(excp);
    }

    /**
     * The message is kept apart from the cause, for example "File Not Found".
     */
    public SelnoliaParserException(String message, Exception excp) {
        super(message, excp);
    }
}
