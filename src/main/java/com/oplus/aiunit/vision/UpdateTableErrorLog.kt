/*
 * Supplies a fixed error log message for a failed table update.
 */
package com.oplus.aiunit.vision

object UpdateTableErrorLog : Function0<String> {
    override fun invoke(): String {
        val msg = "updateToTable,err"
        return msg
    }
}
