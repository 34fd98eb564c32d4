/*
 * Gathers fixed tuning values for the gallery's 3D photo effects: two bypass switches, error
 * tolerances, easing factors, durations, interpolator control values and zoom scales. Every field
 * except INSTANCE is a compile-time constant, so Java inlines it into callers, and a changed value
 * only takes effect in code that is recompiled.
 */
package com.oplus.gallery.foundation.opengl.transform;

import org.jetbrains.annotations.NotNull;

/**
 * 图库3D动画效果配置
 *
 */
public final class AnimationConfig {
    public static final boolean BYPASS_ROTATE_CORRECT = true;

    public static final boolean BYPASS_ROTATE_GESTURE = true;

    public static final float EFFECT_PHOTO_MAX_SCALE = 24.0f;

    public static final float EFFECT_PHOTO_TRANSLATE_ERROR = 0.01f;

    public static final float EFFECT_PHOTO_SET_IMAGE_SIZE_ERROR = 0.01f;

    public static final float EFFECT_PHOTO_POSE_ERROR = 0.001f;

    public static final float EFFECT_PHOTO_SHOWHIDE_ERROR = 0.001f;

    public static final float EFFECT_PHOTO_TRANSLATE_FACTOR = 0.2f;

    public static final long EFFECT_PHOTO_ROTATE_CLIP_DURATION = 433;

    public static final long EFFECT_PHOTO_MIRROR_DURATION = 433;

    /**
     * The four control values form two (x, y) pairs, (0.3, 0.0) and (0.1, 1.0), which the names
     * tie to both the rotate and the mirror animations.
     */
    public static final float EFFECT_PHOTO_ROTATE_MIRROR_INTERPOLATOR_CONTROL_X1 = 0.3f;

    public static final float EFFECT_PHOTO_ROTATE_MIRROR_INTERPOLATOR_CONTROL_Y1 = 0.0f;

    public static final float EFFECT_PHOTO_ROTATE_MIRROR_INTERPOLATOR_CONTROL_X2 = 0.1f;

    public static final float EFFECT_PHOTO_ROTATE_MIRROR_INTERPOLATOR_CONTROL_Y2 = 1.0f;

    public static final float EFFECT_PHOTO_ALPHA_SHOW_HIDE_FACTOR = 0.25f;

    public static final float EFFECT_PHOTO_POSE_FACTOR = 0.2f;

    public static final float EFFECT_PHOTO_SHOWHIDE_FACTOR = 0.3f;

    public static final float EFFECT_PHOTO_DAMPING_DISTANCE_DP = 100.0f;

    public static final float EFFECT_PHOTO_DOUBLE_ZOOM_IN_SCALE = 3.0f;

    /**
     * The angle tolerance, 0.01, is ten times looser than the translate and scale tolerances of
     * 0.001.
     */
    public static final float POSE_TRANSLATE_EQUAL_ERROR = 0.001f;

    public static final float POSE_SCALE_EQUAL_ERROR = 0.001f;

    public static final float POSE_ANGLE_EQUAL_ERROR = 0.01f;

    @NotNull
    public static final AnimationConfig INSTANCE = new AnimationConfig();
}
