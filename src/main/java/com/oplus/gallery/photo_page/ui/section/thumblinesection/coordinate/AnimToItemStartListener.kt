/*
 * Starts three child value animators, in order, when a parent animator starts. Ending, cancelling
 * or repeating the parent does nothing here, so the children keep running unless something else,
 * such as AnimToItemCancelListener, cancels them.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * Start listener for the anim-to-item animation. Starts all child animators together.
 */
class AnimToItemStartListener(
    private val firstAnimator: ValueAnimator,
    private val secondAnimator: ValueAnimator,
    private val thirdAnimator: ValueAnimator,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        firstAnimator.start()
        secondAnimator.start()
        thirdAnimator.start()
    }

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
