/*
 * Reads the exif of the source image, adjusts its tag flags, stores the changed flags under
 * KEY_SAVE_TAG_FLAGS and writes the exif into the result uri. The source is the data source's
 * imageUri, replaced by KEY_REAL_DATA_SOURCE's imageUri when that is present. A missing key, an
 * unopenable descriptor or unreadable exif ends run after at most a log line. The flags are stored
 * before the destination is opened, so they remain set even when the write is skipped.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.Context
import android.net.Uri
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.business_lib.util.updateExifTagFlags
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getFileDescriptorSafely
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask

/**
 * Copies the exif of the source image to the result image and updates its tag flags.
 */
class OliveSaveExifTask(override val saveData: SaveData) : ISaveTask {
    override val name: String = TAG

    override fun run() {
        val dataSource = saveData.find<DataSource>("KEY_DATA_SOURCE", TAG) ?: return
        // Use original image source imageUri to read exif
        var srcUri = dataSource.imageUri ?: return
        val resultUri = saveData.find<Uri>("KEY_RESULT_URI", TAG) ?: return
        val ctx = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        // Prefer the real data source's image to read exif from
        val realDataSource = saveData.find<DataSource>("KEY_REAL_DATA_SOURCE", TAG)
        // The real data source only overrides the source uri; KEY_DATA_SOURCE must still exist or
        // run has already returned.
        realDataSource?.imageUri?.let { srcUri = it }

        GLog.d(TAG, 5) { LogMessageBuilder.newLogBuilder("run, srcUri=").append(PathMask.mask(srcUri.toString())).toString() }

        val srcFd = srcUri.getFileDescriptorSafely(ctx, OpenFileMode.MODE_READ.mode, TAG)
        if (srcFd == null) {
            GLog.e(TAG, "updateExifData, srcUri fd is null, migrate failed.")
            return
        }
        val exif = srcFd.use { ExifUtils.readExif(it.fileDescriptor) }
        if (exif == null) {
            GLog.e(TAG, "updateExifData, readExif got null, migrate failed.")
            return
        }
        val beforeComment = exif.userComment
        // Flags to clear depend on whether exif is read from the same uri it will be written to:
        // the same uri clears nothing here, a different one clears 0x440000.
        var removeFileTag = if (srcUri == resultUri) {
            0
        } else {
            0x440000
        }

        val saveFileTag: Int
        // Only the key's presence is checked; without it 0x1000000 is cleared instead of set, so
        // different uris and no key give save 0 and remove 0x1440000.
        if (saveData.data.containsKey("KEY_TARGET_PARAMETRIC_DATA")) {
            saveFileTag = 0x1000000
        } else {
            saveFileTag = 0
            removeFileTag = removeFileTag or 0x1000000
        }

        // The same exif object is used for the userComment comparison in the log below and is
        // later written to the result.
        val changedTag = exif.updateExifTagFlags(saveFileTag, removeFileTag)
        saveData.data["KEY_SAVE_TAG_FLAGS"] = changedTag
        val afterComment = exif.userComment
        GLog.d(TAG, LogMessageBuilder.newBuilderWithTriple("updateExifData, ", beforeComment, "->").append(afterComment).toString())

        // Write exif to the result image
        val dstFd = resultUri.getFileDescriptorSafely(ctx, OpenFileMode.MODE_READ_AND_WRITE.mode, TAG)
        if (dstFd == null) {
            GLog.e(TAG, "updateExifData, targetUri fd is null, migrate failed.")
            return
        }

        // use closes the destination descriptor after the write, whether or not writeExif throws.
        dstFd.use {
            ExifUtils.writeExif(it.fileDescriptor, exif)
        }
    }

    companion object {
        private const val TAG = "OliveSaveExifTask"
    }
}
