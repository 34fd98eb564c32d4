/*
 * Builds, only when invoked, a log line holding the raw JSON string given to fromJson.
 */
package com.oplus.aiunit.vision

/**
 * Log json parse input string.
 */
class JsonParseLog(
    private val jsonAry: String,
) : () -> String? {

    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("fromJson: ")
            .append(jsonAry)
            .toString()
}
