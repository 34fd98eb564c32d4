/*
 * Supplies 0 as the vertical over-fling distance; it is DefaultAnimationControl's default.
 */
package com.oplus.aiunit.vision

internal object ZeroOverFlingDistanceYProvider : () -> Float {
    override fun invoke(): Float = 0F
}
