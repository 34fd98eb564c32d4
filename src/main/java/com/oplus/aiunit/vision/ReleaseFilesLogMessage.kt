/*
 * Builds, only when invoked, the log line for moving release files through MediaStore.
 * ListLogHelper appends the file list after the size prefix.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo

class ReleaseFilesLogMessage(private val releaseFiles: List<BaseImageInfo>) : () -> String? {
    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("moveReleaseFilesByMediaStore, selectedFiles size = ")
        return ListLogHelper.appendToLog(releaseFiles, builder)
    }
}
