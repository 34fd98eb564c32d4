/*
 * Supplies a fixed log message, built only when invoked, for a null watermark.
 */
package com.oplus.aiunit.vision

object AddWatermarkNullMessage : () -> String? {
    override fun invoke(): String = "[addWatermark] watermark is null, return rotatedTexture"
}
