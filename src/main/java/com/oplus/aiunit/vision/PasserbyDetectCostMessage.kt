/*
 * Builds a log line on demand, as a () -> String?, giving how many milliseconds passerby detection
 * took from start to success, with "ms" appended.
 */
package com.oplus.aiunit.vision

internal class PasserbyDetectCostMessage(private val duration: Long) : () -> String? {

    override fun invoke(): String? {
        return TextFormatter.appendLongString(
            LogMessageBuilder.newLogBuilder("[updatePasserbyDetectViewState] from start to success cost time:"),
            duration,
            "ms"
        )
    }
}
