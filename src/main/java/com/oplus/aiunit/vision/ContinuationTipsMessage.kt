/*
 * Builds a log line, only when invoked, with the two flags captured at construction that relate to
 * showing continuation tips.
 */
package com.oplus.aiunit.vision

class ContinuationTipsMessage(
    private val hasIntegrationUITransition: Boolean,
    private val isUnfoldedOnMultiDisplayDevice: Boolean
) : () -> String? {
    override fun invoke(): String {
        return "[showContinuationTips] hasIntegrationUITransition=${hasIntegrationUITransition}, isUnfoldedOnMultiDisplayDevice=${isUnfoldedOnMultiDisplayDevice}"
    }
}
