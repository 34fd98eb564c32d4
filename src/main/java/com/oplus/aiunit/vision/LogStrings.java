package com.oplus.aiunit.vision;

/**
 * Log text helpers shared by the classes cut out of their owners.
 */
public final class LogStrings {

    private LogStrings() {
    }

    public static StringBuilder builder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static String appendFlag(StringBuilder builder, boolean flag, String suffix) {
        return builder.append(flag).append(suffix).toString();
    }
}
