/*
 * Tests SAXParser: the main method's loop over file arguments and event delivery to a handler. It
 * also covers namespace awareness on a parser built from a given factory and that an external
 * entity's file contents never reach the handler. Finally, it checks that parse failures surface
 * as SelnoliaParserException. Input files are written into a JUnit temporary folder.
 */
package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnolia.SystemOutput;
import com.selnolia.TestFiles;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Logs each start tag as '<', the namespace URI, '|' and the qName, plus all character data.
     * An element without a namespace therefore shows as <|name.
     */
    static class Recorder extends DefaultHandler {
        StringBuilder events = new StringBuilder();

        public void startElement(String uri, String localName, String qName, Attributes atts) {
            events.append('<').append(uri).append('|').append(qName);
        }

        public void characters(char[] ch, int start, int length) {
            events.append(ch, start, length);
        }
    }

    File write(String name, String text) throws Exception {
        return TestFiles.write(tmp.getRoot(), name, text);
    }

    @Test
    public void mainParsesEachFileFiveTimesAndGoesOnAfterAnError() throws Exception {
        final File good = write("good.xml", "<root/>");
        final File bad = write("bad.xml", "<root>\n<a></root>");
        final String[] out = new String[1];
        // The captures are nested: the outer one takes System.err, where fatal-error reports go,
        // and the inner one takes System.out with the "About to parse file" lines. The array lets
        // the lambda pass its result out.
        String err = SystemOutput.errorsOf(() -> out[0] = SystemOutput.of(
                () -> SAXParser.main(new String[] {"skipped", good.getPath(), bad.getPath()})));
        // Splitting on a marker gives one more piece than there are occurrences, hence the minus
        // one; five announcements are expected per file.
        assertEquals(5, out[0].split("About to parse file: " + good.getPath()).length - 1);
        assertEquals(5, out[0].split("About to parse file: " + bad.getPath()).length - 1);
        // The first argument is expected to be neither announced nor parsed.
        assertTrue(out[0], !out[0].contains("skipped"));
        assertEquals(5, err.split("\\[Fatal Error\\] null:2:6: ").length - 1);
    }

    @Test
    public void parseHandsEventsToTheHandler() throws Exception {
        Recorder recorder = new Recorder();
        new SAXParser().parse(new StringReader("<a><b>text</b></a>"), recorder);
        assertEquals("<|a<|btext", recorder.events.toString());

        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = new SAXParser(factory);
        parser.setNamespaceAware(true);
        recorder = new Recorder();
        // With namespace awareness on, the default namespace urn:x appears as the element's URI.
        parser.parse(new StringReader("<a xmlns='urn:x'/>"), recorder);
        assertEquals("<urn:x|a", recorder.events.toString());
    }

    @Test
    public void externalEntitiesAreNotRead() throws Exception {
        File secret = write("secret.txt", "SECRET");
        Recorder recorder = new Recorder();
        new SAXParser().parse(new StringReader("<!DOCTYPE a [<!ENTITY s SYSTEM '"
                + secret.toURI() + "'>]><a>[&s;]</a>"), recorder);
        // The entity reference adds no characters, so the brackets stay empty and the file's text
        // is absent.
        assertEquals("<|a[]", recorder.events.toString());
    }

    @Test
    public void parseFailuresBecomeParserExceptions() throws Exception {
        try {
            new SAXParser().parsefile(new File(tmp.getRoot(), "missing.xml").getPath(), new Recorder());
            fail("missing file parsed");
        } catch (SelnoliaParserException expected) {
            // A missing file gives the message "File Not Found", while a malformed document keeps
            // the SAXParseException as the cause.
            assertEquals("File Not Found", expected.getMessage());
        }
        try {
            new SAXParser().parse(new StringReader("<a>"), new Recorder());
            fail("malformed document parsed");
        } catch (SelnoliaParserException expected) {
            assertTrue(expected.getCause() instanceof org.xml.sax.SAXParseException);
        }
    }
}
