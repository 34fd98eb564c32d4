/*
 * Builds strings by appending the parts in order to a fresh StringBuilder and returning its text;
 * null parts become "null".
 */
package com.oplus.aiunit.vision;

/**
 * String concatenation helpers shared by the classes cut out of their owners.
 */
public final class StringConcatUtils {

    private StringConcatUtils() {
    }

    public static String concat(String prefix, Object value) {
        return new StringBuilder().append(prefix).append(value).toString();
    }

    /**
     * Example: ("id=", 7, ";") returns "id=7;". A null value gives "id=null;".
     */
    public static String concat(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix).toString();
    }

    public static String concat3(Object a, Object b, Object c) {
        return new StringBuilder().append(a).append(b).append(c).toString();
    }
}
