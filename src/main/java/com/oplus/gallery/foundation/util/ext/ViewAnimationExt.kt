/*
 * View extensions that animate fading, sliding and height changes. Fades and slides run through
 * the view's ViewPropertyAnimator, so a later call on the same view replaces the earlier listener.
 * fadeIn and slideIn make the view visible as the animation starts. fadeOut and slideOut never
 * change visibility, which leaves hiding to the caller's onEnd. Height changes use their own
 * ValueAnimator, which writes layoutParams.height on every frame and is returned so the caller can
 * cancel it.
 */
package com.oplus.gallery.foundation.util.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

/**
 * Alpha animates from the view's current value to 1 and is not reset to 0 first, so a view already
 * at alpha 1 shows no fade.
 */
inline fun View.fadeIn(
    duration: Long,
    interpolator: Interpolator,
    crossinline onStart: (animation: Animator) -> Unit = { _ -> },
    crossinline onEnd: (animation: Animator) -> Unit = { _ -> }
) {
    val set = object : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            // Visibility is set here rather than before start(), so a GONE or INVISIBLE view
            // appears only as the animation actually begins.
            this@fadeIn.visibility = View.VISIBLE
            onStart(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            onEnd(animation)
        }
    }
    animate()
        .alpha(1f)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .setListener(set)
        .start()
}

/**
 * Alpha goes to 0 but the view stays VISIBLE; hide it in onEnd if it should stop taking touches or
 * space.
 */
inline fun View.fadeOut(
    duration: Long,
    interpolator: Interpolator,
    crossinline onStart: (Animator) -> Unit = {},
    crossinline onEnd: (Animator) -> Unit = {}
) {
    val set = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            onStart(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            onEnd(animation)
        }
    }
    animate()
        .alpha(0f)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .setListener(set)
        .start()
}

/**
 * The view is first placed off its edge, then translated back to 0. A null direction skips the
 * placement, so the view animates from whatever translation it already has.
 */
inline fun View.slideIn(
    direction: ViewSlideDirection? = null,
    duration: Long,
    interpolator: Interpolator,
    crossinline onStart: (Animator) -> Unit = {},
    crossinline onEnd: (Animator) -> Unit = {}
) {
    when (direction) {
        ViewSlideDirection.START -> {
            // The offset is the width plus the left edge, or the right edge when isRtl() is true.
            // For example, width 200 and left 40 give translationX -240, which moves the view
            // fully past the start edge.
            translationX = -(width + if (isRtl()) right else left).toFloat()
            translationY = 0F
        }

        ViewSlideDirection.END -> {
            translationX = (width + if (isRtl()) right else left).toFloat()
            translationY = 0F
        }

        ViewSlideDirection.TOP -> {
            translationX = 0F
            // Height 100 and top 30 give translationY -130, which lifts the view above the top
            // edge.
            translationY = -(height + top).toFloat()
        }

        ViewSlideDirection.BOTTOM -> {
            translationX = 0F
            translationY = (height + top).toFloat()
        }

        else -> {
            // nothing
        }
    }
    val set = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd(animation)
        }

        override fun onAnimationStart(animation: Animator) {
            this@slideIn.visibility = View.VISIBLE
            onStart(animation)
        }
    }
    animate()
        .translationY(0F)
        .translationX(0F)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .setListener(set)
        .start()
}

inline fun View.slideOut(
    direction: ViewSlideDirection,
    duration: Long,
    interpolator: Interpolator,
    crossinline onStart: (Animator) -> Unit = {},
    crossinline onEnd: (Animator) -> Unit = {}
) {
    val translationY: Float
    val translationX: Float
    // The when covers every direction, so both translation values are always assigned before use.
    when (direction) {
        ViewSlideDirection.START -> {
            translationY = 0F
            translationX = -(width + if (isRtl()) right else left).toFloat()
        }

        ViewSlideDirection.END -> {
            translationY = 0F
            translationX = (width + if (isRtl()) right else left).toFloat()
        }

        ViewSlideDirection.TOP -> {
            translationX = 0F
            translationY = -(height + top).toFloat()
        }

        ViewSlideDirection.BOTTOM -> {
            translationX = 0F
            translationY = (height + top).toFloat()
        }
    }
    val set = object : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            onStart(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            onEnd(animation)
        }
    }
    animate()
        .translationY(translationY)
        .translationX(translationX)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .setListener(set)
        .start()
}

inline fun View.updateHeightWithAnimator(
    height: Int,
    interpolator: Interpolator = LinearInterpolator(),
    duration: Long,
    crossinline onStart: () -> Unit = {},
    crossinline onNonCancelEnd: () -> Unit = {}
): Animator {
    // The start value is clamped to 0, so MATCH_PARENT (-1) or WRAP_CONTENT (-2) begin at 0. A
    // view that is not VISIBLE also grows from 0.
    val height = ValueAnimator.ofInt(
        if (visibility == View.VISIBLE) layoutParams.height.coerceAtLeast(0) else 0,
        height
    )
    // From here on, height names the animator, not the target parameter it shadows.
    height.interpolator = interpolator
    height.duration = duration
    val set = object : AnimatorCancellableListenerAdapter() {
        override fun doOnStart() {
            onStart()
        }

        override fun doOnNonCancelEnd() {
            onNonCancelEnd()
        }
    }
    height.addListener(set)
    height.addUpdateListener { animation: ValueAnimator ->
        if (layoutParams.height != animation.animatedValue as Int) {
            layoutParams.height = animation.animatedValue as Int
            requestLayout()
        }
    }
    height.start()
    // The running animator is returned so callers can cancel it before starting another height
    // change.
    return height
}
