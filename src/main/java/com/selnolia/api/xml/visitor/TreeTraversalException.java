/*
 * Exception that the Visitor callbacks and TreeTraversal.traverse declare; it can be built empty,
 * with a message, or around another exception.
 */
package com.selnolia.api.xml.visitor;

import com.selnolia.api.exception.SelnoliaException;

public class TreeTraversalException extends SelnoliaException {
    public TreeTraversalException() {
    	super();
    }

    public TreeTraversalException(String message) {
		super(message);
    }

    public TreeTraversalException(Exception excp) {
		super(excp);
    }
}
