package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ClosingCharAppender {

    private ClosingCharAppender() {
    }

    /** Appends the value and the closing char; returns the whole text. */
    public static String appendAndClose(StringBuilder builder, Object value, char close) {
        return builder.append(value).append(close).toString();
    }
}
