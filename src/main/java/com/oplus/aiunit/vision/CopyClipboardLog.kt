/*
 * Supplies a fixed log message reporting that the saved result is missing.
 */
package com.oplus.aiunit.vision

internal object CopyClipboardLog : () -> String? {
    override fun invoke(): String = "[copySavedResultToClipboard] savedResult is null!"
}
