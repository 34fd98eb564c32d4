/*
 * Animator update listener that passes the stored COUITextSwitcher and each frame's ValueAnimator
 * to one of two static COUITextSwitcher methods.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.garberex.appcompat.textswitcher.COUITextSwitcher;

public final class TextSwitcherAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final COUITextSwitcher switcher;

    public TextSwitcherAnimatorListener(COUITextSwitcher textSwitcher, int mode) {
        this.mode = mode;
        this.switcher = textSwitcher;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Mode 0 selects one method and any other value selects the other.
        switch (this.mode) {
            case 0:
                COUITextSwitcher.b(this.switcher, valueAnimator);
                return;
            default:
                COUITextSwitcher.a(this.switcher, valueAnimator);
                return;
        }
    }
}
