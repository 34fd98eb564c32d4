/*
 * Interpolates a rectangle, its corner radius and a scale from a start to an end state. Writing
 * process recomputes currentRect, scaleX, scaleY and currentRadius through onUpdate; alpha is only
 * clamped and stored. The compute helpers interpolate linearly without clamping, so process
 * outside 0 to 1 extrapolates.
 */
package com.oplus.gallery.business_lib.timeline.animation

import android.graphics.Rect
import android.graphics.RectF
import com.oplus.gallery.foundation.util.math.MathUtil
import kotlin.math.roundToInt

open class RectAnimator {
    companion object {
        const val ALPHA_TRANSPARENT = 0.0f
    }

    /**
     * Setting a value calls [onUpdate]; NaN is treated as 0.
     */
    var process: Float = 0f
        set(value) {
            // onUpdate runs before the field is assigned, so inside onUpdate the process property
            // still holds the old value; use the parameter.
            field = value.let { if (it.isNaN()) 0f else it }.also { onUpdate(it) }
        }

    var alpha: Float = 1f
        set(value) {
            field = MathUtil.clamp(value, ALPHA_TRANSPARENT, 1f)
        }

    val startRect = RectF()
    val endRect = RectF()
    val currentRect = RectF()
    var scaleX: Float = 1.0f
    var scaleY: Float = 1.0f
    var startRadius: Float = 0.0f
    var endRadius: Float = 0.0f
    var currentRadius: Float = 0.0f
    /**
     * Start 100 wide, end 200, process 0.5: currentRect is 150 wide and scaleX is 1.5. A start
     * width under 1 is treated as 1 to avoid dividing by zero.
     */
    open fun onUpdate(process: Float) {
        compute(startRect, endRect, process, currentRect)
        scaleX = currentRect.width() / startRect.width().coerceAtLeast(1f)
        scaleY = currentRect.height() / startRect.height().coerceAtLeast(1f)
        currentRadius = computeF(startRadius, endRadius, process)
    }

    /**
     * Scales each edge about (cx, cy) into this rect: left 10, cx 50, scale 2 gives (10 − 50) × 2
     * + 50 = −30.
     */
    fun RectF.scaleByCenter(startRect: Rect, cx: Int, cy: Int, scale: Float): RectF {
        left = (startRect.left - cx) * scale + cx.toFloat()
        right = (startRect.right - cx) * scale + cx
        top = (startRect.top - cy) * scale + cy.toFloat()
        bottom = (startRect.bottom - cy) * scale + cy
        return this
    }

    fun RectF.scaleByCenter(startRect: RectF, cx: Int, cy: Int, scale: Float): RectF {
        left = (startRect.left - cx) * scale + cx
        right = (startRect.right - cx) * scale + cx
        top = (startRect.top - cy) * scale + cy
        bottom = (startRect.bottom - cy) * scale + cy
        return this
    }

    fun compute(from: Int, to: Int, process: Float): Int {
        // Rounds half up: from 0 to 5 at 0.5 gives 2.5, then 3.
        return ((to - from) * process + from).roundToInt()
    }

    fun compute(from: RectF, to: RectF, process: Float, dest: RectF) {
        dest.left = computeF(from.left, to.left, process)
        dest.top = computeF(from.top, to.top, process)
        dest.right = computeF(from.right, to.right, process)
        dest.bottom = computeF(from.bottom, to.bottom, process)
    }

    fun computeF(
        from: Float,
        to: Float,
        process: Float,
    ): Float = (to - from) * process + from
}
