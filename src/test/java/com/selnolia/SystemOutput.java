/*
 * Test helper that swaps System.out or System.err for a UTF-8 PrintStream over a byte buffer while
 * a block runs. It then puts back the old stream and returns the captured text.
 */
package com.selnolia;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a block with System.out (or System.err) sent to a buffer and returns what it printed.
 */
public class SystemOutput {
    public interface Block {
        void run() throws Exception;
    }

    public static String of(Block block) throws Exception {
        return capture(block, false);
    }

    public static String errorsOf(Block block) throws Exception {
        return capture(block, true);
    }

    private static String capture(Block block, boolean err) throws Exception {
        PrintStream old = err ? System.err : System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer before it is read.
        PrintStream stream = new PrintStream(buffer, true, "UTF-8");
        if (err) System.setErr(stream); else System.setOut(stream);
        try {
            block.run();
        } finally {
            // Restored in finally, so a throwing block still gets the real stream back; its
            // exception then propagates and no text is returned.
            if (err) System.setErr(old); else System.setOut(old);
        }
        return buffer.toString("UTF-8");
    }
}
