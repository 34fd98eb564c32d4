/*
 * Shared fade-out timing: duration 180 with no start delay, plus one ease-out interpolator
 * instance returned to every caller by getINTERPOLATOR.
 */
package com.oplus.gallery.photoeditor.common;

import com.garberex.appcompat.animation.COUIOutEaseInterpolator;

import org.jetbrains.annotations.NotNull;

public final class ExitAlpha {
    public static final int DURATION = 180;
    @NotNull
    public static final ExitAlpha INSTANCE = new ExitAlpha();
    @NotNull
    public static final COUIOutEaseInterpolator INTERPOLATOR = new COUIOutEaseInterpolator();

    @NotNull
    public final COUIOutEaseInterpolator getINTERPOLATOR() {
        return INTERPOLATOR;
    }
}
