/*
 * Shared fade-in timing: duration 180 and start delay 180, so the fade ends at 360 in the same
 * unit, plus one ease-in interpolator instance given to every caller.
 */
package com.oplus.gallery.photoeditor.common;

import com.garberex.appcompat.animation.COUIInEaseInterpolator;

import org.jetbrains.annotations.NotNull;

public final class EnterAlpha {
    public static final int DURATION = 180;
    public static final int START_DELAY = 180;
    @NotNull
    public static final EnterAlpha INSTANCE = new EnterAlpha();
    @NotNull
    public static final COUIInEaseInterpolator INTERPOLATOR = new COUIInEaseInterpolator();

    @NotNull
    public final COUIInEaseInterpolator getINTERPOLATOR() {
        return INTERPOLATOR;
    }
}
