/*
 * On each animator frame, moves the thumbnail line layout from a base value toward a target by the
 * animated fraction.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

/**
 * Animation listener for thumbnail line scroll
 */
class ThumbLineSettleAnimationListener(
    private val baseValue: Int,
    private val targetValue: Float,
    private val thumbLine: ThumbLineContract,
    private val layoutIndex: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values, or this cast throws.
        val fraction = animation.animatedValue as Float
        val base = baseValue.toFloat()
        // Interpolate between the base and the target value
        val delta = (targetValue - base) * fraction + base
        thumbLine.layoutManager.updateLayoutInfo(thumbLine.layoutReady, AnchorLayoutFunction(layoutIndex, delta))
    }
}
