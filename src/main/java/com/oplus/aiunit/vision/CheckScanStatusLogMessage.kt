package com.oplus.aiunit.vision

/**
 * Log message of checkScanStatus while detecting.
 */
object CheckScanStatusLogMessage : () -> String? {
    /**
     * Fixed text, so one shared instance serves every call.
     */
    override fun invoke(): String? {
        return "[checkScanStatus] detecting"
    }
}
