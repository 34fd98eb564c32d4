/*
 * Runs one fixed animator action when executed: kind 1 starts the animator, while kind 0 and every
 * other kind cancel it.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator

class AnimatorActionRunnable(private val animator: ValueAnimator, private val kind: Int) :
    Runnable {
    override fun run() = when (kind) {
        0 -> animator.cancel()
        1 -> animator.start()
        else -> animator.cancel()
    }
}
