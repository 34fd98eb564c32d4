/*
 * Supplies 0 as the maximum zoom scale; it is DefaultAnimationControl's default provider.
 */
package com.oplus.aiunit.vision

internal object ZeroMaxZoomScaleProvider : () -> Float {
    override fun invoke(): Float = 0F
}
