package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ThrowableStringHelper {

    private ThrowableStringHelper() {
    }
    public static String appendMessage(Throwable e, StringBuilder builder) {
        return builder.append((e == null) ? null : e.getMessage()).toString();
    }
}
