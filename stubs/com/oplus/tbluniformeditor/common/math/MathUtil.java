// Stand-in for the uniform editor SDK's maths helpers.
package com.oplus.tbluniformeditor.common.math;

import java.util.List;

public final class MathUtil {
    private MathUtil() {
    }

    public static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }

    /** Where [value] lies between [min] and [max], as 0..1 (clamped). */
    public static float getClampedMappingPercent(int value, int min, int max) {
        if (max == min) {
            return value >= max ? 1f : 0f;
        }
        return clamp((value - min) / (float) (max - min), 0f, 1f);
    }

    /** The value at [percent] of the way from [from] to [to]. */
    public static float getLinearMappingValue(float percent, float from, float to) { return from + (to - from) * percent; }

    /** [size] numbers from [list] starting at [offset], as floats (0 for non-numbers). */
    public static float[] toFloatArray(List<Object> list, int offset, int size) {
        if (list == null || offset < 0 || size <= 0 || offset + size > list.size()) {
            return new float[0];
        }
        float[] out = new float[size];
        for (int i = 0; i < size; i++) {
            Object o = list.get(offset + i);
            out[i] = o instanceof Number ? ((Number) o).floatValue() : 0f;
        }
        return out;
    }
}
