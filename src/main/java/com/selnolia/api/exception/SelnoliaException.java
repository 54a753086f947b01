package com.selnolia.api.exception;

/**
 * Base of the Selnolia checked exceptions; a wrapped exception is kept as the cause.
 */
public class SelnoliaException extends Exception {
    public SelnoliaException() {
        super();
    }

    public SelnoliaException(String message) {
        super(message);
    }

    /**
     * The wrapped exception becomes the cause, and the message is then the cause's toString().
     */
    public SelnoliaException(Exception excp) {
        super(excp);
    }

    public SelnoliaException(String message, Exception excp) {
        super(message, excp);
    }
}
