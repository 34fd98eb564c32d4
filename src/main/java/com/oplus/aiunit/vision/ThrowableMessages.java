package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ThrowableMessages {

    private ThrowableMessages() {
    }
    public static String appendThrowableMessage(Throwable e, StringBuilder builder) {
        return builder.append((e == null) ? null : e.getMessage()).toString();
    }
}
