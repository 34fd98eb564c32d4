/*
 * Formats the unlock failure log line on demand from the throwable's string form.
 */
package com.oplus.aiunit.vision

class UnlockFileErrorMessage(private val throwable: Throwable) : () -> String {
    override fun invoke(): String {
        return "unlockFile, fail: $throwable"
    }
}
