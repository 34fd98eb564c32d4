/*
 * Copies the internally saved file into a public directory and records the result in SaveData for
 * later tasks. The source file is read from saveFileKey, which defaults to KEY_TEMP_FILE. The
 * target directory is chosen from the origin path and cshot id, and the name and compression
 * format come from KEY_SAVE_FILE_NAME and the origin MIME type. On success the task overwrites
 * KEY_SAVE_FILE, KEY_FILE_PATH and KEY_RESULT_URI, and the final check throws only when SaveData
 * holds no result URI at all.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveFileRules
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

class SaveToExternalDirTask(
    override val saveData: SaveData,
    val saveFileKey: String = "KEY_TEMP_FILE"
) : ISaveTask {
    companion object {
        const val TAG = "SaveToExternalDirTask"
    }

    override val name: String = TAG

    override fun run() {
        // A missing context, source file, name or tag flags value ends the task silently before
        // the URI check, so none of these raises an exception.
        val context = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        val originVals = saveData.find<ContentValues>("KEY_ORIGIN_CONTENT_VALUES", TAG)
        val mimeType = originVals?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        val saveFile = saveData.find<File>(saveFileKey, TAG) ?: return
        val saveFileName = saveData.find<String>("KEY_SAVE_FILE_NAME", TAG) ?: return
        val saveTagFlag = saveData.find<Int>("KEY_SAVE_TAG_FLAGS", TAG) ?: return

        val originSourceFile = originVals?.getAsString(MediaStore.MediaColumns.DATA)
        // -1 is used when the origin values are absent or lack cshot_id.
        val cShotId = originVals?.getAsLong("cshot_id") ?: -1L
        val targetDir = SaveFileRules.getSaveTargetDir(originSourceFile, cShotId)

        val targetSaveFile = FilePathUtils.switchToPublicDir(
            BitmapSaveHelper.getSaveFile(
                context,
                targetDir,
                saveFileName,
                BitmapSaveHelper.getCompressFormatByMimeType(mimeType)
            ),
            true
        )
        val targetVals = saveData.find<ContentValues>("KEY_TARGET_CONTENT_VALUES", TAG) ?: return
        // The tag flags are put into the target values before the copy, so the helper receives
        // them along with the other target values.
        targetVals.put("tagflags", saveTagFlag)
        val res = BitmapSaveHelper.saveToNewFileIfExists(
            context,
            targetSaveFile,
            saveFile,
            targetVals,
            true,
            false,
            true
        )
        // A null result skips every SaveData update, and the check below then decides whether the
        // task fails.
        if (res != null) {
            GLog.d(TAG, "run, isSuccess=${res.isSuccess} file=${PathMask.mask(targetSaveFile.absolutePath)}")
            res.file?.let {
                saveData.data["KEY_SAVE_FILE"] = it
                saveData.data["KEY_FILE_PATH"] = it.absolutePath
            }
            res.uri?.let {
                saveData.data["KEY_RESULT_URI"] = it
            }
        }
        // This tests SaveData rather than res, so a URI stored by an earlier task also passes.
        if (saveData.data["KEY_RESULT_URI"] == null) {
            throw SaveTaskException(2, "SaveToExternalDir failed,no uri")
        }
    }
}
