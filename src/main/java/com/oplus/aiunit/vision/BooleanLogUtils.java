package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class BooleanLogUtils {

    private BooleanLogUtils() {
    }
    public static String printBoolean(StringBuilder builder, boolean value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
