/*
 * Checks that DOMWriter follows its indent and preserve-space flags. One writer and one parsed
 * document are reused, and a setter is changed between the two serializations.
 */
package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Document;

public class DOMWriterTest {
    static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    static String write(DOMWriter writer, Document doc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.serialize(doc, out);
        return out.toString("UTF-8");
    }

    @Test
    public void writesWithItsIndentAndPreserveSpaceSettings() throws Exception {
        Document doc = new XMLParser().parse(new StringReader("<a><b> t </b><c/></a>"));
        DOMWriter writer = new DOMWriter();
        writer.setPreserveSpace(false);
        // With preserve-space off and indenting on, b and c go on indented lines, while the text "
        // t " inside b keeps its spaces.
        assertEquals(DECLARATION + "<a>\n    <b> t </b>\n    <c/>\n</a>\n", write(writer, doc));
        writer.setIndent(false);
        // With indenting off as well, the output after the declaration is the input markup
        // unchanged, with no trailing newline.
        assertEquals(DECLARATION + "<a><b> t </b><c/></a>", write(writer, doc));
    }
}
