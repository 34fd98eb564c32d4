package com.oplus.gallery.common

import com.oplus.gallery.foundation.util.math.MathUtil as FoundationMathUtil

/**
 * The math helpers of the photo pager: log2 steps of scales for tile levels and the bounds of
 * mapped corners.
 */
object MathUtil {
    @JvmStatic
    fun floorLog2(value: Float): Int = FoundationMathUtil.floorLog2(value)

    @JvmStatic
    fun ceilLog2(value: Float): Int = FoundationMathUtil.ceilLog2(value)

    /**
     * The smallest value; NaN for no values.
     */
    @JvmStatic
    fun min(values: Array<Float>): Float = values.minOrNull() ?: Float.NaN

    /**
     * The largest value; NaN for no values.
     */
    @JvmStatic
    fun max(values: Array<Float>): Float = values.maxOrNull() ?: Float.NaN
}
