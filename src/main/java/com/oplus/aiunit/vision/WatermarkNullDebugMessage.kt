/*
 * Supplies the fixed log line for when addWatermark has no watermark and returns the rotated
 * texture.
 */
package com.oplus.aiunit.vision

object WatermarkNullDebugMessage : Function0<String> {
    override fun invoke(): String = "[addWatermark] watermark is null, return rotatedTexture"
}
