/*
 * Acts on the original file after an edit has been saved, according to the OriginFileProcessType
 * in saveData. DELETE removes the file, marks its media row invalid and passes the path to cloud
 * sync. RECYCLE moves the file to the recycle bin. Any other type does nothing. run needs
 * KEY_SAVE_FILE, KEY_CONTEXT, KEY_ORIGIN_FILE_PROCESS_TYPE and KEY_ORIGIN_CONTENT_VALUES, and
 * returns early if any is missing. Subclasses can override convertProcessType to remap the stored
 * type before the branch is chosen.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.recycleBin.RecycleHelper
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.output.OriginFileProcessType
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.standard_lib.file.File

/**
 * Base task for processing origin file.
 */
open class ProcessOriginFileTask(override val saveData: SaveData) : ISaveTask {
    override val name: String = "ProcessOriginFileTask"

    override fun run() {
        // The save file is only checked for presence: the original is never touched unless a save
        // file was recorded.
        saveData.find<File>("KEY_SAVE_FILE", name) ?: return
        val context = saveData.find<Context>("KEY_CONTEXT", name) ?: return
        var originFileProcessType = saveData.find<OriginFileProcessType>("KEY_ORIGIN_FILE_PROCESS_TYPE", name) ?: return
        val originContentValues = saveData.find<ContentValues>("KEY_ORIGIN_CONTENT_VALUES", name) ?: return

        // Both values come from the origin media row, and either one may be null.
        val originFilePath = originContentValues.getAsString("_data")
        val mediaId = originContentValues.getAsInteger("media_id")

        // A null or empty path ends the task before convertProcessType is called.
        if (TextUtils.isEmpty(originFilePath)) {
            GLog.w(name, 3, "run, filePath empty")
            return
        }

        // The branch follows the converted type, not the stored one.
        originFileProcessType = convertProcessType(originFileProcessType)
        when (originFileProcessType) {
            OriginFileProcessType.DELETE -> {
                val deleteFilePath = originFilePath!!
                // DELETE needs media_id in the origin values; the !! throws if it is absent.
                val originMediaId = mediaId!!
                val originFile = File(deleteFilePath)
                // A missing file ends the branch before any row update or cloud sync call.
                if (!originFile.exists()) {
                    GLog.e(name, 3, "processDelete, file doesn't exist")
                    return
                }

                // The Boolean delete result is only logged, so the row update below runs even when
                // the delete fails.
                val deleteResult = FileAccessManager.getInstance().delete(
                    context,
                    DeleteFileRequest.Builder()
                        .setFile(originFile)
                        .setImage(true)
                        .setMediaId(originMediaId)
                        .builder(),
                )
                val select = "media_id  = ? "
                val whereArgs = arrayOf(originMediaId.toString())
                // Every row matching the origin media id gets media_id set to 0 and invalid set to
                // 1, and the row count is only logged.
                val updateResult = UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(32)
                    .setWhere(select)
                    .setWhareArgs(whereArgs)
                    // The row of the deleted origin is marked invalid, as media sync marks a row
                    // whose file is gone.
                    .setConvert(ContentValuesConvert(ContentValues().apply { put("media_id", 0); put("invalid", 1) }))
                    .build()
                    .exec()
                // The cloud sync manager is given the path of the deleted original.
                ApiDmManager.getCloudSyncDM().syncReplaceCloudFile(deleteFilePath)

                GLog.d(name, 3) {
                    getDeleteOriginResultInfo(
                        deleteResult,
                        updateResult,
                        deleteFilePath,
                    )
                }
            }

            OriginFileProcessType.RECYCLE -> {
                val recycleFilePath = originFilePath!!
                // RECYCLE works on the media item path resolved from the file path; if none is
                // found, nothing is recycled.
                val originItemPath = LocalMediaDataHelper.getPathByFilePath(recycleFilePath)
                if (originItemPath == null) {
                    GLog.w(name, 3, "processRecycle, cannot get mediaItemPath")
                    return
                }
                val recycleHelper = RecycleHelper()
                // The original is recycled as a one-item list, and its Int result is only logged.
                val result = recycleHelper.recycle(listOf(originItemPath), true)
                GLog.d(name, 5) { getDeleteOriginResultInfo(result) }
            }

            else -> {}
        }
    }

    /**
     * Hook for subclasses. The base class returns the type unchanged, so the stored type decides
     * the branch.
     */
    open fun convertProcessType(inputType: OriginFileProcessType): OriginFileProcessType {
        return inputType
    }

    companion object {
        /**
         * Two overloads share this name and are chosen by their arguments: three arguments for the
         * DELETE log, one Int for the RECYCLE log.
         */
        private fun getDeleteOriginResultInfo(
            delOriginFile: Boolean,
            result: Int?,
            originFilePath: String?,
        ): String {
            return "deleteOrigin " + "file delete result=" + delOriginFile + " MediaTable result=" + result + " originFilePath=" + originFilePath
        }

        private fun getDeleteOriginResultInfo(result: Int): String? {
            return "recycle result=$result"
        }
    }
}
