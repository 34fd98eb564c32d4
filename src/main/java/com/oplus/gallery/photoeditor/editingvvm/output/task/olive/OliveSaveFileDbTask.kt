/*
 * Finishes publishing a saved Olive file in the media databases, reading all inputs from the
 * shared SaveData. It clears the pending flag on the result Uri and resolves the real file path
 * from it. It then optionally inserts a local media record, syncs that path and writes the tag
 * flags into the local record. It stores KEY_FILE_PATH and KEY_SAVE_FILE in SaveData, which the
 * other tasks in this package read. A missing required key ends the task quietly instead of
 * throwing.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.oplus.aiunit.vision.SavedFileTagFlagsConverter
import com.oplus.aiunit.vision.InsertReqFactory
import com.oplus.aiunit.vision.SaveFileContentValuesConverter
import com.oplus.aiunit.vision.UpdateReqFactory
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.seniorpicked.SeniorPickedScoreShare
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.standard_lib.file.File

class OliveSaveFileDbTask(
    override val saveData: SaveData,
    private val insertLocalMedia: Boolean,
) : ISaveTask {
    override fun run() {
        val context = saveData.find<Context>("KEY_CONTEXT", name) ?: return
        val resultUri = saveData.find<Uri>("KEY_RESULT_URI", name) ?: return
        val saveTagFlags = saveData.find<Int>("KEY_SAVE_TAG_FLAGS", name) ?: return
        val modelType = saveData.find<String>("KEY_MODEL_TYPE", name)
        val dataSource = saveData.find<DataSource>("KEY_DATA_SOURCE", name) ?: return
        val oriFilePath = dataSource.filePath
        // The source path is needed at the end for the senior-picked sync, so the task stops here,
        // before any database write.
        if (oriFilePath == null) return
        // 需要获取到最终的FilePath供后续流程使用
        context.contentResolver.update(resultUri, ContentValues().apply {
            put(MediaStore.MediaColumns.IS_PENDING, 0)
        }, null, null)
        // IS_PENDING has already been cleared by this point, so a null path aborts the task with
        // the row visible but no path published.
        val targetFilePath = MediaStoreUriHelper.getFilePathByUri(resultUri)
        if (targetFilePath == null) {
            GLog.e(TAG) { "run, failed with targetFilePath null." }
            return
        }
        // targetFile 修改增删Tag比并使用
        val targetFile = File(targetFilePath)
        val targetContentValues = saveData.find<ContentValues>("KEY_TARGET_CONTENT_VALUES", name) ?: return
        // The record is built from the id in the Uri's last segment (for example .../media/42
        // gives 42), the target file and the target ContentValues.
        if (insertLocalMedia) {
            val resultMediaId = ContentUris.parseId(resultUri)
            val resultMedia = InsertReqFactory.newBuilder(0, 0)
                .setConvert(SaveFileContentValuesConverter(
                    this, resultMediaId, targetFile, targetContentValues, 1))
                .build().exec()
            GLog.d(TAG, "insertLocalMedia, result uri = " + resultMedia)
        }
        var updateResult = false
        // These keys are written before the tag update, so later tasks get the final path even
        // when that update is skipped.
        saveData.data["KEY_FILE_PATH"] = targetFilePath
        saveData.data["KEY_SAVE_FILE"] = targetFile

        ApiDmManager.getMediaDBSyncDM().executeFilePathSync(arrayOf(targetFilePath))

        // The run block lets return@run skip only the tag update, so the senior-picked sync below
        // still happens.
        run {
            val mediaId = resultUri.parseId()
            // An id of zero or less skips the update and leaves updateResult false.
            if (mediaId <= 0) {
                GLog.e(TAG, "updateLocalMediaStore, failed with mediaId invalid for uri $resultUri")
                return@run
            }
            val updateCount = UpdateReqFactory.newBuilder(0, 0)
                .setConvert(SavedFileTagFlagsConverter(saveTagFlags, targetFile, 1))
                .setWhere("media_id = $mediaId")
                .build().exec()
            // Only at least one changed row counts as success; the value is just logged.
            updateResult = updateCount!! > 0
        }

        GLog.d(TAG) { "run, updateResult=$updateResult" }
        // This runs whatever the update result was.
        SeniorPickedScoreShare().syncSetAsSeniorPickedData(modelType, oriFilePath, targetFilePath)
    }

    override val name: String = "OliveSaveFileDbTask"

    companion object {
        private const val TAG = "OliveSaveFileDbTask"
    }
}
