package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class d {

    private d() {
    }

    /** Appends the value and the closing char; returns the whole text. */
    public static String s(StringBuilder builder, int value, char close) {
        return builder.append(value).append(close).toString();
    }
}
