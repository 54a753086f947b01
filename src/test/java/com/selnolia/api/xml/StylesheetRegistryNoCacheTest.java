package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StylesheetRegistryNoCacheTest {
    static {
        // read once per JVM, so it is set before any test reads it
        System.setProperty("XML.cacheXSLTemplates", "off");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void templatesAreNotCachedWhenThePreferenceIsOff() throws Exception {
        // With caching off, the rewritten stylesheet is read again, so the second transform gives
        // "second".
        assertEquals("first second", StylesheetRegistryTest.transformTwice(tmp.getRoot()));
    }
}
