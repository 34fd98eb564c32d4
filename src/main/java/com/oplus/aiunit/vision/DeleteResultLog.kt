/*
 * Builds a log line for a delete, reporting the file deletion result, the database update count
 * and the file path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask

internal class DeleteResultLog(
    private val fileDeleteResult: Boolean,
    private val dbUpdateCount: Int?,
    private val filePath: String
) : () -> String? {
    override fun invoke(): String? {
        // Only the path passed through PathMask is written, never the raw file path.
        return LogMessageBuilder.newLogBuilder("processDelete, fileResult = ")
            .append(fileDeleteResult)
            .append(", dbResult = ").append(dbUpdateCount)
            .append(", file = ").append(PathMask.mask(filePath))
            .append(')').toString()
    }
}
