/*
 * Writes a capture bitmap and its watermark info back into a saved image file. The file Uri,
 * Context, optional WatermarkInfo, removal flag and bitmap are all read from the shared SaveData.
 * The task returns early if the Uri or Context is missing. It also stops when there is no
 * watermark info and removal is not requested. Otherwise the app's watermark ability opens a
 * read-write file operator on the Uri and saves the bitmap with the info. Both the ability and the
 * operator are closed by use when the write ends.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.system.Os
import android.system.OsConstants
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask

/**
 * saveFileUriKey chooses which SaveData entry holds the target Uri, so the same task can write a
 * file other than the default temp file.
 */
class SaveWaterMarkTask(override val saveData: SaveData, private val saveFileUriKey: String = KEY_TEMP_FILE_URI) : ISaveTask {

    override fun run() {
        val fileUri = saveData.find<Uri>(saveFileUriKey, TAG) ?: return
        val context = saveData.find<Context>(KEY_CONTEXT, TAG) ?: return
        val watermarkInfo = saveData.find<WatermarkInfo>(KEY_WATER_MARK_INFO, TAG)
        // An absent flag counts as no removal, so with null watermark info the task does nothing.
        val isNeedRemoveWatermark = saveData.find<Boolean>(KEY_NEED_REMOVE_WATER_MARK_INFO, TAG) ?: false
        // The bitmap may be null and is passed through as is, as is null watermark info when only
        // removal was requested.
        val bitmap = saveData.find<Bitmap>(KEY_CAPTURE_BITMAP, TAG)

        // 没有水印信息且无需移除水印时，不做处理
        if (watermarkInfo == null && isNeedRemoveWatermark.not()) {
            return
        }

        // 将文件描述符的读写位置重置到文件起始处
        context.contentResolver?.openFileDescriptor(fileUri, "r")?.use {
            Os.lseek(it.fileDescriptor, 0, OsConstants.SEEK_SET)
        }
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IWatermarkAbility::class.java)?.use { watermarkAbility ->
            val operator = watermarkAbility.newWatermarkFileOperator(fileUri, OpenFileMode.MODE_READ_AND_WRITE)
            // A null operator is only logged, and the task ends without writing or reporting
            // failure to its caller.
            if (operator == null) {
                GLog.e(TAG, "[run] newWatermarkFileOperator is null")
            } else {
                // use closes the operator after the save, even if saveCaptureBitmapAndInfo throws.
                operator.use {
                    it.saveCaptureBitmapAndInfo(bitmap, watermarkInfo)
                }
            }
        }
    }

    override val name: String = "SaveWatermarkTask"

    companion object {
        private const val TAG = "SaveWatermarkTask"
        private const val KEY_TEMP_FILE_URI = "KEY_TEMP_FILE_URI"
        private const val KEY_CONTEXT = "KEY_CONTEXT"
        private const val KEY_WATER_MARK_INFO = "KEY_WATER_MARK_INFO"
        private const val KEY_NEED_REMOVE_WATER_MARK_INFO = "KEY_NEED_REMOVE_WATER_MARK_INFO"
        private const val KEY_CAPTURE_BITMAP = "key_capture_Bitmap"
    }
}
