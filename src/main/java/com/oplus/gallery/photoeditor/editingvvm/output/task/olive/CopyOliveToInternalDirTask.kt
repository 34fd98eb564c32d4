/*
 * Copies the olive file named by the data source into the edit temp directory under the requested
 * file name, then records the copied file, its path and a URI in the shared save data for later
 * tasks. The task reads four entries from saveData and returns silently if any is missing. A
 * storage shortage raises SaveTaskException with code 1, and a missing source or a failed copy
 * raises it with code 3. When removeCover is set, the copied file's original cover is restored and
 * its EXIF is read to derive the tag flags stored under KEY_SAVE_TAG_FLAGS.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.Context
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.business_lib.util.updateExifTagFlags
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreCopyFileHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getFileDescriptorSafely
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.olive_editor.OLiveEditor
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

/**
 * A save task to copy the olive file of the data source into the internal edit temp directory
 */
class CopyOliveToInternalDirTask(override val saveData: SaveData, private val removeCover: Boolean) : ISaveTask {

    companion object {
        private const val TAG = "CopyOliveToInternalDirTask"
    }

    override val name: String = TAG

    override fun run() {
        val dataSource = saveData.find<DataSource>("KEY_DATA_SOURCE", TAG)?.filePath ?: return
        val dstFileName = saveData.find<String>("KEY_SAVE_FILE_NAME", TAG) ?: return
        val context = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        val oliveData = saveData.find<OliveSaveData>("KEY_OLIVE_DATA", TAG) ?: return

        val tag = "run"
        val startTime = System.currentTimeMillis()

        // 空间检查
        val thumbnail = oliveData.thumbnailItem.bitmap
        // Required space is twice the source file size plus the thumbnail bitmap's allocation; a
        // 10 MB file with a 4 MB thumbnail needs 28 MB free. A null thumbnail counts as zero.
        val notAvailableSize = (File(dataSource).length() + (thumbnail?.allocationByteCount ?: 0)) * 2
        val isSpaceAvailable = StorageLimitHelper.hasEnoughStorageSpace(
            OplusEnvironment.StorageType.PHONE_STORAGE,
            notAvailableSize
        )
        if (!isSpaceAvailable) {
            throw SaveTaskException(1, "space not available!")
        }

        val srcFile = File(dataSource)
        if (!srcFile.exists()) {
            throw SaveTaskException(
                3,
                "file(${PathMask.mask(srcFile.absolutePath)}) not exist!"
            )
        }
        // The target is the edit temp directory plus dstFileName and the source path's suffix, so
        // the copy keeps the source extension.
        val targetPath = StringBuilder(BitmapSaveHelper.getEditTmp(context).absolutePath).apply {
            append("${File.separator}$dstFileName.${FilePathUtils.getFilePathSuffix(dataSource)}")
        }.toString()
        val targetFile = File(targetPath)
        val isOtg = OplusEnvironment.isOtgFile(targetPath)
        // When no external path is reported, the target is treated as an SD card file.
        val isSDCard = OplusEnvironment.getExternalPath()?.let { targetPath.startsWith(it) } ?: true
        var copyResponse: FileResponse? = null
        // Any throwable from building the request or copying is logged and swallowed, and
        // copyResponse stays null. The success check below then turns that into the copy-failure
        // exception.
        try {
            val request =
                CopyFileRequest.Builder().setSrcFile(srcFile).setTargetFile(targetFile).setImage(true).setOTG(isOtg)
                    .setSdCard(isSDCard).setOnlyWriteStreams(true)
                    .setCopyFileCallBack { _ -> // do nothing
                    }.builder()
            copyResponse = MediaStoreCopyFileHelper.copyFile(context, request)
            GLog.d(TAG, 3) { "$tag, costTime=${System.currentTimeMillis() - startTime}" }
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "$tag, copy failed! error=", e)
        }
        if (copyResponse?.isSuccess != true) {
            throw SaveTaskException(3, "copy file fail!")
        }
        val resultFile = copyResponse?.filePath ?: return
        val resultSourceFile = copyResponse?.file ?: return
        // When the response has no URI, a provider URI is built from the copied file. This URI is
        // opened later to read EXIF.
        val resultUri = copyResponse?.uri ?: GalleryFileProvider.fromFile(context, resultSourceFile)
        saveData.data["KEY_SAVE_FILE"] = resultSourceFile
        saveData.data["KEY_FILE_PATH"] = copyResponse?.filePath
        saveData.data["KEY_RESULT_URI"] = copyResponse?.uri ?: GalleryFileProvider.fromFile(context, resultSourceFile)
        GLog.d(TAG, 3) { "$tag, filePath=${PathMask.mask(copyResponse?.filePath)}, uri=${PathMask.mask(copyResponse?.uri.toString())}" }
        // Without removeCover the task ends here, and KEY_SAVE_TAG_FLAGS is not set.
        if (!removeCover) {
            GLog.d(TAG, 3) { "$tag, removeCover is false, skip restoring original cover" }
            return
        }
        val oliveEditor = OLiveEditor.create(context, resultFile)
            ?: throw SaveTaskException(
                3,
                "remove cover but oliveEditor null!"
            )
        // The cover is restored on the copied file at resultFile before EXIF is read from that
        // same file through resultUri.
        oliveEditor.restoreOriginalCover()
        // use closes the descriptor after readExif returns, so srcFD holds the EXIF read result,
        // not the descriptor. A null descriptor or null EXIF logs an error and ends the task
        // without tag flags, and neither case throws.
        val srcFD = resultUri.getFileDescriptorSafely(
            context,
            OpenFileMode.MODE_READ.mode,
            TAG
        )?.use {
            ExifUtils.readExif(it.fileDescriptor) ?: run {
                GLog.e(TAG, 3, "run updateExifData, readExif got null, migrate failed.")
                return
            }
        } ?: run {
            GLog.e(TAG, 3, "run updateExifData, srcUri fd is null, migrate failed.")
            return
        }
        // The flags derived from the read EXIF are stored in save data for later tasks to use.
        srcFD.updateExifTagFlags().let {
            saveData.data["KEY_SAVE_TAG_FLAGS"] = it
            GLog.d(TAG, 3) { "$tag, save tag flags=$it" }
        }
    }
}
