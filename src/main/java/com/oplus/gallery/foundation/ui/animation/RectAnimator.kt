/*
 * Animates a Rect between keyframes by moving each edge linearly. Every frame is copied into the
 * shared currentRect, which is passed to onRectProgressChanged along with the animated fraction.
 * Only one ValueAnimator is held at a time: animatePositions strips and pauses the previous one
 * before building its replacement. cancelAnimate, finishAnimation, getCurrentProgressFraction and
 * isRunning all act on whichever animator was stored last.
 */
package com.oplus.gallery.foundation.ui.animation

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Rect
import androidx.annotation.UiThread
import com.oplus.gallery.foundation.util.debug.GLog

class RectAnimator(
    internal val onRectProgressChanged: (rect: Rect, progress: Float) -> Unit = { _, _ -> },
) {

    private var animator: ValueAnimator? = null

    // The same instance is refilled on every frame, so the callback always receives this object,
    // and a value kept past the callback changes on the next frame.
    val currentRect: Rect = Rect()

    // Copies the animated rect and reports it together with the current fraction.
    private val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        (animation.animatedValue as? Rect)?.let { currentRect.set(it) }
        onRectProgressChanged(currentRect, animation.animatedFraction)
    }

    @UiThread
    fun animatePositions(
        transition: AnimationKeyParams<Rect>,
        onStart: (Animator) -> Unit = {},
        onEnd: (Animator) -> Unit = {},
        onCancel: (Animator) -> Unit = {},
        onUpdate: (Animator) -> Unit = {},
    ) {
        GLog.d(
            TAG,
            "[animatePositions] " +
                "duration: ${transition.duration} " +
                "startDelay: ${transition.startDelay} " +
                "animations: ${transition.animations}" +
                "interpolator: ${transition.interpolator} " +
                "timeProgress map to transitionProgress is:" +
                "(0.25 to ${transition.interpolator?.getInterpolation(0.25f)}) ",
        )
        val oldAnimator = animator
        // Listeners are removed before pausing, so the old animation never delivers its onEnd or
        // onCancel and stops writing into currentRect.
        oldAnimator?.removeAllListeners()
        oldAnimator?.pause()

        val animations = transition.animations
        // With no keyframes the method returns here, and the previous animator stays paused and
        // stored.
        if (animations.isNullOrEmpty()) return

        val duration = transition.duration
        val startDelay = transition.startDelay
        // Each edge's offset is cut by toInt, so a left edge going from 0 to 100 at fraction 0.333
        // gives 33. A new Rect is built per frame, and updateListener copies it into currentRect.
        val newAnimator = ValueAnimator.ofObject(
            // Linearly interpolates each edge of the rect.
            TypeEvaluator<Rect> { fraction, startValue, endValue ->
                Rect(
                    startValue.left + ((endValue.left - startValue.left) * fraction).toInt(),
                    startValue.top + ((endValue.top - startValue.top) * fraction).toInt(),
                    startValue.right + ((endValue.right - startValue.right) * fraction).toInt(),
                    startValue.bottom + ((endValue.bottom - startValue.bottom) * fraction).toInt(),
                )
            },
            *animations,
        ).apply {
            setDuration(duration)
            setStartDelay(startDelay)
            setInterpolator(transition.interpolator)
            addUpdateListener(updateListener)
        }
        // It is stored before start(), so isRunning and cancelAnimate already see it if a callback
        // fires during start().
        animator = newAnimator
        newAnimator.apply {
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationEnd(animation: Animator) = onEnd(animation)
                    override fun onAnimationCancel(animation: Animator) = onCancel(animation)
                    override fun onAnimationStart(animation: Animator) = onStart(animation)
                },
            )
            // This listener is added after updateListener, so onUpdate runs once currentRect
            // already holds this frame's rect.
            addUpdateListener { onUpdate(it) }
            start()
        }
    }

    fun cancelAnimate() {
        // Only a running animator is cancelled; cancel() then reaches onCancel and onEnd through
        // the listener attached in animatePositions.
        if (!this.isRunning()) {
            GLog.d(TAG, "animator is not running.")
            return
        }
        animator?.pause()
        animator?.cancel()
    }

    @UiThread
    fun finishAnimation() {
        // end() jumps to the last keyframe, giving a final update and then onEnd.
        animator?.end()
    }

    fun getCurrentProgressFraction(): Float {
        // Reports 0 before any animation has been created.
        return animator?.animatedFraction ?: 0f
    }

    fun isRunning(): Boolean {
        return animator?.isRunning == true
    }

    companion object {
        private const val TAG = "PositionAnimator"
    }
}
