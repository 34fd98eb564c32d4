/*
 * Deletes records whose _data column matches the given file paths, issuing one DeleteReq per batch
 * and logging each deleted count.
 */
package com.oplus.gallery.business_lib.model.data.label

import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

object LabelDataHelper {
    fun deleteLabelImageByMediaIdList(filePaths: MutableList<String>) {
        // An empty list is logged and returns early without touching the database.
        if (filePaths.isEmpty()) {
            GLog.w("LabelDataHelper", "deleteLabelImageByMediaIdList, filePaths is empty!")
            return
        }
        try {
            // Paths are split into batches of up to 999; each batch's where clause is built for
            // that batch size and bound to the batch's paths as arguments.
            BatchProcess.doBatch(
                filePaths,
                999
            ) { batchFilePaths ->
                GLog.d(
                    "LabelDataHelper",
                    "deleteLabelImageByMediaIdList, delete count = " + DeleteReq.Builder()
                        .setDaoType(0)
                        .setTableType(10)
                        .setWhere(DatabaseUtils.getWhereQueryIn("_data", batchFilePaths.size))
                        .setWhereArgs(batchFilePaths.toTypedArray())
                        .build()
                        .exec()
                )
                emptyList<String>()
            }
        } catch (e: Exception) {
            // Any exception from batching or deletion is logged and swallowed, so callers get no
            // failure signal.
            GLog.e("LabelDataHelper", "deleteLabelImageByMediaIdList, e = ", e)
        }
    }
}
