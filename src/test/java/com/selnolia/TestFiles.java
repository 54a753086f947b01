package com.selnolia;

import java.io.File;
import java.nio.file.Files;

/**
 * Writes the test input files.
 */
public class TestFiles {
    /** Writes text as UTF-8 to dir/name, replacing the file if it exists. */
    public static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        // Files.write truncates an existing file, so a shorter rewrite leaves no old tail.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }
}
