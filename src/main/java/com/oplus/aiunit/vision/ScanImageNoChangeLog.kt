package com.oplus.aiunit.vision

/**
 * Log message for an image scan that changed nothing.
 */
internal object ScanImageNoChangeLog : () -> String {
    /**
     * Stateless, so one shared instance serves every log call.
     */
    override fun invoke() = "scanImage. Nothing insert or update. "
}
