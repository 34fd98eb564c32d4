/*
 * Provides Interpolator curves selected by kind, with five shared instances for kinds 0 to 4. Kind
 * 0 delegates to another interpolation, kinds 1 and 3 compute the same quintic ease-out, and kind
 * 2 rises and falls along a sine arch. Every other kind uses a quartic ease-out.
 */
package com.oplus.aiunit.vision;

import android.view.animation.Interpolator;

import com.garberex.appcompat.searchview.CustomWindowInsetsAnimationControlListener;
import com.oplus.gallery.timelinepage.presentation.PickedYearPresentation;

public final class EasingInterpolator implements Interpolator {
    public static final EasingInterpolator DEFAULT = new EasingInterpolator(0);
    public static final EasingInterpolator DECELERATE_QUINT = new EasingInterpolator(1);
    public static final EasingInterpolator SINE = new EasingInterpolator(2);
    public static final EasingInterpolator DECELERATE_QUINT_B = new EasingInterpolator(3);
    public static final EasingInterpolator DECELERATE_QUART = new EasingInterpolator(4);
    public final int kind;

    public EasingInterpolator(int i) {
        this.kind = i;
    }

    @Override
    public float getInterpolation(float f) {
        switch (kind) {
            case 0:
                return CustomWindowInsetsAnimationControlListener.interpolate(f);
            case 1:
                // Computes 1 + (f-1)^5: f=0 gives 0, f=0.5 gives 0.96875 and f=1 gives 1.
                f -= 1.0f;
                return (f * f * f * f * f) + 1.0f;
            case 2:
                int i = RingProgressDrawable.DEFAULT_FLAG;
                // sin(pi*f) is 0 at both ends and 1 at f=0.5, so the output returns to where it
                // started.
                return (float) Math.sin(3.141592653589793d * ((double) f));
            case 3:
                f -= 1.0f;
                return (f * f * f * f * f) + 1.0f;
            default:
                PickedYearPresentation.Companion companion = PickedYearPresentation.Companion;
                // Computes 1 - |f-1|^4: f=0 gives 0, f=0.5 gives 1 - 0.0625 = 0.9375 and f=1 gives
                // 1.
                float abs = Math.abs(f - 1.0f);
                return 1 - (((abs * abs) * abs) * abs);
        }
    }
}
