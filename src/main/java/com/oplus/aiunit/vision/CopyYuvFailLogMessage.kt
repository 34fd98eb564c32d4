/*
 * Builds a log message for a failed copyYuvToFileAndGetUri call by appending the held Throwable to
 * a fixed prefix.
 */
package com.oplus.aiunit.vision

class CopyYuvFailLogMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("copyYuvToFileAndGetUri fail: ")
            .append(e)
            .toString()
    }
}
