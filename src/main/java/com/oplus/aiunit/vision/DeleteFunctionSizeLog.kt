/*
 * Lazily builds the log text for a field-count mismatch, letting ListJoiner append the size of the
 * column field list.
 */
package com.oplus.aiunit.vision

class DeleteFunctionSizeLog(columnFieldList : List<String>) : () -> String {
    private val columnFieldList : List<String>;
    init {
        this.columnFieldList = columnFieldList
    }
    override fun invoke(): String {
        return ListJoiner.sizeToString(
            columnFieldList,
            LogMessageBuilder.newLogBuilder("makeDeleteFunction: size is not same fieldCount=")
        )
    }
}
