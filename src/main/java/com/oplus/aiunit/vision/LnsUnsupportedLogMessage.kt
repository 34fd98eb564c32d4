package com.oplus.aiunit.vision

/**
 * Log message for a media item that is not an original file, so L&S cannot run.
 */
object LnsUnsupportedLogMessage : () -> String? {
    /**
     * The function type allows null, but this always returns the same fixed text.
     */
    override fun invoke(): String {
        return "[checkIsSupportLns] mediaItem is not a original file,  unable to execute L&S"
    }
}
