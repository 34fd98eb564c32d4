/*
 * Lazily provides constant log text for a completed display-listener unregistration.
 */
package com.oplus.aiunit.vision

private object UnregisterDisplayLog : () -> String? {
    override fun invoke(): String? {
        return "[unregisterDisplayListenerIfNeeded] done"
    }
}
