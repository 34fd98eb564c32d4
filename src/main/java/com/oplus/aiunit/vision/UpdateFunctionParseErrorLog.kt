/*
 * Builds a parse error log line for an update function, giving the column field count and the
 * custom row fields.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

class UpdateFunctionParseErrorLog(private val columnFieldList: List<String>, private val customRowFields: String) : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String = "makeUpdateFunction: parse err return " + columnFieldList.size + ' ' + customRowFields
}
