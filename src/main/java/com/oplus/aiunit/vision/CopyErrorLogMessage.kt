/*
 * Formats a copy-selection error log line from the captured throwable on each invoke.
 */
package com.oplus.aiunit.vision

class CopyErrorLogMessage(private val error: Throwable) : () -> String? {
    override fun invoke(): String = buildString {
        append("[copySelectFiles] error:").append(error)
    }
}
