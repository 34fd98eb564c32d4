package com.oplus.aiunit.vision

/**
 * Builds the log message for a failure while reading the last record map.
 */
class LastRecordMapFailLog(
    private val throwable: Throwable
) : () -> String? {
    override fun invoke(): String? {
        // The text holds throwable.toString(), the class name and message, without the stack
        // trace.
        return StringBuilder("getLastRecordMap, fail: ")
            .append(throwable)
            .toString()
    }
}
