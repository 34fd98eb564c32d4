// Stand-in for the outside UI library's round progress drawable: draws an arc for its progress;
// its animation steps (a to i) take the animator's value as the progress in 0..1.
package com.garberex.appcompat.progressbar

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

open class COUICircularProgressDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.DKGRAY
    }
    private var fraction = 0f
    private var startAngle = -90f

    override fun draw(canvas: Canvas) {
        val inset = paint.strokeWidth
        val rect = RectF(bounds).apply { inset(inset, inset) }
        canvas.drawArc(rect, startAngle, 360f * fraction, false, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private fun value(animator: ValueAnimator) = (animator.animatedValue as? Number)?.toFloat() ?: 0f

        private fun progress(drawable: COUICircularProgressDrawable, animator: ValueAnimator) {
            drawable.fraction = value(animator).coerceIn(0f, 1f)
            drawable.invalidateSelf()
        }

        private fun rotate(drawable: COUICircularProgressDrawable, animator: ValueAnimator) {
            drawable.startAngle = -90f + 360f * value(animator)
            drawable.invalidateSelf()
        }

        private fun fade(drawable: COUICircularProgressDrawable, animator: ValueAnimator) {
            drawable.alpha = (255 * value(animator).coerceIn(0f, 1f)).toInt()
            drawable.invalidateSelf()
        }

        @JvmStatic fun a(drawable: COUICircularProgressDrawable, animator: ValueAnimator) = progress(drawable, animator)
        @JvmStatic fun b(drawable: COUICircularProgressDrawable, animator: ValueAnimator) = progress(drawable, animator)
        @JvmStatic fun c(drawable: COUICircularProgressDrawable, animator: ValueAnimator) = rotate(drawable, animator)
        @JvmStatic fun d(drawable: COUICircularProgressDrawable, animator: ValueAnimator) = rotate(drawable, animator)
        @JvmStatic fun e(drawable: COUICircularProgressDrawable, animator: ValueAnimator) = fade(drawable, animator)
        @JvmStatic fun f(drawable: COUICircularProgressDrawable, animator: ValueAnimator) = fade(drawable, animator)
        @JvmStatic fun g(drawable: COUICircularProgressDrawable, animator: ValueAnimator) = progress(drawable, animator)
        @JvmStatic fun i(drawable: COUICircularProgressDrawable, animator: ValueAnimator) = rotate(drawable, animator)
    }
}
