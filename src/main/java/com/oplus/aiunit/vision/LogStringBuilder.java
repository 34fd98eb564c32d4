package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class LogStringBuilder {

    private LogStringBuilder() {
    }
    public static StringBuilder build(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
