package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.garberex.appcompat.seekbar.COUIVerticalSeekBar;

/**
 * Animator update listener that passes each frame's animator to a seek-bar handler. Modes 0, 1 and
 * 2 are mapped explicitly, and all other values share the default.
 */
public final class SeekBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final COUIVerticalSeekBar seekBar;

    public SeekBarAnimatorListener(COUIVerticalSeekBar cOUIVerticalSeekBar, int mode) {
        this.mode = mode;
        this.seekBar = cOUIVerticalSeekBar;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                COUIVerticalSeekBar.a(this.seekBar, valueAnimator);
                return;
            case 1:
                COUIVerticalSeekBar.d(this.seekBar, valueAnimator);
                return;
            case 2:
                COUIVerticalSeekBar.b(this.seekBar, valueAnimator);
                return;
            default:
                COUIVerticalSeekBar.c(this.seekBar, valueAnimator);
                return;
        }
    }
}
