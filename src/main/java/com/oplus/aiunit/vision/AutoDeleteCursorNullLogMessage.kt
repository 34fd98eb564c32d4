package com.oplus.aiunit.vision

/**
 * Fixed message, built only when invoked.
 */
private object AutoDeleteCursorNullLogMessage : () -> String? {
    override fun invoke(): String? = "getAutoDeleteEntrys, cursor is null"
}
