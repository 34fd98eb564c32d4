package com.oplus.aiunit.vision;

/**
 * StringBuilder helpers shared by the classes cut out of their owners.
 */
public final class StringBuilderFactory {

    private StringBuilderFactory() {
    }

    public static StringBuilder create(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder of(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
