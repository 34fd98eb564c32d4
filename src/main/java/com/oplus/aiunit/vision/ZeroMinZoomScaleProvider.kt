/*
 * Supplies 0 as the minimum zoom scale; it is DefaultAnimationControl's default provider.
 */
package com.oplus.aiunit.vision

internal object ZeroMinZoomScaleProvider : () -> Float {
    override fun invoke(): Float = 0F
}
