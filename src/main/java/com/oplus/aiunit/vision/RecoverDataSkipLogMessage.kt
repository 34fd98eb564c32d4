package com.oplus.aiunit.vision

/**
 * Constant log message used when recovering olive data is skipped.
 */
object RecoverDataSkipLogMessage : () -> String? {
    override fun invoke() = "[notifyRecoverData] olivePhoto is not invalid, finish self"
}
