/*
 * Checks that DirList.main finds the MessageTypes files under a directory tree and prints them in
 * numeric order.
 */
package com.selnolia.xml.concatDom;

import static org.junit.Assert.assertEquals;

import com.selnolia.SystemOutput;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsMessageTypesFilesInNumericOrderWithTheirSiteFiles() throws Exception {
        tmp.newFolder("sub");
        // Mixes numeric prefixes, a bare name, a site file, a file in a subdirectory and two files
        // that must not match.
        String[] names = {"10.MessageTypes.xml", "2.MessageTypes.xml", "2.MessageTypes-site.xml",
            "MessageTypes.xml", "sub/3.MessageTypes.xml", "other.xml", "MessageTypes.xml.bak"};
        for (int i = 0; i < names.length; i++) {
            tmp.newFile(names[i]);
        }
        final String dir = tmp.getRoot().getPath();
        String out = SystemOutput.of(() -> DirList.main(new String[] {dir}));
        String d = dir + File.separator;
        // The bare name comes first, then 2, 3 and 10 by number, not as text. The site file
        // follows its base file, and other.xml and the .bak file are left out.
        assertEquals("[" + d + "MessageTypes.xml, " + d + "2.MessageTypes.xml, " + d + "2.MessageTypes-site.xml, "
                + d + "sub" + File.separator + "3.MessageTypes.xml, " + d + "10.MessageTypes.xml]\n", out);
    }
}
