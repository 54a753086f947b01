/*
 * Tests TransformerFactory in compiled and interpreted modes and the identity transformer made
 * without a stylesheet. It also covers a URIResolver set before or after a transformer is created.
 * The static block sets XML.compileStyleSheets before any factory is built in this JVM. XSL,
 * COUNT_ITEMS and transform are shared with the other stylesheet tests.
 */
package com.selnolia.api.xml;

import com.selnolia.TestFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.xsltc.trax.TransformerFactoryImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransformerFactoryTest {
    static {
        // read once per JVM, so it is set before any test reads it
        System.setProperty("XML.compileStyleSheets", "true");
    }

    /**
     * An opening stylesheet tag left unclosed, with output that omits the XML declaration so
     * results compare as bare markup. Callers append templates and the closing tag.
     */
    static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output omit-xml-declaration='yes'/>";
    /**
     * Outputs <out>N</out>, where N is the number of item elements; for DOC that is 2.
     */
    static final String COUNT_ITEMS = XSL + "<xsl:template match='/'><out><xsl:value-of select='count(//item)'/></out>"
            + "</xsl:template></xsl:stylesheet>";
    static final String DOC = "<list><item/><item/></list>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    URL write(String name, String text) throws Exception {
        return TestFiles.write(tmp.getRoot(), name, text).toURI().toURL();
    }

    /**
     * Runs the transformer over the XML string and returns its output as text.
     */
    static String transform(Transformer transformer, String xml) throws Exception {
        StringWriter out = new StringWriter();
        transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
        return out.toString();
    }

    @Test
    public void compiledFactoryUsesXsltcWhenThePreferenceIsOn() throws Exception {
        TransformerFactory factory = new TransformerFactory(TransformerFactory.COMPILED);
        Transformer transformer = factory.newTemplates(write("count.xsl", COUNT_ITEMS)).newTransformer();
        // With the preference on, COMPILED mode is expected to use Xalan's XSLTC factory. Here the
        // stylesheet goes through newTemplates first.
        assertTrue(factory.tf instanceof TransformerFactoryImpl);
        assertEquals("<out>2</out>", transform(transformer, DOC));
    }

    @Test
    public void interpretedFactoryDoesNotCompile() throws Exception {
        TransformerFactory factory = new TransformerFactory(TransformerFactory.INTERPRETED);
        Transformer transformer = factory.newTransformer(write("count.xsl", COUNT_ITEMS));
        // INTERPRETED mode is expected not to use XSLTC, yet it gives the same count.
        assertFalse(factory.tf instanceof TransformerFactoryImpl);
        assertEquals("<out>2</out>", transform(transformer, DOC));
    }

    @Test
    public void transformerWithoutStylesheetCopiesItsInput() throws Exception {
        String copy = transform(new TransformerFactory().newTransformer(), DOC);
        // The identity transform copies its input; endsWith allows for a declaration written
        // before it.
        assertTrue(copy, copy.endsWith(DOC));
    }

    @Test
    public void uriResolverServesIncludes() throws Exception {
        final StringBuilder asked = new StringBuilder();
        URIResolver resolver = new URIResolver() {
            public Source resolve(String href, String base) {
                asked.append(href).append(' ');
                // Every include is answered with COUNT_ITEMS. main.xsl, which holds only the
                // include, therefore still outputs the count.
                return new StreamSource(new StringReader(COUNT_ITEMS), base);
            }
        };
        URL main = write("main.xsl", XSL + "<xsl:include href='included.xsl'/></xsl:stylesheet>");
        TransformerFactory before = new TransformerFactory(TransformerFactory.INTERPRETED);
        before.setURIResolver(resolver);
        assertEquals("<out>2</out>", transform(before.newTransformer(main), DOC));

        TransformerFactory after = new TransformerFactory(TransformerFactory.INTERPRETED);
        // A transformer is created before the resolver is set. This checks that a resolver set
        // afterwards is still used by later transformers.
        after.newTransformer();
        after.setURIResolver(resolver);
        assertEquals("<out>2</out>", transform(after.newTransformer(main), DOC));
        // Each factory asked the resolver once for included.xsl.
        assertEquals("included.xsl included.xsl ", asked.toString());
    }
}
