/*
 * Supplies a fixed log message marking the start of startCshotPage.
 */
package com.oplus.aiunit.vision

internal object StartCshotPageLog : Function0<String?> {
    override fun invoke(): String? {
        return "[startCshotPage] startCshotPage start."
    }
}
