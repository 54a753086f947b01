/*
 * Parses one XML file named on the command line with XMLParser and writes the resulting Document
 * to standard output three times. The first pass uses DOMSerializer.serialize, the second a
 * DOMWriter with indent and space preservation turned off, and the third
 * DOMSerializer.prettyPrint. Each write method catches and prints its own IOException, so a
 * failing write does not stop the next one. A parse failure ends the run before anything is
 * written.
 */
package com.selnolia.xml;

import com.selnolia.api.xml.SelnoliaParserException;
import com.selnolia.api.xml.DOMSerializer;
import com.selnolia.api.xml.DOMWriter;
import com.selnolia.api.xml.XMLParser;

import java.io.IOException;

import org.w3c.dom.Document;

public class XMLSerializeTester {
    // Public
    // ---------------------------------------------------------------
    public static void serializeWithDOMSerializer(Document doc) {
        // --- Serialize ---
        try {
            DOMSerializer.serialize(doc, System.out);
        } catch (IOException e) {
            System.out.println("Error serializing the document: " + e);
            e.printStackTrace();
        }
    }

    public static void prettyPrintWithDOMSerializer(Document doc) {
        // --- Serialize ---
        try {
            DOMSerializer.prettyPrint(doc, System.out);
        } catch (IOException e) {
            System.out.println("Error serializing the document: " + e);
            e.printStackTrace();
        }
    }

    public static void serializeWithDOMWriter(Document doc) {
        // --- Serialize ---
        try {
            // A new DOMWriter is made on each call, so its settings never carry over to another
            // call.
            DOMWriter dw = new DOMWriter();
            dw.setIndent(false);
            dw.setPreserveSpace(false);
            dw.serialize(doc, System.out);
        } catch (IOException e) {
            System.out.println("Error serializing the document: " + e);
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // --- Confirm arguments ---
        if (args.length != 1) {
            System.out.println("Usage: XMLSerializeTester <xml filename>");
            return;
        }

        // --- Parse a file ---
        // Use the regular XML Parser
        System.out.println("Parsing the XML file: [" + args[0]);
        XMLParser parser = new XMLParser();
        Document doc = null;
        try {
            // On failure, the message and stack trace are printed and main returns, so none of the
            // three writes run.
            doc = parser.parse(args[0]);
        } catch (SelnoliaParserException e) {
            System.out.println("Error parsing the document [" + args[0] + "]: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        // --- Serialize it ---
        System.out.println("Serializing the XML file using <serializeWithDOMSerializer>");
        // The same Document is passed to all three writers in turn.
        serializeWithDOMSerializer(doc);
        // The blank lines keep the three outputs apart on the console.
        System.out.println("\n\n\n");

        System.out.println("Serializing the XML file using <serializeWithDOMWriter>");
        serializeWithDOMWriter(doc);
        System.out.println("\n\n\n");

        System.out.println("Serializing the XML file using <prettyPrintWithDOMSerializer>");
        prettyPrintWithDOMSerializer(doc);
    }
}
