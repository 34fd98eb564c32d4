/*
 * Supplies a fixed log message for an insert whose sizes do not match.
 */
package com.oplus.aiunit.vision

object InsertSizeMismatchLog : Function0<String> {
    override fun invoke(): String {
        val msg = "processInsertFail, size not equal. not allow retry"
        return msg
    }
}
