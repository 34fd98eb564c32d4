// Stand-in for the outside UI library's state-effect animator: runs a 0..1 ValueAnimator and
// hands each value to its listener.
package com.garberex.appcompat.state

import android.animation.ValueAnimator

class StateEffectAnimator(private val listener: StateEffectAnimatorListener?) {
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener { listener?.onValueUpdateListener(it.animatedValue as Float) }
    }

    interface StateEffectAnimatorListener {
        fun onValueUpdateListener(value: Float)
    }

    fun start(reverse: Boolean) {
        if (reverse) animator.reverse() else animator.start()
    }
}
