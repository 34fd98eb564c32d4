/*
 * Supplies 0 as the over-zoom-out scale; it is DefaultAnimationControl's default provider.
 */
package com.oplus.aiunit.vision

internal object ZeroOverZoomOutScaleProvider : () -> Float {
    override fun invoke(): Float = 0F
}
