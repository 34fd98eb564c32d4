/*
 * Holds the key names for a debug preferences file that tunes timeline animation. The keys cover
 * scale overshoot limits, fling velocity, friction and duration bounds, four interpolator
 * coordinates, and zoom acceleration and distance. Apart from the file name, each key string
 * equals its constant name.
 */
package com.oplus.gallery.business_lib.timeline.presentation;

import org.jetbrains.annotations.NotNull;

public final class TimelineAnimationDebugSPKey {
    /**
     * Stateless shared instance; every member is a static constant, so the instance carries no
     * data.
     */
    public static final @NotNull TimelineAnimationDebugSPKey INSTANCE = new TimelineAnimationDebugSPKey();
    public static final @NotNull String OVER_MAX_SCALE_FACTOR = "OVER_MAX_SCALE_FACTOR";
    public static final @NotNull String OVER_MIN_SCALE_FACTOR = "OVER_MIN_SCALE_FACTOR";
    public static final @NotNull String FLING_VELOCITY_FACTOR = "FLING_VELOCITY_FACTOR";
    public static final @NotNull String FLING_FRICTION = "FLING_FRICTION";
    public static final @NotNull String FLING_VELOCITY_MIN = "FLING_VELOCITY_MIN";
    public static final @NotNull String FLING_VELOCITY_MAX = "FLING_VELOCITY_MAX";
    /**
     * Preferences file name; unlike every other constant here, its value differs from its constant
     * name.
     */
    public static final @NotNull String SP_NAME = "pref_timeline_animation_debug";
    public static final @NotNull String FLING_DURATION_MIN = "FLING_DURATION_MIN";
    public static final @NotNull String FLING_DURATION_MAX = "FLING_DURATION_MAX";
    public static final @NotNull String INTERPOLATOR_X1 = "INTERPOLATOR_X1";
    public static final @NotNull String INTERPOLATOR_Y1 = "INTERPOLATOR_Y1";
    public static final @NotNull String INTERPOLATOR_X2 = "INTERPOLATOR_X2";
    public static final @NotNull String INTERPOLATOR_Y2 = "INTERPOLATOR_Y2";
    public static final @NotNull String ZOOM_IN_ACCELERATION_MAX = "ZOOM_IN_ACCELERATION_MAX";
    public static final @NotNull String ZOOM_OUT_ACCELERATION_MAX = "ZOOM_OUT_ACCELERATION_MAX";
    public static final @NotNull String ZOOM_DISTANCE_FACTOR = "ZOOM_DISTANCE_FACTOR";
}
