package com.selnolia.api.xml;

/**
 * The dispatch entry of an element: the SAXDispatchHandler class that handles it.
 */
public class DispatchConfig {
    private String handlerClassName;

    public DispatchConfig(String handlerClassName) {
        this.handlerClassName = handlerClassName;
    }

    /**
     * Returns null when the class cannot be loaded.
     */
    public Class getHandlerClass() {
        try {
            // The class is loaded again on each call, and the caller must handle a null result.
            return Class.forName(handlerClassName);
        } catch (ClassNotFoundException cnfe) {
            return null;
        }
    }
}
