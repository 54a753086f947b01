package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnolia.SystemOutput;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StylesheetRegistryTest {
    static final String OUT = TransformerFactoryTest.XSL + "<xsl:template match='/'>%s</xsl:template></xsl:stylesheet>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Transforms with the stylesheet, rewrites it, and transforms again through the registry. */
    static String transformTwice(File file) throws Exception {
        URL url = file.toURI().toURL();
        Files.write(file.toPath(), String.format(OUT, "first").getBytes("UTF-8"));
        StylesheetRegistry registry = StylesheetRegistry.getStylesheetRegistry();
        String first = TransformerFactoryTest.transform(registry.getTransformer(url), "<a/>");
        Files.write(file.toPath(), String.format(OUT, "second").getBytes("UTF-8"));
        return first + " " + TransformerFactoryTest.transform(registry.getTransformer(url), "<a/>");
    }

    @Test
    public void templatesAreCachedPerStylesheet() throws Exception {
        assertEquals("first first", transformTwice(tmp.newFile("a.xsl")));
    }

    @Test
    public void mainPrintsTheErrorsOfABrokenStylesheet() throws Exception {
        final File file = tmp.newFile("broken.xsl");
        Files.write(file.toPath(), String.format(OUT, "<xsl:value-of select='1 +'/>").getBytes("UTF-8"));
        String err = SystemOutput.errorsOf(() -> StylesheetRegistry.main(new String[] {file.toURI().toString()}));
        assertTrue(err, err.contains("Line #1"));
    }
}
