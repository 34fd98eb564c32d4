/*
 * Starts two child value animators together when a parent animator starts, so they run alongside
 * it. Ending, cancelling or repeating the parent leaves them alone; ExpandCenterCancelListener
 * covers the cancel case.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * Start listener for the expand-center animation. Starts both sub-animators together.
 */
class ExpandCenterStartListener(
    private val firstAnimator: ValueAnimator,
    private val secondAnimator: ValueAnimator,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        firstAnimator.start()
        secondAnimator.start()
    }

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
