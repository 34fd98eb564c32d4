/*
 * Builds a log line with the selection count, where a null count prints as "null".
 */
package com.oplus.aiunit.vision

class SelectionCountMessage(
    private val count: Int?
) : () -> String? {
    override fun invoke(): String {
        return "[subscribeStatesFromViewModel] selectionCount=$count"
    }
}
