package com.selnolia.api.preferences;

/**
 * Preferences read from the Java system properties of the same name, for example
 * -DXML.compileStyleSheets=true.
 */
public class LegacyPreferences {
    /**
     * Returns the preference of that name, or null when it is not set.
     */
    public static String getString(String name) {
        // The property is read on every call, so a value set later is seen.
        return System.getProperty(name);
    }
}
