/*
 * Builds the clipboard copy failure log line lazily, appending the exception to a fixed prefix
 * only when invoked.
 */
package com.oplus.aiunit.vision

class CopyClipboardFailLogSupplier(val e: Throwable) : () -> String? {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("[copySavedResultToClipboard] copy fail, exception: ")
            .append(e)
            .toString()
    }
}
