/*
 * Lazily builds a log message reporting a file decode failure with its throwable.
 */
package com.oplus.aiunit.vision

internal class DecodeFileErrorLogMessage(private val throwable: Throwable) : () -> String? {
    override fun invoke(): String {
        return "decodeFile, error: $throwable"
    }
}
