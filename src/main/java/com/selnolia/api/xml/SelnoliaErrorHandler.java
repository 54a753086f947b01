package com.selnolia.api.xml;

import java.io.PrintWriter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Writes each parse warning and error, with its system id, line and column, to a writer. A fatal
 * error is also thrown on, which ends the parse.
 */
public class SelnoliaErrorHandler implements ErrorHandler {
    private PrintWriter out;

    public SelnoliaErrorHandler(PrintWriter out) {
        this.out = out;
    }

    public void warning(SAXParseException spe) throws SAXException {
        print("Warning", spe);
    }

    /**
     * Recoverable errors, such as validity errors, are only printed, so the parse goes on.
     */
    public void error(SAXParseException spe) throws SAXException {
        print("Error", spe);
    }

    public void fatalError(SAXParseException spe) throws SAXException {
        print("Fatal Error", spe);
        // Rethrowing the same exception stops the parser, and the caller receives its line and
        // column.
        throw spe;
    }

    private void print(String type, SAXParseException spe) {
        // A source without a system id prints "null" there, as in "[Fatal Error] null:2:6: ...".
        out.println("[" + type + "] " + spe.getSystemId() + ":" + spe.getLineNumber() + ":"
                + spe.getColumnNumber() + ": " + spe.getMessage());
    }
}
