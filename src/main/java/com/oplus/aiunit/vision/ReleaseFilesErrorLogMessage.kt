package com.oplus.aiunit.vision

/**
 * Builds a log text from the error raised while releasing local media files.
 */
private class ReleaseFilesErrorLogMessage(
    private val e: Throwable
) : () -> String? {
    override fun invoke(): String? {
        return "[buildReleaseFilesOperationForLocalMedia] error:$e"
    }
}
