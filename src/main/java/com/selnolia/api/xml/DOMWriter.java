/*
 * Serializes a DOM document with Xerces' XMLSerializer from two flags. A fresh OutputFormat is
 * built from the document on every serialize call, so a setter call between two calls changes only
 * the later output.
 */
package com.selnolia.api.xml;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * Writes a DOM document with Xerces' XMLSerializer; indenting and whitespace preservation are on
 * until set off.
 */
public class DOMWriter {
    private boolean indent = true;
    private boolean preserveSpace = true;

    public void setIndent(boolean indent) {
        this.indent = indent;
    }

    public void setPreserveSpace(boolean preserveSpace) {
        this.preserveSpace = preserveSpace;
    }

    public void serialize(Document doc, OutputStream out) throws IOException {
        OutputFormat format = new OutputFormat(doc);
        // With indenting on and preserve-space off, child elements go on their own lines, indented
        // four spaces, as DOMWriterTest expects.
        format.setIndenting(indent);
        format.setPreserveSpace(preserveSpace);
        new XMLSerializer(out, format).serialize(doc);
    }
}
