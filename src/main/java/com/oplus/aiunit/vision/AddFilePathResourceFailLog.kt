/*
 * Builds a failure log message, only when invoked, by appending the captured throwable to a fixed
 * prefix.
 */
package com.oplus.aiunit.vision

public class AddFilePathResourceFailLog(
    private val throwable: Throwable,
) : () -> String {

    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("addFilePathResourceToMap fail: ")
            .append(throwable)
            .toString()
    }
}
