/*
 * Tests the XMLParser entry points. They check that every input source yields the same document,
 * and that parse and I/O failures come back wrapped as SelnoliaParserException. They show that
 * setters reach only a caller-supplied factory. They also show that the default validation and
 * namespace preferences come from system properties, read once and cached in static fields.
 */
package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnolia.SystemOutput;
import com.selnolia.TestFiles;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The root's first child is a comment followed by an entity reference. The type of that first
     * child shows at once whether comments were dropped and entity references kept.
     */
    static final String ENTITY_DOC = "<!DOCTYPE r [<!ENTITY e 'ent'>]><r><!--c-->&e;</r>";

    File write(String name, String text) throws Exception {
        return TestFiles.write(tmp.getRoot(), name, text);
    }

    @Test
    public void mainPrintsTheParsedDocumentPrettyPrinted() throws Exception {
        final File file = write("a.xml", "<root><item id=\"1\">x</item></root>");
        // SystemOutput.of runs the call and returns what it printed to standard output.
        String out = SystemOutput.of(() -> XMLParser.main(new String[] {file.getPath()}));
        assertTrue(out, out.startsWith("Parsed docuement:"));
        // The expected text pins the pretty-printer's four-space indent and its newline-separated
        // lines.
        assertTrue(out, out.contains("<root>\n    <item id=\"1\">x</item>\n</root>"));
    }

    @Test
    public void parsesFromEverySource() throws Exception {
        File file = write("a.xml", "<root/>");
        XMLParser parser = new XMLParser();
        // Covers the stream, reader, URI string, File and path-string overloads, each of which
        // must produce the root element.
        Document[] docs = {
            parser.parse(new ByteArrayInputStream("<root/>".getBytes("UTF-8"))),
            parser.parse(new StringReader("<root/>")),
            parser.parse(file.toURI().toString()),
            parser.parse(file),
            parser.parseFile(file.getPath()),
        };
        for (int i = 0; i < docs.length; i++) {
            assertEquals("root", docs[i].getDocumentElement().getTagName());
        }
    }

    @Test
    public void parseErrorsBecomeParserExceptions() throws Exception {
        XMLParser parser = new XMLParser();
        try {
            parser.parse(new StringReader("<root><a></root>"));
            fail("malformed document parsed");
        } catch (SelnoliaParserException expected) {
            assertTrue(expected.getCause() instanceof org.xml.sax.SAXParseException);
        }
        try {
            // A nonexistent path must fail with an IOException as the cause, not return a
            // document.
            parser.parseFile(new File(tmp.getRoot(), "missing.xml").getPath());
            fail("missing file parsed");
        } catch (SelnoliaParserException expected) {
            assertTrue(expected.getCause() instanceof java.io.IOException);
        }
    }

    @Test
    public void settersApplyToACallersFactoryButNotToTheSharedOne() throws Exception {
        // With its own factory the setters take effect: the comment is dropped, so the entity
        // reference becomes the first child.
        XMLParser own = new XMLParser(DocumentBuilderFactory.newInstance());
        own.setIgnoreComments(true);
        own.setCreateEntityRefs(true);
        Node first = own.parse(new StringReader(ENTITY_DOC)).getDocumentElement().getFirstChild();
        assertEquals(Node.ENTITY_REFERENCE_NODE, first.getNodeType());

        // The no-argument parser ignores both setters, so the comment is still the first child.
        XMLParser shared = new XMLParser();
        shared.setIgnoreComments(true);
        shared.setCreateEntityRefs(true);
        first = shared.parse(new StringReader(ENTITY_DOC)).getDocumentElement().getFirstChild();
        assertEquals(Node.COMMENT_NODE, first.getNodeType());
    }

    @Test
    public void preferencesTurnOnWithOnOrTrueInAnyCase() {
        try {
            // Nulling DEFAULT_VALIDATION forces the next getter call to read the property again.
            // "On" in mixed case counts as on, but "yes" does not.
            System.setProperty("XML.validatingXMLParser", "On");
            XMLParser.DEFAULT_VALIDATION = null;
            assertTrue(XMLParser.getDefaultValidation());
            System.setProperty("XML.validatingXMLParser", "yes");
            XMLParser.DEFAULT_VALIDATION = null;
            assertFalse(XMLParser.getDefaultValidation());
            System.clearProperty("XML.validatingXMLParser");
            XMLParser.DEFAULT_VALIDATION = null;
            assertFalse(XMLParser.getDefaultValidation());
            System.setProperty("XML.validatingXMLParser", "TRUE");
            // The cache is not cleared here, so the false from the previous read survives even
            // though the property now says TRUE.
            assertFalse("read once per JVM", XMLParser.getDefaultValidation());

            // The namespace-aware default follows the XML.compileStyleSheets property.
            System.setProperty("XML.compileStyleSheets", "true");
            XMLParser.DEFAULT_NAMESPACE_AWARE = null;
            assertTrue(XMLParser.getDefaultNamespaceAware());
        } finally {
            // Resets the properties and both caches so later tests start from the defaults.
            System.clearProperty("XML.validatingXMLParser");
            System.clearProperty("XML.compileStyleSheets");
            XMLParser.DEFAULT_VALIDATION = null;
            XMLParser.DEFAULT_NAMESPACE_AWARE = null;
        }
    }
}
