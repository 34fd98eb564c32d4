/*
 * Animator update listener that forwards each frame to one of three targets chosen by mode. The
 * target is cast to the type that mode expects, so a mismatched target throws ClassCastException
 * on the first update. Mode 0 hands the frame to a press-feedback image view, mode 1 drives a
 * gesture animator's diff factor, and other modes publish progress to a direction animation
 * driver.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.garberex.appcompat.searchhistory.COUIPressFeedbackImageView
import com.oplus.gallery.foundation.opengl.transform.Vector
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationDriver
import com.oplus.gallery.foundation.ui.systembar.toolbar.ProgressValue

class GestureAnimatorUpdateDispatcher(
    private val target: Any,
    private val reversed: Boolean,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    @Suppress("UNCHECKED_CAST", "LongMethod")
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                COUIPressFeedbackImageView.b(target as COUIPressFeedbackImageView, reversed, animation)
            }
            1 -> {
                val gestureAnimator = target as GestureAnimator
                // reversed picks the flag that gates the update: the transform flag when true, the
                // translate flag when false. A frame that arrives after its flag is cleared is
                // ignored.
                if (reversed) {
                    if (gestureAnimator.transformInterpolatorRunning) {
                        val progress = animation.animatedValue as Float
                        Vector.setDiffFactor(progress)
                        gestureAnimator.notifyInvalidate()
                        // Once progress reaches 1, the diff factor is reset to 0.3 and the flag is
                        // cleared, so any later frames do nothing.
                        if (progress >= 1.0f) {
                            Vector.setDiffFactor(0.3f)
                            gestureAnimator.transformInterpolatorRunning = false
                        }
                    }
                } else {
                    if (gestureAnimator.translateInterpolatorRunning) {
                        val progress = animation.animatedValue as Float
                        Vector.setDiffFactor(progress)
                        gestureAnimator.notifyInvalidate()
                        if (progress >= 1.0f) {
                            Vector.setDiffFactor(0.3f)
                            gestureAnimator.translateInterpolatorRunning = false
                        }
                    }
                }
            }
            else -> {
                val driver = target as DirectionAnimationDriver
                val progress = animation.animatedValue as Float
                // Wraps the direction and the current value into the driver's progress, for
                // example ProgressValue(true, 0.5f) at half way.
                driver.mutableProgress.setValue(ProgressValue(reversed, progress))
            }
        }
    }
}
