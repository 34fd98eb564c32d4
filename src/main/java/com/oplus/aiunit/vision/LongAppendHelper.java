package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class LongAppendHelper {

    private LongAppendHelper() {
    }
    public static StringBuilder appendStringLongString(StringBuilder builder, String prefix, long value, String suffix) {
        return builder.append(prefix).append(value).append(suffix);
    }
}
