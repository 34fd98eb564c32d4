package com.oplus.gallery.collagepage.cobox.view;

import com.oplus.gallery.collagepage.cobox.animation.InterpolateAnimator;

public class SmoothSeekBarAnimationListener implements InterpolateAnimator.OnAnimationUpdateListener {
    public final SmoothSeekBar mSeekBar;

    public SmoothSeekBarAnimationListener(SmoothSeekBar seekBar) {
        this.mSeekBar = seekBar;
    }

    @Override // com.oplus.gallery.collagepage.cobox.animation.InterpolateAnimator.OnAnimationUpdateListener
    public void onAnimationUpdate(InterpolateAnimator interpolateAnimator, boolean isRunning) {
        SmoothSeekBar.OnSeekBarChangedListener onSeekBarChangedListener = this.mSeekBar.mOnSeekbarChangedListener;
        // setProgress(progress, false) clears mNeedNotifyCallback, which silences the listener for
        // that one animation; the flag is set again once the animation stops.
        if (onSeekBarChangedListener != null && this.mSeekBar.mNeedNotifyCallback) {
            // Second value maps the fraction into [mMin, mMax]: min 0, max 200 and fraction 0.25
            // give 50.
            onSeekBarChangedListener.onProgressRawChanged(this.mSeekBar, interpolateAnimator.getCurrentValue(), ((this.mSeekBar.mMax - this.mSeekBar.mMin) * interpolateAnimator.getCurrentValue()) + this.mSeekBar.mMin);
            // Stop is reported when the animator says it is no longer running.
            if (!isRunning) {
                onSeekBarChangedListener.onStopTrackingAnimation(this.mSeekBar);
            }
        }
        if (!isRunning) {
            this.mSeekBar.mNeedNotifyCallback = true;
        }
    }
}
