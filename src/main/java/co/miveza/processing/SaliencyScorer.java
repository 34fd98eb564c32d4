/*
 * Holds tuning constants for crop scoring and rates how skin-like a color is. skinProbability
 * measures how far the color's direction in RGB space lies from a fixed skin reference. skinWeight
 * turns that score into a weight, keeping only colors above a threshold whose luminance falls
 * inside a band.
 */
package co.miveza.processing;

import java.util.HashMap;
import java.util.Map;

public class SaliencyScorer {
    private static final float skin_cropping_weight = 1.8f;
    private static final float skin_cropping_bias = 0.01f;
    private static final float skin_cropping_threshold = 0.80f;

    private static final float saturation_cropping_weight = 0.3f;
    private static final float saturation_cropping_bias = 0.2f;
    private static final float saturation_cropping_threshold = 0.4f;

    private static final float step_cropping = 0.1f;

    public static final int SAMPLE_STEP_CROPPING = 8;

    private static final float baseline_move_face = 0.5f;


    private static final float cropping_edge_radius = 0.4f;
    private static final float cropping_face_weight = 2.0f;
    private static final float cropping_skin_weight = 2.8f;
    private static final float cropping_saturation_weight = 0.3f;
    private static final float cropping_edge_weight = -20f;
    private static final float cropping_saliency_weight = 0.1f;
    private static final float cropping_detail_weight = 0.2f;
    private static final float cropping_weight_outside = -0.5f;

    private static final float cropping_ratio = 0.9f;

    private static final float bonus_move_weight = 0.3f;

    private static final float saturation_brightness_min = 0.05f;
    private static final float saturation_brightness_max = 0.9f;
    private static final float skin_brightness_min = 0.2f;
    private static final float skin_brightness_max = 1.0f;

    private static final float[] skin_brightness_min_box = new float[]{skin_brightness_min};
    private static final float[] cropping_skin_weight_box = new float[]{cropping_skin_weight};
    private static final float[] cropping_face_weight_box = new float[]{cropping_face_weight};
    private static final float[] cropping_saturation_weight_box = new float[]{cropping_saturation_weight};
    private static final float[] cropping_saliency_weight_box = new float[]{cropping_saliency_weight};

    private static final Map<String, Object> resultMap = new HashMap<>();

    // cropping
    public static final boolean COMPUTE_AUTO_CENTER_ZOOM = true;


    /**
     * Length of skin_reference: sqrt(0.78² + 0.57² + 0.44²) ≈ 1.0616, the distance from the origin
     * to the reference.
     */
    private static final float skin_color_norm = 1.0615555f;
    private static final float[] skin_reference = {0.78f, 0.57f, 0.44f};

    public static float skinProbability(float r, float g, float b) {

        float dis;

        // Dividing by the vector length makes the score depend on direction, not brightness:
        // (0.78, 0.57, 0.44) and half of it score the same.
        float l = (float) Math.sqrt(r * r + g * g + b * b);
        if (l <= 0.000001) {
            // Black has no direction and is treated as the origin, so it scores 1 - 1.0616 ≈
            // -0.06, below the threshold.
            dis = skin_color_norm;
        } else {
            float dr = r / l - skin_reference[0];
            float dg = g / l - skin_reference[1];
            float db = b / l - skin_reference[2];
            dis = (float) Math.sqrt(dr * dr + dg * dg + db * db);
        }

        return 1 - dis;
    }

    public static float skinWeight(float r, float g, float b) {
        float skinProbability = skinProbability(r, g, b);
        float luminance = ColorMath.luminance(r, g, b);

        // The luminance band keeps out very dark pixels whose hue alone looks like skin. A
        // probability of 0.9 at luminance 0.5 gives (0.9 - 0.8) / 0.2 = 0.5.
        if (skinProbability > skin_cropping_threshold && luminance >= skin_brightness_min && luminance <= skin_brightness_max) {
            // Map (0.8, 1] onto (0, 1]
            return (skinProbability - skin_cropping_threshold) / (1.0f - skin_cropping_threshold);
        }

        return 0;
    }
}
