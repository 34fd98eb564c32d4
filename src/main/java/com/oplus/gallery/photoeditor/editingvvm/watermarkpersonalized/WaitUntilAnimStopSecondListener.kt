/*
 * Runs onStop once an animation ends and ignores start, cancel and repeat events.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.animation.Animator

/**
 * [Animator.AnimatorListener] 监听器
 * 动画结束时回调 onStop
 *
 */
internal class WaitUntilAnimStopSecondListener(private val onStop: () -> Unit) : Animator.AnimatorListener {
    /**
     * Runs on every end event, so an animator that is started again calls onStop again.
     */
    override fun onAnimationEnd(animation: Animator) = onStop.invoke()

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
