/*
 * Forwards each frame of a ValueAnimator to one of two static update handlers on
 * COUISearchViewAnimate, passing along the search view and the animator.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final COUISearchViewAnimate animate;

    public SearchViewAnimUpdateListener(COUISearchViewAnimate animate, int mode) {
        this.mode = mode;
        this.animate = animate;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Mode 0 calls handler a and any other mode calls handler c; both get the same two
        // arguments.
        switch (this.mode) {
            case 0:
                COUISearchViewAnimate.a(this.animate, valueAnimator);
                return;
            default:
                COUISearchViewAnimate.c(this.animate, valueAnimator);
                return;
        }
    }
}
