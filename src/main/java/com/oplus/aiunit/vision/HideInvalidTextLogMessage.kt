/*
 * Supplies a fixed log message reporting invalid image parameters while hiding watermark text
 * sources.
 */
package com.oplus.aiunit.vision

object HideInvalidTextLogMessage : () -> String {
    override fun invoke(): String {
        return "[hideInvalidTextSourceInWatermark] invalid image params"
    }
}
