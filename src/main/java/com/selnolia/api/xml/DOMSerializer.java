package com.selnolia.api.xml;

import com.selnolia.api.xml.visitor.DOMTreeTraversal;
import com.selnolia.api.xml.visitor.ToXMLStringVisitor;
import com.selnolia.api.xml.visitor.TreeTraversalException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * Writes a DOM document to a stream as XML text. The stream is flushed, not closed.
 */
public class DOMSerializer {

    /**
     * Writes the document as UTF-8 XML text through ToXMLStringVisitor, which flushes the writer
     * when the document ends.
     */
    public static void serialize(Document doc, OutputStream out) throws IOException {
        // The writer is never closed, so the caller's stream stays open; the visitor flushes it
        // when the document ends.
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        try {
            new DOMTreeTraversal(new ToXMLStringVisitor(writer, "UTF-8")).traverse(doc);
        } catch (TreeTraversalException tte) {
            // A traversal failure is rethrown as an IOException, with the original as its cause.
            throw new IOException(tte);
        }
    }

    /**
     * Writes the document indented, with Xerces' XMLSerializer.
     */
    public static void prettyPrint(Document doc, OutputStream out) throws IOException {
        OutputFormat format = new OutputFormat(doc);
        format.setIndenting(true);
        // Unlike serialize, this writes through Xerces, not through the visitor.
        new XMLSerializer(out, format).serialize(doc);
    }
}
