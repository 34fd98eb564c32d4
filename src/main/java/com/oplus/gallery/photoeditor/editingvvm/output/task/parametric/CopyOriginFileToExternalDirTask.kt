/*
 * Looks up the parametric project recorded for the edited file and copies that project's original
 * file into the edited file's save directory under the requested save name. It then publishes the
 * copy's file, path and uri into saveData and syncs the uri into the media database. Inputs come
 * from saveData under KEY_CONTEXT, KEY_ORIGIN_CONTENT_VALUES and KEY_SAVE_FILE_NAME. If an input,
 * the project or its original path is missing, run returns without error and writes no outputs.
 * Once a project original is found, lack of space throws SaveTaskException code 1 and a failed
 * copy throws code 3.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.parametric

import android.content.ContentValues
import android.content.Context
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.photoeditor.ParametricProjectDataHelper
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveFileRules
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

/**
 * Copies the project's original file to the external save directory.
 *
 * The destination directory is resolved by [SaveFileRules.getSaveTargetDir].
 */
class CopyOriginFileToExternalDirTask(override val saveData: SaveData) : ISaveTask {
    companion object {
        private const val TAG = "CopyOriginFileToExternalDirTask"
    }

    override val name: String = TAG

    override fun run() {
        // A missing input ends the task without an exception, so the result keys written at the
        // end stay unset.
        val context = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        val originContentValues = saveData.find<ContentValues>("KEY_ORIGIN_CONTENT_VALUES", TAG) ?: return
        val saveFileName = saveData.find<String>("KEY_SAVE_FILE_NAME", TAG) ?: return
        val originFilePath = originContentValues.getAsString("_data") ?: return
        val cShotId = originContentValues.getAsLong("cshot_id")

        // The project is found by the edited file's _data path, but the file copied below is the
        // project's own original, not this path.
        val entity = ParametricProjectDataHelper.queryProjectEntityByFilePath(originFilePath) ?: return
        val projectOriginFilePath = entity.originalFilePath
        if (projectOriginFilePath.isNullOrEmpty()) {
            GLog.e(TAG) { "run, originalFilePath is null" }
            return
        }

        // Space is checked against the size of the project original, which is the file about to be
        // duplicated.
        if (!StorageLimitHelper.isFileSpaceAvailable(projectOriginFilePath)) {
            throw SaveTaskException(1, "space not available!")
        }

        // The target directory depends on the edited file's location and burst id, so the copy
        // lands in the same place the edited output would.
        val saveDirPath = SaveFileRules.getSaveTargetDir(originFilePath, cShotId!!)
        val originFileSuffix = FilePathUtils.getFilePathSuffix(projectOriginFilePath)
        // The suffix comes from the project original, so its format is kept: saveDirPath
        // "/DCIM/Camera", name "IMG_1" and original "x.dng" give "/DCIM/Camera/IMG_1.dng".
        val filePath = "$saveDirPath${File.separator}$saveFileName.$originFileSuffix"
        val request = CopyFileRequest.Builder()
            .setSrcFile(File(projectOriginFilePath))
            .setTargetFile(File(filePath))
            .setImage(true)
            .setCoverFile(true)
            .builder()

        val response = FileAccessManager.getInstance().copyFile(context, request)
        GLog.d(TAG) { "run, response=$response" }
        // A null response and a response reporting failure are handled the same way, as copy
        // failure code 3.
        if (response == null || !response.isSuccess) {
            throw SaveTaskException(3, "copy file fail!")
        }

        // These keys carry the copy's location to whatever reads saveData after this task.
        saveData.data["KEY_SAVE_FILE"] = response.file
        saveData.data["KEY_FILE_PATH"] = response.filePath
        saveData.data["KEY_RESULT_URI"] = response.uri
        // The media database sync uses the uri returned by the copy, so it runs only after the
        // copy has succeeded.
        ApiDmManager.getMediaDBSyncDM().executeUrisSync(arrayOf(response.uri))
        GLog.d(TAG) {
            "run, filePath=${PathMask.mask(response.filePath)}, uri=${PathMask.mask(response.uri.toString())}"
        }
    }
}
