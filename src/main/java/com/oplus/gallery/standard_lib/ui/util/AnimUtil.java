/*
 * Gives one factor for animator durations: 1 when system animators are enabled and 0 when they are
 * disabled. A duration multiplied by it becomes zero when animations are turned off.
 */
package com.oplus.gallery.standard_lib.ui.util;

import android.animation.ValueAnimator;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * a util for control animator duration.
 */
public final class AnimUtil {
    @NotNull
    public static final AnimUtil INSTANCE = new AnimUtil();

    @JvmStatic
    public static void getAnimatorDurationScale$annotations() {
    }

    public static final float getAnimatorDurationScale() {
        return ValueAnimator.areAnimatorsEnabled()?1f:0f;
    }
}
