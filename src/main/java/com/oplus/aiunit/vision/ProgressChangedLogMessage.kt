/*
 * Formats a progress log line with the given value and a fixed max of 2.
 */
package com.oplus.aiunit.vision

class ProgressChangedLogMessage(
    private val compositionTextSize: Int,
) : () -> String {
    override fun invoke(): String {
        return appendIntString(newLogBuilder("[onProgressChanged] progress: "), compositionTextSize, ", max: 2")
    }
}
