/*
 * Formats a log line for a failed file-name list query, appending the throwable.
 */
package com.oplus.aiunit.vision

class FileNameQueryErrorLogger(val error: Throwable) : () -> String? {

    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[queryFileNameList] failed! error: ").append(error).toString()
    }
}
