package com.oplus.aiunit.vision

/**
 * Log message of onPreviewAreaSizeRequested for invalid arguments.
 */
object PreviewAreaSizeInvalidLogMessage : () -> String? {
    override fun invoke(): String? {
        // Fixed text with no argument values, so one instance serves every call.
        return "[onPreviewAreaSizeRequested] invalid args size"
    }
}
