/*
 * Holds a fraction as an integer numerator over an integer denominator.
 */
package com.oplus.gallery.standard_lib.codec.player

/**
 * 视频信息辅助类
 */
data class MediaRational(var numerator: Int, var denominator: Int) {

    /**
     * Truncates the scaled value, for example 29.97 with denominator 100 gives 2997/100.
     */
    constructor(value: Float, denominator: Int) : this((value * denominator).toInt(), denominator)

    /**
     * Computed once at construction, so later changes to numerator or denominator do not update
     * it.
     */
    val decimal = numerator.toFloat() / denominator.toFloat()
}
