/*
 * Runs onStop when an animation ends; start, cancel and repeat events do nothing.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.animation.Animator

/**
 * [Animator.AnimatorListener] 监听器
 * 动画结束时回调 onStop
 *
 */
internal class WaitUntilAnimStopFirstListener(private val onStop: () -> Unit) : Animator.AnimatorListener {
    /**
     * A cancelled animation still reaches onStop, because Animator calls onAnimationEnd after
     * onAnimationCancel.
     */
    override fun onAnimationEnd(animation: Animator) = onStop.invoke()

    override fun onAnimationStart(animation: Animator) {
        // do nothing
    }

    override fun onAnimationCancel(animation: Animator) {
        // do nothing
    }

    override fun onAnimationRepeat(animation: Animator) {
        // do nothing
    }
}
