package com.oplus.aiunit.vision;

/**
 * StringBuilder helpers shared by the classes cut out of their owners.
 */
public final class LogBuilderUtils {

    private LogBuilderUtils() {
    }

    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder formatLong(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderWithTriple(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /** Appends the four parts in order to the caller's builder. */
    public static StringBuilder appendValuePair(StringBuilder builder, Object a, Object b, Object c, Object d) {
        return builder.append(a).append(b).append(c).append(d);
    }
}
