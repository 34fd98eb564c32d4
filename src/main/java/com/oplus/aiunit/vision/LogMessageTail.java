package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class LogMessageTail {

    private LogMessageTail() {
    }
    public static String appendAndBuild(StringBuilder builder, Object value, char c) {
        return builder.append(value).append(c).toString();
    }
}
