package com.oplus.aiunit.vision;

/**
 * StringBuilder helpers shared by the classes cut out of their owners.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
