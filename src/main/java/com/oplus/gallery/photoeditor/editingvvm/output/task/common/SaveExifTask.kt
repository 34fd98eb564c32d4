/*
 * Copies EXIF metadata from the source image onto the edited temporary file, and records a
 * tag-flag value for the save. run reads the context, temp file URI, data source, effect bitmap
 * and the optional original ContentValues from the shared SaveData. It returns early if any
 * required entry is missing. It builds the flags from the original tagflags plus HDR, watermark
 * and parametric markers. It then reads EXIF from the source URI, reparses it for raw inputs, and
 * rewrites the comment, orientation and size before writing it to the temp file.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Size

import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.util.io.IOUtils

import java.io.FileNotFoundException

/**
 * Single-step save task whose only output to SaveData is KEY_SAVE_TAG_FLAGS, stored whether or not
 * the EXIF copy succeeds.
 */
internal class SaveExifTask(
    override val saveData: SaveData
) : ISaveTask {

    companion object {
        private const val TAG = "SaveExifTask"
    }

    override val name: String = TAG

    @Suppress("NestedBlockDepth", "ReturnCount")
    override fun run() {
        // Context, temp URI, data source and effect bitmap are required; if any is missing, the
        // task ends before storing tag flags.
        val context = saveData.find("KEY_CONTEXT", TAG) as Context? ?: return
        val tempFileUri = saveData.find("KEY_TEMP_FILE_URI", TAG) as Uri? ?: return
        val dataSource = saveData.find("KEY_DATA_SOURCE", TAG) as DataSource? ?: return
        val imageUri = dataSource.imageUri
        val originValue = saveData.find("KEY_ORIGIN_CONTENT_VALUES", TAG) as ContentValues?
        val originPath = originValue?.get("_data") as? String
        // Original values that are missing, or whose tagflags entry is not an Int, count as zero.
        val originTagFlags = (originValue?.get("tagflags") as? Int) ?: 0
        val effectBitmap = saveData.find("KEY_EFFECT_BITMAP", TAG) as Bitmap? ?: return
        // The EXIF width and length written below come from the edited bitmap rather than the
        // source, so the recorded size matches the saved pixels.
        val newSize: Size = Size(effectBitmap.width, effectBitmap.height)
        // Keep only the original tag flags that carry over to the edited image
        var tagFlags = originTagFlags and 0x01E77014.inv()
        (saveData.find("KEY_HDR_IMAGE_CONTENT", TAG) as IHdrImageContent?)?.let { imageContent ->
            tagFlags = tagFlags or imageContent.metadata.hdrType.tagFlag
        }
        // Only the presence of the key sets this flag; its stored value is never inspected.
        if (saveData.data.containsKey("KEY_WATER_MARK_INFO")) {
            tagFlags = tagFlags or 0x20000
        }
        if (saveData.data.containsKey("KEY_TARGET_PARAMETRIC_DATA")) {
            tagFlags = tagFlags or 0x1000000
        }
        // If the source cannot be opened, the temp file keeps whatever EXIF it already has, but
        // the tag flags are still stored at the end.
        val readDescriptor = openFileDescriptorSafely(imageUri, OpenFileMode.MODE_READ.mode, context)
        if (readDescriptor != null) {
            // The finally block closes the descriptor even when readExif throws.
            val readExifEntry = try {
                ExifUtils.readExif(readDescriptor.fileDescriptor)
            } finally {
                IOUtils.closeQuietly(readDescriptor)
            }
            val preloadMediaItem = LocalMediaDataHelper.preloadMediaItem(imageUri)
            // Raw sources are reparsed in one of two ways. A preloaded item with a raw file path
            // is reparsed with the original _data path. Otherwise a raw MIME type from the
            // resolver is reparsed with the URI. Any other image keeps the EXIF exactly as read.
            val exifEntry: ExifUtils.ExifEntry? =
                if (preloadMediaItem != null && ImageTypeUtils.isRawFilePath(preloadMediaItem.path)) {
                    ExifUtils.parseRawExif(readExifEntry, originPath)
                } else if (MimeTypeUtils.isRaw(context.contentResolver.getType(imageUri))) {
                    ExifUtils.parseRawExif(readExifEntry, imageUri)
                } else {
                    readExifEntry
                }
            if (exifEntry == null) {
                GLog.e(TAG, "migrateExifData, exifEntry is null.")
            } else {
                GLog.d(TAG) { "migrateExifData, tagFlags=$tagFlags" }
                // For example, flags holding only the watermark bit (0x20000) produce the user
                // comment Acme_131072.
                exifEntry.userComment = "Acme_$tagFlags"
                // EXIF orientation 1 means no rotation, so viewers show the stored bitmap pixels
                // as they are.
                exifEntry.orientation = "1"
                exifEntry.imageWidth = newSize.width.toString()
                exifEntry.imageLength = newSize.height.toString()
                // If the temp file cannot be opened read-write, the EXIF is dropped; only the
                // warning from openFileDescriptorSafely records this.
                openFileDescriptorSafely(tempFileUri, OpenFileMode.MODE_READ_AND_WRITE.mode, context)?.let {
                    try {
                        ExifUtils.writeExif(it.fileDescriptor, exifEntry)
                    } finally {
                        IOUtils.closeQuietly(it)
                    }
                }
            }
        } else {
            GLog.e(TAG, 3, "[migrateExifData]can not get fd when write exif")
        }
        // This runs on both the success and failure paths of the EXIF copy.
        saveData.data.put("KEY_SAVE_TAG_FLAGS", tagFlags)
    }

    /**
     * Only FileNotFoundException becomes a logged warning and a null result; any other exception
     * from the resolver propagates to run.
     */
    private fun openFileDescriptorSafely(
        uri: Uri?,
        mode: String,
        context: Context
    ): ParcelFileDescriptor? {
        return try {
            context.contentResolver.openFileDescriptor(uri, mode)
        } catch (e: FileNotFoundException) {
            GLog.w(TAG, "getFileDescriptorSafely, open fd fail:${e.message}")
            null
        }
    }
}
