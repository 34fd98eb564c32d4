/*
 * Builds a log message on demand; blur is reported as on only when there is no integration UI
 * transition.
 */
package com.oplus.aiunit.vision

class BlurDecisionLog(private val hasIntegrationUITransition: Boolean) : () -> String {
    override fun invoke(): String {
        return "[findBitmapFromBitmapMapping] Use temp bitmap, do blur is ${!hasIntegrationUITransition}"
    }
}
