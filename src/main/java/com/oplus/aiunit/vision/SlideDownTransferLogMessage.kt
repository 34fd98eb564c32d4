/*
 * Builds a log line tagged for handleSlideDownEventForIntegrationUITransition with the
 * isTransferSuccess flag.
 */
package com.oplus.aiunit.vision

class SlideDownTransferLogMessage(private val isTransferSuccess: Boolean) : () -> String {
    override fun invoke(): String {
        return StringBuilder(
            "[handleSlideDownEventForIntegrationUITransition] "
        ).append("isTransferSuccess=").append(isTransferSuccess).toString()
    }
}
