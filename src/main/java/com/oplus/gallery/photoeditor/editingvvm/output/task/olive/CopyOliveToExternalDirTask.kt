/*
 * Copies an image into a new media file in the source file's folder, named from the save file
 * name. The file it copies is either the edited source or, for some items, the original file
 * recorded in the parametric data. It reads its inputs from the shared saveData map, checks free
 * storage and that the source exists, then creates the target entry, resolves the target's real
 * path and copies into it. On success it writes the new path and uri back into saveData; otherwise
 * it throws.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.oplus.aiunit.vision.MultiTypeCallback
import com.oplus.gallery.business_lib.photoeditor.ParametricDataEntity
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

class CopyOliveToExternalDirTask(
    override val saveData: SaveData
) : ISaveTask {

    override val name = "CopyOliveToExternalDirTask"

    override fun run() {
        val dataSource = saveData.find("KEY_DATA_SOURCE", TAG) as DataSource?
        dataSource?.let {
            // A missing data source, file path, save file name or context ends the task quietly,
            // with no exception and no output keys set.
            val sourceFilePath = it.filePath ?: return
            val originContentValues = saveData.find("KEY_ORIGIN_CONTENT_VALUES", TAG) as ContentValues?
            val tagFlags = originContentValues?.getAsInteger("tagflags")
            val parametricData = saveData.find("KEY_ORIGIN_PARAMETRIC_DATA", TAG) as ParametricDataEntity?

            val fileName = saveData.find("KEY_SAVE_FILE_NAME", TAG) as String? ?: return
            val context = saveData.find("KEY_CONTEXT", TAG) as Context? ?: return

            // An alternate source is chosen only when both tag flags and parametric data exist.
            // For example, tagflags 0x800001 has the 0x800000 bit set, so isNotFrame is false and
            // the edited source path is used.
            val outputDataSource = if ((tagFlags != null) && (parametricData != null)) {
                val isNotFrame = (tagFlags and 0x800000) != 0x800000
                val isValid = parametricData.isValid()
                val haveMotivePhotoFrames = isNotFrame && isValid
                if (haveMotivePhotoFrames) {
                    // If no original uri can be produced, outputDataSource stays null and the code
                    // falls back to the edited source.
                    parametricData.getOriginalFileUri(context)?.let { photoFrameOutputUri ->
                        DataSource(photoFrameOutputUri, parametricData.originalFilePath, null, null, 0)
                    }
                } else {
                    null
                }
            } else {
                null
            }

            outputDataSource?.let { dataSourceUri ->
                saveData.data["KEY_REAL_DATA_SOURCE"] = dataSourceUri
            }

            // From here on the copy reads from realSourceFilePath. Folder placement still uses
            // sourceFilePath.
            val realSourceFilePath = outputDataSource?.filePath ?: sourceFilePath
            val startTime = System.currentTimeMillis()
            // check file size and space
            OplusEnvironment.StorageType.PHONE_STORAGE.let { storageType ->
                val fileSize = File(realSourceFilePath).length()
                // Twice the file size must be free, so a 10 MB file needs 20 MB of phone storage.
                if (StorageLimitHelper.hasEnoughStorageSpace(storageType, fileSize * 2).not()) {
                    throw SaveTaskException(1, "space not available!")
                }
            }
            val sourceFile = File(realSourceFilePath)
            if (sourceFile.exists().not()) {
                throw SaveTaskException(3, "file(${PathMask.mask(sourceFile.absolutePath)}) not exist!")
            }
            var pendingFilePath: String? = null
            var uri: Uri? = null
            var result: FileResponse? = null
            // The folder comes from the edited source, but the extension comes from the real
            // source. For example, source /a/b/x.jpg, real source /c/y.heic and name z give
            // /a/b/z.heic.
            val folderPath = File(sourceFilePath).parentFile.absolutePath
            val extNameAfterConvert = FilePathUtils.getFilePathSuffix(realSourceFilePath)
            val targetFilePath = folderPath + File.separator + fileName + "." + extNameAfterConvert
            val targetFile = File(targetFilePath)
            val isOnCustomStorage = OplusEnvironment.isOtgFile(targetFilePath)
            // When no external path is reported, the target is treated as being on the SD card.
            val isOnSdcard = OplusEnvironment.getExternalPath()?.let { targetFilePath.startsWith(it) } ?: true
            GLog.d(TAG, 5) { "run, sourceFilePath=${PathMask.mask(sourceFilePath)}, realSourceFilePath=${PathMask.mask(realSourceFilePath)}, targetFilePath=${PathMask.mask(targetFilePath)}" }
            // runCatching swallows any exception thrown by creation or copying. The failure then
            // surfaces only as a null result and the throw below.
            runCatching {
                // prepare target file
                val newFileRequest = NewFileRequest.Builder()
                    .setFile(targetFile)
                    .setImage(true)
                    .builder()
                // new
                FileAccessManager.getInstance().newCreateFile(context, newFileRequest)?.takeIf { it.isSuccess }?.uri?.let { targetUri ->
                    uri = targetUri
                    // copy
                    MediaStoreUriHelper.getFilePathByUri(targetUri)?.let { targetFilePath ->
                        pendingFilePath = targetFilePath
                        // The copy goes to the path that MediaStore resolves for the new uri,
                        // which may differ from targetFilePath.
                        val request = CopyFileRequest.Builder()
                            .setSrcFile(sourceFile)
                            .setTargetFile(File(targetFilePath))
                            .setImage(true)
                            .setOTG(isOnCustomStorage)
                            .setSdCard(isOnSdcard)
                            .setOnlyWriteStreams(true)
                            .setCopyFileCallBack(MultiTypeCallback.copyOliveToExternalDirCallback)
                            .builder()
                        result = FileAccessManager.getInstance().copyFile(context, request)
                    }
                    GLog.d(TAG) { "run, costTime=${System.currentTimeMillis() - startTime}" }
                } ?: let {
                    GLog.e(TAG, "run, create file failed! ")
                }
            }.onFailure { e ->
                GLog.e(TAG, "run, copy failed! error=", e)
            }
            // The output keys are written only after a successful copy.
            if (result?.isSuccess == true) {
                saveData.data["KEY_SAVE_FILE"] = pendingFilePath?.let { path -> File(path) }
                saveData.data["KEY_FILE_PATH"] = pendingFilePath
                saveData.data["KEY_RESULT_URI"] = uri
                // The same uri is stored as both the result uri and the temp file uri.
                saveData.data["KEY_TEMP_FILE_URI"] = uri
                GLog.d(TAG) { "run, filePath=${PathMask.mask(pendingFilePath)}, uri=${PathMask.mask(uri.toString())}" }
            } else {
                throw SaveTaskException(3, "copy file fail!")
            }
        }
    }

    companion object {
        private const val TAG = "CopyOliveToExternalDirTask"
    }
}
