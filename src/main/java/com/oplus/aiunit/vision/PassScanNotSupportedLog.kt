package com.oplus.aiunit.vision

/**
 * Log message when image does not support pass scan.
 */
object PassScanNotSupportedLog : () -> String? {
    /**
     * The message is fixed, so one object instance serves every call.
     */
    override fun invoke(): String? {
        return "[queryGooglePassScanState] this image is not support"
    }
}
