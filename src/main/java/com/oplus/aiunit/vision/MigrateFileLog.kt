/*
 * Builds a deferred success log for a file migration; at invoke time startTime and the message
 * prefix go to CostTimeFormatter.appendCostTime, whose result is the message.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.fileaccess.data.FileResponse

class MigrateFileLog(
    private val newFileResponse: FileResponse?,
    private val startTime: Long,
) : () -> String? {
    override fun invoke(): String? {
        return CostTimeFormatter.appendCostTime(
            startTime,
            StringBuilder("<migrateSrcFileToDstFile> saveToNewFile OK. fileResponse=")
                .append(newFileResponse).append(" cost time=")
        )
    }
}
