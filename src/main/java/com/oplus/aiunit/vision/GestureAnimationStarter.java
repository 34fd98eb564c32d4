/*
 * Runnable that starts a 0-to-1 ValueAnimator with the given interpolator and duration. Each frame
 * is forwarded to a GestureAnimator through GestureAnimatorUpdateDispatcher.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;
import android.view.animation.BaseInterpolator;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;

public final class GestureAnimationStarter implements Runnable {
    public final GestureAnimator animator;
    public final BaseInterpolator interpolator;
    public final long duration;
    public final boolean reverse;

    @Override
    public final void run() {
        // A new animator is built on every run, so running this twice plays two independent
        // animations.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setInterpolator(this.interpolator);
        valueAnimator.setDuration(this.duration);
        // The reverse flag and the constant 1 are handed to the dispatcher; this class never reads
        // reverse itself.
        valueAnimator.addUpdateListener(new GestureAnimatorUpdateDispatcher(this.animator, this.reverse, 1));
        valueAnimator.start();
    }

    public GestureAnimationStarter(GestureAnimator animator, BaseInterpolator interpolator, long duration, boolean reverse) {
        this.animator = animator;
        this.interpolator = interpolator;
        this.duration = duration;
        this.reverse = reverse;
    }
}
