/*
 * Formats a saveJsonToUri failure log line using the throwable's string form.
 */
package com.oplus.aiunit.vision

class SaveJsonFailureLogMessage(private val error: Throwable) : () -> String? {
    override fun invoke(): String? {
        return "saveJsonToUri fail: $error"
    }
}
