package com.oplus.gallery.collagepage.cobox.view;

import com.oplus.gallery.collagepage.cobox.animation.InterpolateAnimator;

public class SmoothSeekBarAnimationListener implements InterpolateAnimator.OnAnimationUpdateListener {
    public final SmoothSeekBar mSeekBar;

    public SmoothSeekBarAnimationListener(SmoothSeekBar seekBar) {
        this.mSeekBar = seekBar;
    }

    @Override // com.oplus.gallery.collagepage.cobox.animation.InterpolateAnimator.OnAnimationUpdateListener
    public void onAnimationUpdate(InterpolateAnimator interpolateAnimator, boolean isRunning) {
        SmoothSeekBar.OnSeekBarChangedListener onSeekBarChangedListener = this.mSeekBar.mOnSeekBarChangedListener;
        // mNotifyCallback suppresses the listener for exactly one update, because it is cleared
        // below on every update whether or not the listener ran.
        if (onSeekBarChangedListener != null && !this.mSeekBar.mNotifyCallback) {
            // Second value maps the fraction into [mMin, mMax]: min 0, max 200 and fraction 0.25
            // give 50.
            onSeekBarChangedListener.onProgressRawChanged(this.mSeekBar, interpolateAnimator.getCurrentValue(), ((this.mSeekBar.mMax - this.mSeekBar.mMin) * interpolateAnimator.getCurrentValue()) + this.mSeekBar.mMin);
            // Stop is reported when the animator says it is no longer running, and only if this
            // update was not suppressed.
            if (!isRunning) {
                this.mSeekBar.mOnSeekBarChangedListener.onStopTrackingAnimation(this.mSeekBar);
            }
        }
        this.mSeekBar.mNotifyCallback = false;
    }
}
