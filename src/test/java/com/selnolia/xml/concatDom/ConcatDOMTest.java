/*
 * Builds a small set of modules whose message-type files depend on one another through
 * modules.xml. It checks that AntDepList orders those files by dependency and that ConcatDOM joins
 * them into one document. It also checks that the holder reports a touched file once and keeps its
 * last good document when a reload fails.
 */
package com.selnolia.xml.concatDom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selnolia.SystemOutput;
import com.selnolia.TestFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class ConcatDOMTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File modules;

    File write(String name, String text) throws Exception {
        return TestFiles.write(tmp.getRoot(), name, text);
    }

    /**
     * Each file holds one type entry, so the merged document's order of types shows the order in
     * which files were read.
     */
    File messageTypes(String name, String type) throws Exception {
        return write(name, "<messageTypes><type name='" + type + "'/></messageTypes>");
    }

    String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /** Whether this process still holds file open (Linux). */
    static boolean isOpen(File file) throws Exception {
        // Each entry under /proc/self/fd links to an open file, and its canonical form is the
        // target file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalFile().equals(file.getCanonicalFile())) return true;
        }
        return false;
    }

    @Before
    public void writeModules() throws Exception {
        messageTypes("base.xml", "a");
        messageTypes("ext.xml", "b");
        messageTypes("ext-site.xml", "b-site");
        messageTypes("app.xml", "c");
        // app depends on ext and base, and ext on base, so base must come first and app last.
        modules = write("modules.xml", "<project>"
                + "<module name='app' depends='ext, base' messageTypes='" + path("app.xml") + "'/>"
                + "<module name='ext' depends='base' messageTypes='" + path("ext.xml") + "'/>"
                + "<module name='base' messageTypes='" + path("base.xml") + "'/></project>");
    }

    @Test
    public void antDepListPrintsTheModuleFilesInDependencyOrder() throws Exception {
        String out = SystemOutput.of(() -> AntDepList.main(new String[] {modules.getPath()}));
        // ext-site.xml is not named in modules.xml yet is listed right after ext.xml.
        assertEquals(String.join("\n", path("base.xml"), path("ext.xml"), path("ext-site.xml"), path("app.xml"), ""), out);
    }

    @Test
    public void concatenatesTheModulesAndReloadsWhenAFileChanges() throws Exception {
        OrderedList gen = new AntDepList(modules.getPath(), "messageTypes");
        ConcatDOM holder = new ConcatDOM(gen, 3600);
        try {
            Document doc = holder.reload();
            File out = new File(tmp.getRoot(), "out.xml");
            SystemOutput.of(() -> TestConcatDOM.writeToFile(holder.getDocument(), out.getPath()));
            // The output file must be closed once writeToFile returns.
            assertFalse(isOpen(out));
            String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
            assertTrue(text, text.endsWith("<messageTypes><type name=\"a\"/><type name=\"b\"/>"
                    + "<type name=\"b-site\"/><type name=\"c\"/></messageTypes>"));

            File ext = new File(path("ext.xml"));
            // Moving the timestamp 10 seconds forward makes the change visible whatever the file
            // system's timestamp resolution.
            ext.setLastModified(ext.lastModified() + 10000);
            assertEquals(Arrays.asList(ext), holder.checkModified());
            // A change is reported once; the next check with nothing new returns an empty list.
            assertEquals(0, holder.checkModified().size());

            write("app.xml", "<messageTypes>");
            // An unclosed root in app.xml makes reload print errors and return null.
            SystemOutput.errorsOf(() -> assertNull(holder.reload()));
            // The document from before the failed reload stays current.
            assertSame(doc, holder.getDocument());
        } finally {
            // Stops the holder's monitor so its thread does not outlive the test.
            holder.monitor.die();
        }
    }
}
