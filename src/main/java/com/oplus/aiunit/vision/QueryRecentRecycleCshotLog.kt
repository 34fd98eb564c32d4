/*
 * Formats a log line reporting how many IDs the recent recycle query returned.
 */
package com.oplus.aiunit.vision

internal class QueryRecentRecycleCshotLog(private val queryResultSet: Set<Long>) :
    Function0<String?> {
    override fun invoke(): String? {
        return buildString {
            append("[queryRecentRecycleCshotId] queryResultSet size=")
            append(queryResultSet.size)
        }
    }
}
