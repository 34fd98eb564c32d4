package com.oplus.aiunit.vision;

/**
 * Log text helpers shared by the classes cut out of their owners.
 */
public final class LogMessageFormatter {

    private LogMessageFormatter() {
    }

    public static String appendIntAndChar(StringBuilder builder, int value, char c) {
        return builder.append(value).append(c).toString();
    }

    public static String appendFloatChar(StringBuilder builder, float value, char c) {
        return builder.append(value).append(c).toString();
    }
}
