/*
 * Runs XMLSerializeTester.main on temporary files and checks the captured standard output. For a
 * good document it must show three labelled serializations: only the DOMWriter and pretty-print
 * variants add an XML declaration, and only pretty printing indents. It also checks the usage
 * message and the parse-error report.
 */
package com.selnolia.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnolia.SystemOutput;
import com.selnolia.TestFiles;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLSerializeTesterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheDocumentThreeWays() throws Exception {
        final File file = TestFiles.write(tmp.getRoot(), "a.xml", "<a><b>t</b></a>");
        String out = SystemOutput.of(() -> XMLSerializeTester.main(new String[] {file.getPath()}));
        // The DOMSerializer output carries no XML declaration and no indentation.
        assertTrue(out, out.contains("<serializeWithDOMSerializer>\n<a><b>t</b></a>\n"));
        assertTrue(out, out.contains("<serializeWithDOMWriter>\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a><b>t</b></a>"));
        assertTrue(out, out.contains("<prettyPrintWithDOMSerializer>\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a>\n    <b>t</b>\n</a>"));
    }

    @Test
    public void reportsWrongArgumentsAndParseErrors() throws Exception {
        // With no arguments the whole output must be exactly the usage line.
        assertEquals("Usage: XMLSerializeTester <xml filename>\n",
                SystemOutput.of(() -> XMLSerializeTester.main(new String[0])));
        final File file = TestFiles.write(tmp.getRoot(), "bad.xml", "<a>");
        String out = SystemOutput.of(() -> XMLSerializeTester.main(new String[] {file.getPath()}));
        // The unclosed <a> must produce an error naming the file. Nothing about serializing may be
        // printed after it, so main stops once parsing fails.
        assertTrue(out, out.contains("Error parsing the document [" + file.getPath() + "]: "));
        assertTrue(out, !out.contains("Serializing"));
    }
}
