/*
 * Supplies a fixed log message marking the end of startCshotPage.
 */
package com.oplus.aiunit.vision

/**
 * [startCshotPage]
 */
object CshotPageEndMessage : Function0<String?> {
    override fun invoke(): String? = "[startCshotPage] startCshotPage end."
}
