package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import android.animation.Animator
import kotlin.jvm.internal.Ref

/**
 * Cancel listener for the scroll-to-item animation. Sets a flag so subsequent logic can skip
 * applying the final selection when the animation is interrupted.
 */
class ScrollToItemCancelListener(
    private val canceledFlag: Ref.BooleanRef
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {
        // Android still calls onAnimationEnd after a cancel, so this shared flag lets end-time
        // logic tell an interrupted run from a finished one.
        canceledFlag.element = true
    }

    override fun onAnimationRepeat(animator: Animator) {}
}
