package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class StringBuilderUtil {

    private StringBuilderUtil() {
    }
    public static StringBuilder create(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
