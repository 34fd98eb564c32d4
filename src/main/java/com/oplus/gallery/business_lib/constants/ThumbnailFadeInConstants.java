/*
 * Constants for fading a thumbnail in: alpha runs from 0 to 255 with a duration of 250, along a
 * curve that starts and ends slowly. Float alpha values are measured against MAX_ALPHA of 1.0.
 */
package com.oplus.gallery.business_lib.constants;

import android.view.animation.PathInterpolator;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class ThumbnailFadeInConstants {
    public static final int START_ALPHA = 0;
    public static final int END_ALPHA = 255;
    public static final float MAX_ALPHA = 1.0f;
    /**
     * Two alpha tolerances, 0.08 and 0.05, on the same 0 to 1 float scale as MAX_ALPHA.
     */
    public static final float ALPHA_TOLERANCE_HIGH = 0.08f;
    public static final float ALPHA_TOLERANCE_LOW = 0.05f;
    public static final long ANIMATION_DURATION = 250;
    @NotNull
    public static final ThumbnailFadeInConstants INSTANCE = new ThumbnailFadeInConstants();

    // Function : 渐入曲线
    @JvmField
    @NotNull
    public static final PathInterpolator thumbnailFadeInInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f);
}
