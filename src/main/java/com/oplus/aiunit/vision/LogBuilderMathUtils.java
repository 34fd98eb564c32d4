package com.oplus.aiunit.vision;

/**
 * Builder and float helpers shared by the classes cut out of their owners.
 */
public final class LogBuilderMathUtils {

    private LogBuilderMathUtils() {
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /** (value - center) * scale + offset: a point moved away from the center by the scale. */
    public static float scaleAround(float value, float center, float scale, float offset) {
        return (value - center) * scale + offset;
    }

    /** a * b * c + d. */
    public static float multiplyAdd(float a, float b, float c, float d) {
        return a * b * c + d;
    }
}
