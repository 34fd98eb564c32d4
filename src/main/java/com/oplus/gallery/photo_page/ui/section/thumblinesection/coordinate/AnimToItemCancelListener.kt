/*
 * Forwards a cancel of a parent animator to three child value animators, then runs a callback.
 * Start, end and repeat events are ignored.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * Cancel listener for the anim-to-item animation. Cancels all child animators and then invokes
 * the callback.
 */
class AnimToItemCancelListener(
    private val firstAnimator: ValueAnimator,
    private val secondAnimator: ValueAnimator,
    private val thirdAnimator: ValueAnimator,
    private val onCancelCallback: () -> Unit,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {
        firstAnimator.cancel()
        secondAnimator.cancel()
        thirdAnimator.cancel()
        // The callback runs only after all three cancel() calls have returned, so any cancel and
        // end listeners on the children have already fired by then.
        onCancelCallback()
    }

    override fun onAnimationRepeat(animator: Animator) {}
}
