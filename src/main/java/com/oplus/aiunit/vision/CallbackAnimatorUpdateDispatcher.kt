package com.oplus.aiunit.vision

import android.animation.ValueAnimator

/**
 * Mode 0 or 1 passes the animator itself; any other mode needs an Int animatedValue or the cast
 * fails at runtime.
 */
class CallbackAnimatorUpdateDispatcher(private val callback: Function1<*, *>, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        @Suppress("UNCHECKED_CAST")
        val function = callback as (Any?) -> Any?
        when (mode) {
            // Color and rect animators hand over the animator itself
            0, 1 -> function(animation)
            // Watermark type selection animation hands over the animated Int value
            else -> function(animation.animatedValue as Int)
        }
    }
}
