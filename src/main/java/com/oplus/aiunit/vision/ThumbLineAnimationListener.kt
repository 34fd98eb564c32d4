package com.oplus.aiunit.vision

import android.animation.ValueAnimator

/**
 * Runs the thumbnail line's layout [action] on every frame of the driving animator; [kind] names
 * the animation (0 expand to center, 1 scroll to item) in the log.
 */
class ThumbLineAnimationListener(
    private val action: () -> Unit,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        action.invoke()
    }

    override fun toString(): String = "ThumbLineAnimationListener(kind=$kind)"
}
