/*
 * Static helpers that either start a new StringBuilder from a prefix, an optional int or char and
 * a suffix, or extend a caller's builder and return its text. Several are equivalent.
 * newLogBuilder, newStringBuilder, newBuilder and of each return a builder holding just the
 * prefix. ofParts, newBuilderWithInt and newLogBuilderWithInt each hold prefix, number and suffix.
 */
package com.oplus.aiunit.vision;

/**
 * StringBuilder helpers shared by the classes cut out of their owners.
 */
public final class StringBuilderUtils {

    private StringBuilderUtils() {
    }

    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newStringBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder of(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder ofParts(String prefix, int value, String suffix) {
        // Example: ("count=", 3, "ms") gives a builder holding "count=3ms", with the int written
        // in decimal.
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newLogBuilderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderWithChar(String prefix, char c) {
        return new StringBuilder().append(prefix).append(c);
    }

    /**
     * A null argument appends the text "null", as StringBuilder.append does for any null String.
     */
    public static StringBuilder concatToBuilder(String a, String b, String c, String d) {
        return new StringBuilder().append(a).append(b).append(c).append(d);
    }

    /** Appends the four parts in order to the caller's builder. */
    public static StringBuilder appendFour(StringBuilder builder, Object a, Object b, Object c, Object d) {
        // Changes and returns the caller's builder, so calls can chain. Each part goes through
        // String.valueOf, so null becomes "null".
        return builder.append(a).append(b).append(c).append(d);
    }

    /**
     * Unlike the factories, this method and appendIntAndChar change the caller's builder and
     * return its whole contents, not just the added part.
     */
    public static String appendIntString(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendIntAndChar(StringBuilder builder, int value, char c) {
        return builder.append(value).append(c).toString();
    }
}
