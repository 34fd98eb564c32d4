/*
 * TypeEvaluator that blends either two Color values or two Rect values, picked by the mode given
 * at construction: MODE_COLOR blends colors, and every other mode blends rectangles.
 */
package com.oplus.aiunit.vision

import android.animation.TypeEvaluator
import android.graphics.Color
import android.graphics.Rect

import com.oplus.gallery.foundation.util.math.MathUtil

import kotlin.math.roundToInt

class ColorRectTypeEvaluator(private val mode: Int) : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
        return when (mode) {
            MODE_COLOR -> {
                // Both values must be Color when mode is MODE_COLOR, or the cast throws
                // ClassCastException; the result comes from the float Color.valueOf, so it is
                // always an sRGB color.
                val startColor = startValue as Color
                val endColor = endValue as Color
                Color.valueOf(
                    MathUtil.mix(startColor.red(), endColor.red(), fraction),
                    MathUtil.mix(startColor.green(), endColor.green(), fraction),
                    MathUtil.mix(startColor.blue(), endColor.blue(), fraction),
                    MathUtil.mix(startColor.alpha(), endColor.alpha(), fraction)
                )
            }
            else -> {
                val startRect = startValue as Rect
                val endRect = endValue as Rect
                // Each edge is mixed as a float and then rounded with roundToInt, so 2.5 becomes 3
                // and -2.5 becomes -2.
                Rect(
                    MathUtil.mix(startRect.left.toFloat(), endRect.left.toFloat(), fraction).roundToInt(),
                    MathUtil.mix(startRect.top.toFloat(), endRect.top.toFloat(), fraction).roundToInt(),
                    MathUtil.mix(startRect.right.toFloat(), endRect.right.toFloat(), fraction).roundToInt(),
                    MathUtil.mix(startRect.bottom.toFloat(), endRect.bottom.toFloat(), fraction).roundToInt()
                )
            }
        }
    }
    companion object {
        const val MODE_COLOR = 0
    }
}
