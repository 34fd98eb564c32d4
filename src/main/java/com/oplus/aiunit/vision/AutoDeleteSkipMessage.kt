/*
 * Supplies a fixed log message for when auto deletion of expired files is skipped.
 */
package com.oplus.aiunit.vision

object AutoDeleteSkipMessage : () -> String? {
    override fun invoke(): String? {
        return "autoDeleteExpiredFile, not need delete, return"
    }
}
