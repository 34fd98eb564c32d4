/*
 * Cross-fades a toolbar by running two alpha animations one after the other: opaque to
 * transparent, then transparent back to opaque. The optional listener gets every frame of both
 * halves through onUpdate, and gets onSwitch once the fade-out ends, while the toolbar is
 * invisible. start, cancelAnimation and removeAnimation all act on the one AnimatorSet built in
 * the constructor.
 */
package com.oplus.gallery.basebiz.uikit.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.garberex.appcompat.toolbar.COUIToolbar

class ToolbarFadeInFadeOutAnimator(
    toolbar: COUIToolbar
) {

    companion object {
        private const val ANIM_DURATION = 160L
    }

    interface ToolbarAnimationListener {
        fun onUpdate(valueAnimator: ValueAnimator)
        fun onSwitch()
    }

    var updateSelectionTitleLater = true
    internal var toolbarAnimationListener: ToolbarAnimationListener? = null

    /**
     * Duration and interpolator set on an AnimatorSet are passed to each child, so each half lasts
     * 160 ms and the whole cross-fade takes about 320 ms.
     */
    private val animatorSet = AnimatorSet().apply {
        this.duration = ANIM_DURATION
        this.interpolator = LinearInterpolator()
    }

    init {
        val fadeOutAnim = ObjectAnimator.ofFloat(toolbar, View.ALPHA, 1.0f, 0f).apply {
            addUpdateListener { toolbarAnimationListener?.onUpdate(it) }
        }
        val fadeInAnim = ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0f, 1.0f).apply {
            addUpdateListener { toolbarAnimationListener?.onUpdate(it) }
        }
        fadeOutAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                toolbarAnimationListener?.onSwitch()
            }
        })
        animatorSet.play(fadeOutAnim).before(fadeInAnim)
    }

    fun cancelAnimation() {
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }
    }

    fun start() {
        animatorSet.start()
    }

    /**
     * Cancels first, then removes the listeners of the set and of every child, so onUpdate and
     * onSwitch never reach the listener again. The listener field itself is kept.
     */
    fun removeAnimation() {
        cancelAnimation()
        animatorSet.removeAllListeners()
        animatorSet.childAnimations.forEach { animator ->
            (animator as? ValueAnimator)?.run {
                removeAllUpdateListeners()
                removeAllListeners()
            }
        }
    }

    fun setToolbarAnimationListener(toolbarAnimationListener: ToolbarAnimationListener) {
        this.toolbarAnimationListener = toolbarAnimationListener
    }
}
