/*
 * Forwards each animator frame to one of eight static update routines on
 * COUICircularProgressDrawable, chosen by the kind fixed at construction, and passes along the
 * drawable and the animator.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.garberex.appcompat.progressbar.COUICircularProgressDrawable;

public final class CircularProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Selects the target routine: values 0 through 6 each map to a distinct method, and any other
     * value falls to the default branch.
     */
    public final int kind;

    public final COUICircularProgressDrawable drawable;

    public CircularProgressAnimatorListener(COUICircularProgressDrawable drawable, int kind) {
        this.kind = kind;
        this.drawable = drawable;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The switch runs on every frame, and because kind is final, one listener always drives
        // the same routine for its whole lifetime.
        switch (this.kind) {
            case 0:
                COUICircularProgressDrawable.c(this.drawable, valueAnimator);
                return;
            case 1:
                COUICircularProgressDrawable.i(this.drawable, valueAnimator);
                return;
            case 2:
                COUICircularProgressDrawable.d(this.drawable, valueAnimator);
                return;
            case 3:
                COUICircularProgressDrawable.b(this.drawable, valueAnimator);
                return;
            case 4:
                COUICircularProgressDrawable.g(this.drawable, valueAnimator);
                return;
            case 5:
                COUICircularProgressDrawable.f(this.drawable, valueAnimator);
                return;
            case 6:
                COUICircularProgressDrawable.a(this.drawable, valueAnimator);
                return;
            default:
                COUICircularProgressDrawable.e(this.drawable, valueAnimator);
                return;
        }
    }
}
