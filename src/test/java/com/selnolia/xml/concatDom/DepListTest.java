package com.selnolia.xml.concatDom;

import static org.junit.Assert.assertEquals;

import com.selnolia.SystemOutput;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DepListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    String write(String text) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    @Test
    public void makeDepListSortsDependencyLinesOrFindsACycle() throws Exception {
        final String deps = write("a: b c\n\n# d: a\n: e\nb: c\n");
        assertEquals("[c, b, a]\n", SystemOutput.of(() -> MakeDepList.main(new String[] {deps})));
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
        assertEquals("[x, , y]\n", SystemOutput.of(() -> FileList.main(new String[] {lines})));
    }
}
