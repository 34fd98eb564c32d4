/*
 * Supplies 0 as the horizontal over-fling distance; it is DefaultAnimationControl's default.
 */
package com.oplus.aiunit.vision

internal object ZeroOverFlingDistanceXProvider : () -> Float {
    override fun invoke(): Float = 0F
}
