/*
 * Routes each animator frame to one of three static COUICardFeedbackHelper methods chosen by mode,
 * passing the helper and the animator.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.garberex.appcompat.pressfeedback.COUICardFeedbackHelper;

public final class CardFeedbackAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final COUICardFeedbackHelper helper;

    public CardFeedbackAnimatorListener(final COUICardFeedbackHelper helper, final int mode) {
        this.mode = mode;
        this.helper = helper;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Mode 0 goes to b, mode 1 to c and every other value to a; the mode is fixed at
        // construction, so it picks the same target for every frame.
        switch (mode) {
            case 0:
                COUICardFeedbackHelper.b(helper, valueAnimator);
                break;
            case 1:
                COUICardFeedbackHelper.c(helper, valueAnimator);
                break;
            default:
                COUICardFeedbackHelper.a(helper, valueAnimator);
                break;
        }
    }
}
