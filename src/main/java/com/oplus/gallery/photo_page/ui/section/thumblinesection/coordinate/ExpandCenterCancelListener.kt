package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * Cancel listener for the expand-center animation. Cancels the two sub-animators
 * and then invokes the callback when the animation gets interrupted.
 */
class ExpandCenterCancelListener(
    private val firstAnimator: ValueAnimator,
    private val secondAnimator: ValueAnimator,
    private val onCancelCallback: () -> Unit,
) : Animator.AnimatorListener {
    /**
     * Cancel order: both sub-animators stop before the callback runs, so the callback never sees
     * either one still animating.
     */
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {
        firstAnimator.cancel()
        secondAnimator.cancel()
        onCancelCallback()
    }

    override fun onAnimationRepeat(animator: Animator) {}
}
