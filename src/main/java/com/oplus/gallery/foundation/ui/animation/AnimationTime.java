package com.oplus.gallery.foundation.ui.animation;

import android.os.SystemClock;

/**
 * The time that animations of one frame are computed at, so that all of them agree on it.
 */
public final class AnimationTime {
    private static volatile long sTime = SystemClock.uptimeMillis();

    private AnimationTime() {
    }

    /** Takes the current time as the frame time. */
    public static void update() {
        sTime = SystemClock.uptimeMillis();
    }

    /** The frame time, taken now. */
    public static long get() {
        update();
        return sTime;
    }
}
