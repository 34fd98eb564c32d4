/*
 * Wraps another drawable and switches or fades its alpha between fully transparent (0) and fully
 * opaque (255). At most one ValueAnimator is tracked. Both setVisibleAlpha and animAlpha cancel
 * and drop the tracked one before changing alpha, so a jump and a new fade never compete with an
 * old fade. animAlpha returns its animator unstarted, and the caller must start it.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.drawable

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.view.animation.Interpolator
import com.garberex.appcompat.animation.COUIEaseInterpolator

internal class AlphaAnimatorDrawable(drawable: Drawable) : DrawableWrapper(drawable) {

    private var animator: ValueAnimator? = null

    val isAnimatorRunning get() = animator?.isRunning ?: false
    /**
     * Any nonzero alpha, including a partly faded value, counts as visible.
     */
    val isVisibleAlpha get() = alpha != 0

    fun setVisibleAlpha(isVisibleAlpha: Boolean) {
        animator?.cancel()
        animator = null
        alpha = if (isVisibleAlpha) 255 else 0
    }

    fun animAlpha(
        isVisibleAlpha: Boolean,
        duration: Long = ANIM_DURATION,
        animInterpolator: Interpolator = defaultInterpolator
    ): ValueAnimator {
        val target = (if (isVisibleAlpha) 255 else 0).coerceIn(0, 255)
        // The fade starts from the present alpha, so reversing halfway (say at 128) continues from
        // 128 instead of jumping to an end value.
        val current = alpha
        animator?.cancel()
        animator = null
        return ValueAnimator.ofInt(current, target).apply {
            addUpdateListener {
                alpha = it.animatedValue.toString().toInt()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Clearing the field on end makes isAnimatorRunning false and leaves nothing
                    // for later calls to cancel.
                    this@AlphaAnimatorDrawable.animator = null
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            interpolator = animInterpolator
            setDuration(duration)
            // Stored before the caller starts it, so a following setVisibleAlpha or animAlpha can
            // cancel it.
            this@AlphaAnimatorDrawable.animator = this
        }
    }

    private companion object {
        private const val ANIM_DURATION = 250L
        private val defaultInterpolator = COUIEaseInterpolator()
    }
}
