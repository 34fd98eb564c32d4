package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class SizeScaleUtils {

    private SizeScaleUtils() {
    }
    /** (end - start) * scale. */
    public static float computeScaledLength(float end, float start, float scale) {
        return (end - start) * scale;
    }
}
