/*
 * Checks that Util.backReference replaces XML-special characters with entity references, and
 * characters the named encoding cannot write with numeric character references.
 */
package com.selnolia.api.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UtilTest {

    @Test
    public void specialCharactersBecomeEntityReferences() {
        // With no character set given, <, > and & are replaced but both quote characters pass
        // through unchanged.
        assertEquals("&lt;a&gt; &amp; \"q\" 'p'", Util.backReference("<a> & \"q\" 'p'", null));
        // Only the listed characters <, & and " are replaced, so > stays literal.
        assertEquals("&lt;a> &amp; &quot;q&quot;", Util.backReference("<a> & \"q\"", "<&\"", null));
    }

    @Test
    public void charactersTheEncodingCannotWriteBecomeCharacterReferences() {
        // The emoji's surrogate pair becomes one reference to its code point, 128512, not two
        // references.
        assertEquals("caf&#233; &#128512; &lt;", Util.backReference("caf\u00e9 \ud83d\ude00 <", "US-ASCII"));
        assertEquals("caf\u00e9 \ud83d\ude00", Util.backReference("caf\u00e9 \ud83d\ude00", "UTF-8"));
        // An unknown encoding name must raise an exception.
        try {
            Util.backReference("x", "no-such-encoding");
            fail("unknown encoding accepted");
        } catch (Exception expected) {
        }
    }
}
