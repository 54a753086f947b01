/*
 * Tests StylesheetRegistry. Templates for a stylesheet URL are expected to be reused, so rewriting
 * the file after the first transform is not seen. A stylesheet that fails to compile reports its
 * error on System.err and yields a null transformer. StylesheetRegistryNoCacheTest reruns
 * transformTwice with caching set off.
 */
package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnolia.SystemOutput;
import com.selnolia.TestFiles;

import java.io.File;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StylesheetRegistryTest {
    /**
     * A stylesheet whose root template outputs the text that is put in for %s.
     */
    static final String OUT = TransformerFactoryTest.XSL + "<xsl:template match='/'>%s</xsl:template></xsl:stylesheet>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Transforms with the stylesheet, rewrites it, and transforms again through the registry. */
    static String transformTwice(File dir) throws Exception {
        URL url = TestFiles.write(dir, "a.xsl", String.format(OUT, "first")).toURI().toURL();
        StylesheetRegistry registry = StylesheetRegistry.getStylesheetRegistry();
        String first = TransformerFactoryTest.transform(registry.getTransformer(url), "<a/>");
        // The same file is rewritten between the two calls. "first first" then means the templates
        // were cached, and "first second" means the file was read again.
        TestFiles.write(dir, "a.xsl", String.format(OUT, "second"));
        return first + " " + TransformerFactoryTest.transform(registry.getTransformer(url), "<a/>");
    }

    @Test
    public void templatesAreCachedPerStylesheet() throws Exception {
        assertEquals("first first", transformTwice(tmp.getRoot()));
    }

    @Test
    public void aBrokenStylesheetIsReportedAndGivesNoTransformer() throws Exception {
        final File file = TestFiles.write(tmp.getRoot(), "broken.xsl", String.format(OUT, "<xsl:value-of select='1 +'/>"));
        String err = SystemOutput.errorsOf(() -> StylesheetRegistry.main(new String[] {file.toURI().toString()}));
        assertTrue(err, err.contains("Line #1"));
        // Through getTransformer, the same broken stylesheet yields null, and the report with its
        // line again goes to System.err.
        err = SystemOutput.errorsOf(() -> assertNull(StylesheetRegistry.getStylesheetRegistry().getTransformer(file.toURI().toURL())));
        assertTrue(err, err.contains("Line #1"));
    }
}
