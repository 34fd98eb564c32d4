/*
 * Wraps a no-argument callback as an animator listener that runs it only when the animation ends;
 * start, cancel and repeat events do nothing.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import android.animation.Animator

class AnimationEndListener(
    private val callback: () -> Unit
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        callback()
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
