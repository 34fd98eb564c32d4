/*
 * Supplies 0 as the over-zoom-in scale; it is DefaultAnimationControl's default provider.
 */
package com.oplus.aiunit.vision

internal object ZeroOverZoomInScaleProvider : () -> Float {
    override fun invoke(): Float = 0F
}
