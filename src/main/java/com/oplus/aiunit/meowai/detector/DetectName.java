/*
 * Collects the string names of detection abilities in one class with a single INSTANCE and a
 * private constructor. Vision names start with vision_ and cloud names with cloud_, and sharpening
 * appears under both.
 */
package com.oplus.aiunit.meowai.detector;

import org.jetbrains.annotations.NotNull;

public final class DetectName {
    @NotNull
    public static final DetectName INSTANCE = new DetectName();
    @NotNull
    public static final String VISION_IMAGE_ALLYHERO = "vision_image_aiplaymate_allyalive";
    @NotNull
    public static final String VISION_IMAGE_EnemyDeadHERO = "vision_image_aiplaymate_enemydead";
    @NotNull
    public static final String VISION_IMAGE_CLASSLABEL = "vision_image_classlabel";

    @NotNull
    public static final String VISION_IMAGE_SHARPEN = "vision_image_sharpen";

    @NotNull
    public static final String CLOUD_IMAGE_SHARPEN = "cloud_image_sharpen";

    @NotNull
    public static final String CLOUD_IMAGE_AI_GRAFFITI = "cloud_image_ai_graffiti";

    private DetectName() {
    }
}
