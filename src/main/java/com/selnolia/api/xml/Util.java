package com.selnolia.api.xml;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Escaping of text and attribute values for XML output.
 */
public class Util {

    /**
     * Escapes '<', '&' and '>' as in backReference(text, "<&>", encoding).
     */
    public static String backReference(String text, String encoding) {
        return backReference(text, "<&>", encoding);
    }

    /**
     * Each character in specialChars becomes its entity reference. With an encoding, each
     * character it cannot represent becomes a character reference &#N;; an unknown encoding
     * throws.
     */
    public static String backReference(String text, String specialChars, String encoding) {
        // Charset.forName throws for an unknown name. With a null encoding, no character is turned
        // into a character reference.
        CharsetEncoder encoder = (encoding == null) ? null : Charset.forName(encoding).newEncoder();
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); ) {
            // The loop walks by code point, so a surrogate pair counts as one character: U+1F600
            // advances i by 2 and becomes &#128512;.
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += ch.length();
            // Special characters are escaped before the encoding check, so '<' is never written as
            // &#60;.
            if (specialChars.indexOf(cp) >= 0) {
                sb.append(XMLUtils.escapeXML(ch, true));
            } else if (encoder != null && !encoder.canEncode(ch)) {
                sb.append("&#").append(cp).append(';');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
