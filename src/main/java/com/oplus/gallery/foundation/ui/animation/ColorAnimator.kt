/*
 * Runs a ValueAnimator across the color keyframes of an AnimationKeyParams and passes its start,
 * end, cancel and update events to caller lambdas. Each animateColors call pauses the previous
 * animator and removes its lifecycle listeners before building a new one, so only the newest
 * transition reports start, end and cancel. Update frames go first to a shared updateListener
 * built with this instance, then to onUpdate.
 */
package com.oplus.gallery.foundation.ui.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import androidx.annotation.UiThread
import com.oplus.aiunit.vision.ColorRectTypeEvaluator
import com.oplus.aiunit.vision.UpdateDispatchListener
import com.oplus.gallery.foundation.util.debug.GLog

@UiThread
class ColorAnimator(
    initColor: Color = Color.valueOf(Color.TRANSPARENT),
    internal val onColorChanged: (color: Color) -> Unit
) {
    /**
     * Holds initColor until something inside the module assigns it, since the setter is internal.
     */
    var currentColor = initColor
        internal set
    private val updateListener = UpdateDispatchListener(this, 17)
    private var animator: ValueAnimator? = null

    @UiThread
    fun animateColors(
        transition: AnimationKeyParams<Color>,
        onStart: (animation: Animator) -> Unit = {},
        onEnd: (animation: Animator) -> Unit = {},
        onCancel: (animation: Animator) -> Unit = {},
        onUpdate: (animation: Animator) -> Unit = {},
    ) {
        GLog.d(
            TAG, "[animateColors] duration: ${transition.duration} startDelay: ${transition.startDelay} " +
                "animations: ${transition.animations} interpolator: ${transition.interpolator} " +
                "timeProgress map to transitionProgress is:(0.25 to " +
                "${transition.interpolator?.getInterpolation(0.25f)}) "
        )
        // Pausing the old animator and removing its lifecycle listeners means a superseded
        // transition never fires onEnd or onCancel.
        animator?.pause()
        animator?.removeAllListeners()
        val animations = transition.animations
        // With no keyframes this returns after the old animator was already paused, and animator
        // still refers to that paused one.
        if (animations.isNullOrEmpty()) {
            return
        }
        val duration = transition.duration
        val startDelay = transition.startDelay
        val interpolator = transition.interpolator
        val testAnimator = if (animations.isNotEmpty()) {
            // The spread array becomes the animator's keyframe values, which
            // ColorRectTypeEvaluator blends between.
            ValueAnimator.ofObject(ColorRectTypeEvaluator(0), *animations).apply {
                setDuration(duration)
                setStartDelay(startDelay)
                setInterpolator(interpolator)
                addUpdateListener(updateListener)
            }
        } else {
            null
        }
        testAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd(animation)
            }

            override fun onAnimationCancel(animation: Animator) {
                onCancel(animation)
            }

            override fun onAnimationRepeat(animation: Animator) {
                // Unused
            }
        })
        // Added after updateListener, so onUpdate sees each frame after the shared listener has
        // handled it.
        testAnimator?.addUpdateListener { onUpdate(it) }
        testAnimator?.start()
        // Stored only after start, so isRunning and cancelAnimation act on the newest transition.
        animator = testAnimator
    }

    fun isRunning(): Boolean {
        return animator?.isRunning == true
    }

    fun cancelAnimation() {
        if (!isRunning()) {
            GLog.d(TAG) { "[cancelAnimation] animator is not running No need to cancel animation." }
            return
        }
        // Cancelling reports onCancel and then onEnd through the listener added in animateColors.
        animator?.pause()
        animator?.cancel()
    }

    companion object {
        private const val TAG = "ColorAnimator"
    }
}
