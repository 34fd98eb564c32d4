/*
 * Supplies a fixed log line for an integration UI transition that lacks its gesture token.
 */
package com.oplus.aiunit.vision

object SlideDownIntegrationLog : () -> String? {
    override fun invoke(): String? {
        return "[handleSlideDownEventForIntegrationUITransition] hasIntegrationUI transition, but no integrationUIGestureToken!!!"
    }
}
