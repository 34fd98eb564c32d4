/*
 * Supplies 0 as the minimum scale threshold; it is DefaultAnimationControl's default provider.
 */
package com.oplus.aiunit.vision

internal object ZeroMinScaleThresholdProvider : () -> Float {
    override fun invoke(): Float = 0F
}
