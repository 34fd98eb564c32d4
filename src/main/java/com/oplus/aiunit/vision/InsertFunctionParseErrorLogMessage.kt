/*
 * Lazily builds a parse-error log line with the column count and the raw custom row fields,
 * separated by a space. For example, 3 columns and "a,b" give "makeInsertFunction: parse err
 * return 3 a,b".
 */
package com.oplus.aiunit.vision

class InsertFunctionParseErrorLogMessage(
    private val columnFieldList: List<String>,
    private val customRowFields: String,
) : () -> String? {

    override fun invoke(): String? = buildString {
        append("makeInsertFunction: parse err return ")
        append("${columnFieldList.size}")
        append(" ")
        append("${customRowFields}")
    }

}
