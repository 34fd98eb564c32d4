/*
 * Drives an alpha fade from a ValueAnimator whose animatedValue must be a Float. On each frame it
 * blends the two alphas and writes the result to either the section's overlay container or the
 * view itself.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.view.View
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

/**
 * Interpolates an alpha value; mode 0 targets the overlay of a [PhotoLnSSection], any other mode a plain [View].
 */
class AlphaAnimatorUpdateListener(
    private val target: Any,
    private val fromAlpha: Float,
    private val toAlpha: Float,
    private val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator): Unit = when (mode) {
        0 -> (target as PhotoLnSSection).let {
            val value: Float = animation.animatedValue as Float
            // A value of 1 gives fromAlpha and 0 gives toAlpha. For example, from 1 and to 0 at
            // value 0.25 gives 0.25. A null overlay or container skips the write, and a target of
            // the wrong type throws on the cast.
            it.overlay?.containerView?.alpha = fromAlpha * value + toAlpha * (1f - value)
        }

        else -> (target as View).let {
            val value: Float = animation.animatedValue as Float
            it.alpha = fromAlpha * value + toAlpha * (1f - value)
        }
    }
}
