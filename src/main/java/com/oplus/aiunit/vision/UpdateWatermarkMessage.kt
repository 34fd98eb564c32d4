/*
 * Supplies a fixed log message marking a watermark update.
 */
package com.oplus.aiunit.vision

object UpdateWatermarkMessage : () -> String? {
    override fun invoke(): String = "[updateWatermark]"
}
