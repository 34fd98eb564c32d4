package com.oplus.aiunit.vision;

/**
 * StringBuilder helper shared by the classes cut out of their owners.
 */
public final class LogBuilderFactory {

    private LogBuilderFactory() {
    }

    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
