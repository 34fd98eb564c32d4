/*
 * Prefix-based builders: newBuilder returns an open builder for further appends, while the other
 * methods finish at once with a value or an int plus suffix.
 */
package com.oplus.aiunit.vision;

/**
 * String helpers shared by the classes cut out of their owners.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static String concat(String prefix, Object value) {
        return new StringBuilder().append(prefix).append(value).toString();
    }

    /**
     * Example: ("size=", 4, "px") returns "size=4px".
     */
    public static String concatStringIntString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix).toString();
    }
}
