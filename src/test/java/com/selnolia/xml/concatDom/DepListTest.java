/*
 * Runs MakeDepList, DepList and FileList through their main methods and checks the exact text each
 * prints.
 */
package com.selnolia.xml.concatDom;

import static org.junit.Assert.assertEquals;

import com.selnolia.SystemOutput;
import com.selnolia.TestFiles;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DepListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    String write(String text) throws Exception {
        // The file name carries the text length, so the two files in one test, with different
        // lengths, do not overwrite each other.
        return TestFiles.write(tmp.getRoot(), "deps" + text.length(), text).getPath();
    }

    @Test
    public void makeDepListSortsDependencyLinesOrFindsACycle() throws Exception {
        // The blank line, the line starting with # and the line with nothing before the colon add
        // nothing. b needs c and a needs b and c, so the order is c, b, a.
        final String deps = write("a: b c\n\n# d: a\n: e\nb: c\n");
        assertEquals("[c, b, a]\n", SystemOutput.of(() -> MakeDepList.main(new String[] {deps})));
        // a needs b, b needs c and c needs a, so no order exists and an error line is printed
        // instead.
        final String cycle = write("a: b\nb: c\nc: a\n");
        assertEquals("#ERR Found circular dependency.\n",
                SystemOutput.of(() -> MakeDepList.main(new String[] {cycle})));
    }

    @Test
    public void depListSortsItsExample() throws Exception {
        assertEquals("[C, B, A]\n", SystemOutput.of(() -> DepList.main(new String[0])));
    }

    @Test
    public void fileListPrintsTheLines() throws Exception {
        final String lines = write("x\n\ny\n");
        // The empty middle line is kept as an empty entry between x and y.
        assertEquals("[x, , y]\n", SystemOutput.of(() -> FileList.main(new String[] {lines})));
    }
}
