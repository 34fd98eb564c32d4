/*
 * Lazily builds a size mismatch log message, passing the column field list and the builder to
 * ListJoiner.sizeToString for the result.
 */
package com.oplus.aiunit.vision

class UpdateFunctionSizeMismatchLog(
    private val columnFieldList: List<String>
) : () -> String? {

    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("makeUpdateFunction: size is not same fieldCount=")
        return ListJoiner.sizeToString(columnFieldList, builder)
    }
}
