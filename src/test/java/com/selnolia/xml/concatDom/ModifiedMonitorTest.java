/*
 * Tests change detection on file modification times. ModifiedChecker is polled directly, and
 * ModifiedMonitor runs on its own thread and passes the changed files to registered listeners.
 */
package com.selnolia.xml.concatDom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModifiedMonitorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void touch(File file) {
        // Advancing by 10 seconds makes the change visible whatever the file system's timestamp
        // resolution.
        file.setLastModified(file.lastModified() + 10000);
    }

    @Test
    public void checkerReportsAChangeOnce() throws Exception {
        File a = tmp.newFile("a.xml");
        File b = tmp.newFile("b.xml");
        // A path that does not exist is included; it must not make check fail or report a change.
        ModifiedChecker checker = new ModifiedChecker(Arrays.asList(a.getPath(), b.getPath(), "missing.xml"));
        assertFalse(checker.check());
        touch(b);
        assertTrue(checker.check());
        // Once reported, the same change is not reported again.
        assertFalse(checker.check());
    }

    @Test
    public void monitorTellsItsListenersTheChangedFiles() throws Exception {
        File a = tmp.newFile("a.xml");
        File b = tmp.newFile("b.xml");
        ModifiedMonitor monitor = new ModifiedMonitor(Arrays.asList(a.getPath(), b.getPath()), 1);
        final BlockingQueue<List> changes = new ArrayBlockingQueue<List>(10);
        monitor.addListener("test", new ModifiedFileListener() {
            public void notifyModified(List modifiedList) {
                changes.add(modifiedList);
            }
        });
        // The monitor is a Runnable that must be started on a thread to poll.
        new Thread(monitor).start();
        try {
            touch(a);
            // Waits up to 10 seconds for the listener. The list it receives holds the File for a,
            // not its path string.
            assertEquals(Arrays.asList(a), changes.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stops the monitor thread even if the assertion fails.
            monitor.die();
        }
    }
}
