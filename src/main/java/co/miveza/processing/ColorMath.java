/*
 * Color helpers for channels in 0..1: correction ratios, saturation and luminance.
 */
package co.miveza.processing;

public class ColorMath {

    /**
     * 计算比例：目标比例与desirable比例的差值
     * @param value 当前比例值
     * @param desirable 目标比例值
     */
    public static float computeRatio(float value, float desirable) {
        // The gap is scaled by the room on that side: 0.3 toward 0.6 gives 0.3/0.7 ≈ 0.43, and 0.8
        // gives -0.2/0.8 = -0.25.
        return value > desirable ? (desirable - value) / (value - 0.0f) : (desirable - value) / (1.0f - value);
    }

    public static float saturation(float r, float g, float b) {
        float min = Math.min(r, Math.min(g, b));
        float max = Math.max(r, Math.max(g, b));
        float c = max - min;

        // Near-black returns 0 instead of dividing by a tiny max.
        if (max < 0.01) return 0;

        return c / max;
    }

    public static float luminance(float r, float g, float b) {
        return r * 0.2126f + (g * 0.715200f + b * 0.0722f);
    }
}
