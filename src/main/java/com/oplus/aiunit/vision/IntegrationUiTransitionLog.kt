/*
 * Supplies one fixed log message through a single shared instance.
 */
package com.oplus.aiunit.vision

internal object IntegrationUiTransitionLog : () -> String? {
    override fun invoke(): String = "[tryToHideIntegrationUITransition] hasIntegrationUITransition is false"
}
