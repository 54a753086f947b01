/*
 * Tests StyleSheetValidator.main on a directory holding one valid and one broken stylesheet, and
 * then with no arguments. It checks what is printed and where compiled classes are written.
 */
package com.selnolia.api.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnolia.SystemOutput;
import com.selnolia.TestFiles;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StyleSheetValidatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compilesIntoTheCompiledDirectoryAndReportsBrokenStylesheets() throws Exception {
        final File dir = tmp.getRoot();
        TestFiles.write(dir, "good.xsl", TransformerFactoryTest.COUNT_ITEMS);
        // The select expression "1 +" is incomplete, so this stylesheet cannot compile.
        TestFiles.write(dir, "broken.xsl", TransformerFactoryTest.XSL + "<xsl:value-of select='1 +'/></xsl:stylesheet>");
        String out = SystemOutput.of(() -> StyleSheetValidator.main(new String[] {dir.getPath()}));
        assertTrue(out, out.contains("Number of Stylesheets found = 2"));
        assertTrue(out, out.contains("Error in Stylesheet [" + new File(dir, "broken.xsl") + "]:: "));
        // Only failing stylesheets are named in the report. The valid one's class is expected in a
        // compiled subdirectory, not beside its source.
        assertFalse(out, out.contains("good.xsl"));
        assertTrue(new File(dir, "compiled/good.class").isFile());
        assertFalse(new File(dir, "good.class").exists());

        out = SystemOutput.of(() -> StyleSheetValidator.main(new String[0]));
        // With no directory argument, main prints its usage text.
        assertTrue(out, out.startsWith(" USAGE: "));
    }
}
