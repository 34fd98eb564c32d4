package com.oplus.aiunit.vision;

/**
 * StringBuilder helpers shared by the classes cut out of their owners.
 */
public final class LogBuilders {

    private LogBuilders() {
    }

    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
