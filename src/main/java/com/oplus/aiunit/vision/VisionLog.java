package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class VisionLog {

    private VisionLog() {
    }
    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
