package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.Context
import android.net.Uri
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getFileDescriptorSafely
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.standard_lib.file.File

/**
 * An olive specific ISaveTask. It copies the exif of the source image to the temp file
 * and stores the temp file's uri as the result uri.
 * The saveData should have the following items if you want to use this class:
 * KEY_CONTEXT, KEY_OLIVE_DATA, KEY_DATA_SOURCE or KEY_RESULT_URI, KEY_TEMP_FILE
 */
class OliveMigrateExifTask(override val saveData: SaveData) : ISaveTask {
    override val name: String = TAG

    override fun run() {
        // Missing context or olive data returns before KEY_RESULT_URI is touched, so later tasks
        // see whatever result uri was already stored.
        val ctx = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        val oliveSaveData = saveData.find<OliveSaveData>("KEY_OLIVE_DATA", TAG) ?: return

        // Try read source image for some information, and write to target image.

        // Get src URI, source data depends on the action type
        val srcUri = if (oliveSaveData.isRestoreToOriginalCoverAction) {
            // This is read before the task overwrites KEY_RESULT_URI below; in a restore action
            // the previous result is the exif source.
            saveData.find<Uri>("KEY_RESULT_URI", TAG)
        } else {
            val dataSource = saveData.find<DataSource>("KEY_DATA_SOURCE", TAG)
            dataSource?.imageUri
        } ?: return

        // Get dst URI
        val cacheFile = saveData.find<File>("KEY_TEMP_FILE", TAG) ?: return
        val cacheUri = GalleryFileProvider.fromFile(ctx, cacheFile)

        // Check src and dst uri
        srcUri.getFileDescriptorSafely(ctx, OpenFileMode.MODE_READ.mode, TAG).use { srcFd ->
            if (srcFd == null) {
                GLog.e(TAG, "[migrateExifData] srcUri fd is null, migrate failed.")
                // The temp file still becomes the result when the source cannot be opened; only
                // the exif copy is skipped.
                saveData.data["KEY_RESULT_URI"] = cacheUri
                // use is inline, so this returns from run and still closes srcFd.
                return
            }
            val exif = ExifUtils.readExif(srcFd.fileDescriptor)
            if (exif != null) {
                cacheUri.getFileDescriptorSafely(ctx, OpenFileMode.MODE_READ_AND_WRITE.mode, TAG).use { dstFd ->
                    if (dstFd == null) {
                        GLog.e(TAG, "[migrateExifData] dstCacheUri fd is null, migrate failed.")
                    } else {
                        ExifUtils.writeExif(dstFd.fileDescriptor, exif)
                    }
                }
            } else {
                GLog.e(TAG, "[migrateExifData] readExif got null, migrate failed.")
            }
        }
        // This is set whether or not exif was read or written, so the temp file is the result
        // whenever both uris resolve.
        saveData.data["KEY_RESULT_URI"] = cacheUri
    }

    companion object {
        private const val TAG: String = "OliveMigrateExifTask"
    }
}
