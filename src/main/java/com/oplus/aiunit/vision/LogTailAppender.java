package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class LogTailAppender {

    private LogTailAppender() {
    }
    public static String appendTail(StringBuilder builder, Object value, char c) {
        return builder.append(value).append(c).toString();
    }
}
