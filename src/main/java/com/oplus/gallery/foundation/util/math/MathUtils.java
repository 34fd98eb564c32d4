package com.oplus.gallery.foundation.util.math;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Clamping, linear mapping and the mapping of points and lengths through a view matrix.
 */
public final class MathUtils {
    private static final float EPSILON = 1.0E-6f;

    private MathUtils() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Where the value lies between from and to, as 0..1 (clamped); 0 when from equals to. */
    public static float getClampedMappingPercent(float value, float from, float to) {
        if (Math.abs(to - from) < EPSILON) {
            return 0f;
        }
        return clamp((value - from) / (to - from), 0f, 1f);
    }

    /** The value at the percent of the way from start to end. */
    public static float getLinearMappingValue(float percent, float start, float end) {
        return start + (end - start) * percent;
    }

    /** The point mapped through the matrix (from content to screen). */
    public static PointF projectionPoint(Matrix matrix, float x, float y) {
        float[] point = {x, y};
        if (matrix != null) {
            matrix.mapPoints(point);
        }
        return new PointF(point[0], point[1]);
    }

    /** The point mapped back through the matrix's inverse (from screen to content). */
    public static PointF unprojectionPoint(Matrix matrix, float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        if ((matrix != null) && matrix.invert(inverse)) {
            inverse.mapPoints(point);
        }
        return new PointF(point[0], point[1]);
    }

    /** A screen length mapped back through the matrix's inverse (its scale). */
    public static float unprojectionRadius(Matrix matrix, float radius) {
        Matrix inverse = new Matrix();
        if ((matrix == null) || !matrix.invert(inverse)) {
            return radius;
        }
        return inverse.mapRadius(radius);
    }
}
