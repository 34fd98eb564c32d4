/*
 * Lazily builds the copyFileToProjectDir log line, formatting the file response only when the
 * logger invokes it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.fileaccess.data.FileResponse

/**
 * Lazy log message for file copy operations
 */
class FileCopyLogMessage(
    private val response: FileResponse
) : () -> String? {

    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("copyFileToProjectDir, response=")
            .append(response)
            .toString()
}
