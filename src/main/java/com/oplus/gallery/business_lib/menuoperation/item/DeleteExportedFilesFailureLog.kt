/*
 * Builds, on each call, a log message reporting a failed deletion of exported files, with the
 * throwable appended.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.LogTextBuilderUtils

class DeleteExportedFilesFailureLog(private val throwable: Throwable) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("deleteExportedFiles, fail: ").append(throwable).toString()
}
