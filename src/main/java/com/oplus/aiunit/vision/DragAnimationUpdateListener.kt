/*
 * Turns each animator frame into a progress value on the drag helper's animation view by dividing
 * by 450, then invalidates the view so it redraws.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.business_lib.util.draganddrop.animation.DragAnimationHelper

class DragAnimationUpdateListener(private val dragAnimationHelper: DragAnimationHelper, private val type: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        // Types 0 and 1 animate an Int value, any other type animates a Float value
        when (type) {
            0 -> {
                // The division is done in floating point, so an animated value of 225 gives
                // progress 0.5, and 450 gives 1.0.
                val value = (it.animatedValue as Int).toFloat() / 450
                dragAnimationHelper.animationView.run {
                    progress = value
                }
                // Invalidate after setting progress so the new frame is drawn.
                dragAnimationHelper.animationView.invalidate()
            }

            // Same computation and redraw as type 0.
            1 -> {
                val value = (it.animatedValue as Int).toFloat() / 450
                dragAnimationHelper.animationView.run {
                    progress = value
                }
                dragAnimationHelper.animationView.invalidate()
            }

            else -> {
                // The cast throws if the animator produces anything other than a Float for these
                // types.
                val value = it.animatedValue as Float
                dragAnimationHelper.animationView.run {
                    // A Float of 450f also gives progress 1.0.
                    progress = value / 450
                }
                dragAnimationHelper.animationView.invalidate()
            }
        }
    }
}
