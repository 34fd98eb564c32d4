/*
 * Animates a ViewGroup's left and right edges from the bounds it had before a scene change to the
 * bounds it has after. The Transition framework calls captureStartValues and captureEndValues,
 * which both use captureBounds to store left and right under private keys. It then passes both
 * records to createAnimator, which builds one ObjectAnimator that drives the "left" and "right"
 * int properties of the end view. A shared listener also sets the view's bounds when the animation
 * ends, pauses or resumes.
 */
package com.oplus.gallery.searchpage.animate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.transition.Transition
import android.transition.TransitionValues
import android.util.AttributeSet
import android.view.ViewGroup
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.roundToInt

/**
 * 对ViewGroup的左右边界做补间动画的Transition
 */
class ViewGroupResizeTransition : Transition {
    constructor() : super()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        // Limits the transition to views that are ViewGroup instances.
        addTarget(ViewGroup::class.java)
    }

    /**
     * Stores the edges only for ViewGroup views; for any other view the values map is left
     * untouched.
     */
    fun captureBounds(transitionValues: TransitionValues) {
        (transitionValues.view as? ViewGroup)?.let { viewGroup ->
            transitionValues.values[VALUES_LEFT] = viewGroup.left
            transitionValues.values[VALUES_RIGHT] = viewGroup.right
        }
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        captureBounds(transitionValues)
        GLog.d(TAG) {
            "captureEndValues transitionValues:$transitionValues"
        }
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        captureBounds(transitionValues)
        GLog.d(TAG) {
            "captureStartValues transitionValues:$transitionValues"
        }
    }

    override fun createAnimator(
        sceneRoot: ViewGroup?,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // 如果开始视图或结束视图中任意一个不是ViewGroup类型则不产生动画
        if (startValues?.view !is ViewGroup) return null
        if (endValues?.view !is ViewGroup) return null
        GLog.d(TAG) {
            "createAnimator sceneRoot:$sceneRoot startValues:$startValues endValues:$endValues"
        }
        val view = endValues.view
        // A missing left value defaults to 0 and a missing right value to the view's width; e.g. a
        // start record without a right value on a 300-wide view animates right from 300.
        val toLeft = startValues.values[VALUES_LEFT] as? Int ?: 0
        val fromLeft = endValues.values[VALUES_LEFT] as? Int ?: 0
        val toRight = startValues.values[VALUES_RIGHT] as? Int ?: startValues.view.width
        val fromRight = endValues.values[VALUES_RIGHT] as? Int ?: endValues.view.width
        // The animation runs from the start record's edges (toLeft, toRight) to the end record's
        // edges (fromLeft, fromRight).
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofInt(LEFT, toLeft, fromLeft),
            PropertyValuesHolder.ofInt(RIGHT, toRight, fromRight)
        )
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Leaves the view exactly on the captured end bounds once the animation finishes.
                view.left = fromLeft
                view.right = fromRight
            }

            override fun onAnimationPause(animation: Animator) {
                // Recomputes the current edges from the animated fraction and writes them to the
                // view, so a paused view keeps the bounds where it stopped; e.g. left 0 to 40 at
                // fraction 0.25 gives 10.
                val fraction = animator.animatedFraction
                val animLeft = interpolate(toLeft, fromLeft, fraction).roundToInt()
                val animRight = interpolate(toRight, fromRight, fraction).roundToInt()
                view.left = animLeft
                view.right = animRight
            }

            override fun onAnimationResume(animation: Animator) {
                // On resume the view jumps to the end bounds until the animator writes its next
                // frame.
                view.left = fromLeft
                view.right = fromRight
            }
        }
        // The same object is registered twice because end callbacks and pause/resume callbacks are
        // registered through separate methods.
        animator.addListener(listener)
        animator.addPauseListener(listener)
        return animator
    }

    /**
     * Linear interpolation in float, e.g. start 100, end 300, fraction 0.5 gives 200; callers
     * round the result.
     */
    private fun interpolate(start: Int, end: Int, fraction: Float): Float = fraction * (end - start) + start

    companion object {
        private const val TAG = "ViewGroupResizeTransition"
        private const val VALUES_LEFT = "values_left"
        private const val VALUES_RIGHT = "values_right"
        private const val LEFT = "left"
        private const val RIGHT = "right"
    }
}
