/*
 * Supplies 0 as the over-scroll distance; it is DefaultAnimationControl's default provider.
 */
package com.oplus.aiunit.vision

internal object ZeroOverScrollDistanceProvider : () -> Float {
    override fun invoke(): Float = 0F
}
