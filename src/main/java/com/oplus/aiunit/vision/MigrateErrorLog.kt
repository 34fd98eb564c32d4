package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.fileaccess.data.FileResponse

/** Log message for a failed save to the new file during migration. */
class MigrateErrorLog(val response: FileResponse?) : () -> String? {
    /**
     * The response is appended through its own string form.
     */
    override fun invoke() = LogMessageBuilder.newLogBuilder(
        "<migrateSrcFileToDstFile> saveToNewFile error. fileResponse=",
    ).append(response).toString()
}
