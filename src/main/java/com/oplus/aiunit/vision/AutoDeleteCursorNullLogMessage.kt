/*
 * Returns a fixed log text reporting that the query cursor was null.
 */
package com.oplus.aiunit.vision

internal object AutoDeleteCursorNullLogMessage : () -> String? {
    override fun invoke(): String? = "getAutoDeleteEntrys, cursor is null"
}
