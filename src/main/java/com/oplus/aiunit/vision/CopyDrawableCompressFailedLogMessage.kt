package com.oplus.aiunit.vision

/**
 * Log message for a failed bitmap compression in copyDrawableResourceToFiles.
 */
object CopyDrawableCompressFailedLogMessage : () -> String? {
    /**
     * Fixed text, so one shared instance serves every failure.
     */
    override fun invoke(): String? {
        return "copyDrawableResourceToFiles compressBitmap failed"
    }
}
