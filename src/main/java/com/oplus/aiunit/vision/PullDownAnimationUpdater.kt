/*
 * Animator listener that drives a pull-down offset. On each frame it maps the animated fraction
 * into a range and adds a time-based drift before passing the result to the behavior.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.os.SystemClock
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.oplus.gallery.concisephotopage.widget.behavior.PullDownParentBehavior

class PullDownAnimationUpdater(
    private val startOffset: Float,
    private val valueRange: Float,
    private val startTime: Long,
    private val speed: Float,
    private val behavior: PullDownParentBehavior,
    private val coordinatorLayout: CoordinatorLayout
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Maps the value linearly, so startOffset 100, valueRange 200 and value 0.5 give 200. The
        // animator must produce Float values or the cast fails.
        val f1 = ((animator.animatedValue as Float) * valueRange) + startOffset
        // startTime must come from uptimeMillis as well. For example, 500 ms elapsed at speed 40
        // adds 20.
        val uptimeMillis = SystemClock.uptimeMillis()
        // Animated offset plus a drift proportional to the seconds elapsed since start
        behavior.applyPullDownOffset(coordinatorLayout, f1 + (((uptimeMillis - startTime).toFloat() / 1000) * speed))
    }
}
