/*
 * Supplies the fixed face query failure log line through one shared INSTANCE field.
 */
package com.oplus.aiunit.vision

class QueryFaceDhFailLogMessage : () -> String? {
    override fun invoke(): String = "query face dh fail"

    companion object {
        @JvmField
        val INSTANCE = QueryFaceDhFailLogMessage()
    }
}
