/*
 * Drawable that strokes a rounded rectangle around its bounds and animates the stroke width from
 * zero up to endValue. It is drawn only while that animation runs. On every frame the animator
 * calls invalidateSelf, and draw reads the current animated value as the stroke width. Calling
 * start restarts the sweep from zero; calling stop cancels it, and after that nothing is drawn.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

class RingProgressDrawable(endValue: Float, color: Int, val cornerRadius: Float, duration: Long) : Drawable(), Animatable {
    val strokePaint: Paint
    var animator: ValueAnimator

    override fun draw(canvas: Canvas) {
        // The width follows the animator, so with endValue 8 it grows from 0 to 8 over the given
        // duration.
        strokePaint.strokeWidth = animator.animatedValue as Float
        // Once the animation ends or is cancelled, draw produces nothing, even though the width
        // keeps its last value.
        if (animator.isRunning) {
            canvas.drawRoundRect(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), cornerRadius, cornerRadius, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        strokePaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return -3
    }

    override fun start() {
        // Cancelling first means each call to start begins again from zero instead of continuing a
        // sweep already in progress.
        animator.cancel()
        animator.start()
    }

    override fun stop() {
        animator.cancel()
    }

    override fun isRunning(): Boolean {
        return animator.isRunning
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    init {
        // The paint draws a stroke only, with no fill, and its width starts at zero until the
        // animator supplies a value.
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setColor(color)
            setStrokeWidth(0.0f)
        }

        animator = ValueAnimator.ofFloat(0.0f, endValue).apply {
            setDuration(duration)
            setInterpolator(EasingInterpolator.SINE)
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(p0: ValueAnimator) {
                    // Each animation frame asks for a redraw, so draw picks up the new width.
                    this@RingProgressDrawable.invalidateSelf()
                }

            })
        }
    }
}
