/*
 * Shared pager scrolling constants: a quintic ease-out interpolator and three scroll-state codes.
 */
package com.oplus.widget;

import android.view.animation.Interpolator;

public interface OplusPagerCallback {
    public static final Interpolator ANIMATOR_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            float t2 = t - 1.0f;
            // Computes (t-1)^5 + 1, which is 0 at t=0 and 1 at t=1; at t=0.5, t2 is -0.5, its
            // fifth power is -0.03125, and the result is 0.96875.
            return (t2 * t2 * t2 * t2 * t2) + 1.0f;
        }
    };
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;
}
