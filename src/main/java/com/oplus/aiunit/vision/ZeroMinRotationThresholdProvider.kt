/*
 * Supplies 0 as the minimum rotation threshold; it is DefaultAnimationControl's default provider.
 */
package com.oplus.aiunit.vision

internal object ZeroMinRotationThresholdProvider : () -> Float {
    override fun invoke(): Float = 0F
}
