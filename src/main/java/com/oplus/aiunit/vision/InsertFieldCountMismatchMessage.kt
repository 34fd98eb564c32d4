/*
 * Builds the mismatch log text by passing the column field list and the prefix builder to
 * ListLogAppender.sizeToString.
 */
package com.oplus.aiunit.vision

class InsertFieldCountMismatchMessage(private val columnFieldList: List<String>) : () -> String? {
    override fun invoke(): String? {
        val builder = LogMessageBuilder
            .newLogBuilder("makeInsertFunction: size is not same fieldCount=")
        return ListLogAppender.sizeToString(columnFieldList, builder)
    }
}
