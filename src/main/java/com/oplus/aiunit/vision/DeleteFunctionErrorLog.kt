/*
 * Lazy log message for a parse failure in makeDeleteFunction: the column field count, a space,
 * then customRowFields.
 */
package com.oplus.aiunit.vision

class DeleteFunctionErrorLog(val columnFieldList: List<String>, val customRowFields: String) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("makeDeleteFunction: parse err return ").append(
            columnFieldList.size
        ).append(' ').append(customRowFields).toString()
    }
}
