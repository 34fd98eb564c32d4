package com.oplus.aiunit.vision;

/**
 * Throwable text helpers shared by the classes cut out of their owners.
 */
public final class ThrowableFormatter {

    private ThrowableFormatter() {
    }

    /** The builder with the throwable's message appended, as text. */
    public static String appendAndBuild(Throwable e, StringBuilder builder) {
        return builder.append((e == null) ? null : e.getMessage()).toString();
    }

    public static String appendThrowableMessage(Throwable e, StringBuilder builder) {
        return builder.append((e == null) ? null : e.getMessage()).toString();
    }
}
