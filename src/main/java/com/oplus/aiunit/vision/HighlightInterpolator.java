/*
 * Shapes an animation's progress into a single pulse that reaches full strength early and is over
 * well before the input reaches 1. INSTANCE holds no state, so one object serves all animators.
 */
package com.oplus.aiunit.vision;

import android.animation.TimeInterpolator;

import com.oplus.gallery.settingpage.HighlightPreferenceGroupAdapter;

public final class HighlightInterpolator implements TimeInterpolator {
    public static final HighlightInterpolator INSTANCE = new HighlightInterpolator();

    /**
     * Ramps up linearly, holds at full strength, then ramps back down to zero.
     */
    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float f10) {
        HighlightPreferenceGroupAdapter.Companion companion = HighlightPreferenceGroupAdapter.Companion;
        float value = 0.0f;
        // Negative input, and input at or past 0.7241379, falls through every branch and returns
        // 0.
        if (!(f10 < 0.0f)) {
            if (f10 < 0.06896552f) {
                value = f10 / 0.06896552f;
            } else if (f10 < 0.37931034f) {
                value = 1.0f;
            } else if (f10 < 0.7241379f) {
                // The fall-off starts at 1 where the hold ends and reaches 0 at 0.7241379; for
                // example, input 0.5 gives (0.7241379 - 0.5) / 0.3448276 ≈ 0.65.
                value = (0.7241379f - f10) / 0.3448276f;
            }
        }
        return value;
    }
}
