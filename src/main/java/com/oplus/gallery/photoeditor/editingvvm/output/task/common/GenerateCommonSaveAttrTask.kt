package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.ContentValues
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.output.OriginFileProcessType
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils

/**
 * This class is responsible for generating and populating [ContentValues] with
 * commonly required attributes for saving an image.
 *
 * The generated attributes include:
 * - File name based on the current timestamp
 * - Creation and modification timestamps
 * - Default orientation value
 * - MIME type (adjusted if lossless cache is supported)
 * - Date the media was taken (falls back to current time if unavailable)
 *
 * These attributes are stored in [SaveData].
 */
class GenerateCommonSaveAttrTask(override val saveData: SaveData) : ISaveTask {
    override val name: String = "GenerateCommonSaveAttrTask"

    override fun run() {
        val originContentValues = saveData.find<ContentValues>("KEY_ORIGIN_CONTENT_VALUES", name)
        val originFileProcessType = saveData.find<OriginFileProcessType>("KEY_ORIGIN_FILE_PROCESS_TYPE", name)

        val timestamp = System.currentTimeMillis()
        // The name has one-second resolution, so two saves within the same second get the same
        // name.
        val fileName = "$PREFIX_SAVE_FILE_${TimeUtils.getDate(timestamp, FILE_NAME_SUFFIX_FORMAT)}"
        val targetContentValues = ContentValues()
        // date_modified and date_added are stored in seconds, while datetaken below stays in
        // milliseconds. For example, 1234567 ms is stored as 1234.
        val normTimestamp = timestamp / 1000

        targetContentValues.put("date_modified", normTimestamp)
        targetContentValues.put("date_added", normTimestamp)
        targetContentValues.put("orientation", ORIENTATION_VALUE)

        val originMimeType = originContentValues?.getAsString("mime_type")
        // When there is no origin row, or the row has no datetaken, the save time in milliseconds
        // is used.
        val dateTaken = originContentValues?.getAsLong("datetaken") ?: timestamp
        // Only types accepted by supportLosslessCache are saved as PNG. Every other result is
        // saved as JPEG.
        val mimeType = if (ImageTypeUtils.supportLosslessCache(originMimeType)) "image/png" else "image/jpeg"
        targetContentValues.put("mime_type", mimeType)
        targetContentValues.put("datetaken", dateTaken)

        if (originFileProcessType == OriginFileProcessType.RECYCLE && originContentValues != null) {
            // Keep the favorite state of the origin file when it is recycled.
            targetContentValues.put(
                "is_favorite",
                originContentValues.getAsBoolean("is_favorite"),
            )
        }

        GLog.d(name) { "createTargetContentValues, values=$targetContentValues" }

        // Later tasks read these three keys. The timestamp kept here is in milliseconds, unlike
        // the seconds in the content values.
        saveData.data["KEY_SAVE_TIMESTAMP"] = timestamp
        saveData.data["KEY_SAVE_FILE_NAME"] = fileName
        saveData.data["KEY_TARGET_CONTENT_VALUES"] = targetContentValues
    }

    companion object {
        /** 表示有效的图像方向值。 */
        private const val ORIENTATION_VALUE = 0
        private const val PREFIX_SAVE_FILE_ = "IMG_"
        private const val FILE_NAME_SUFFIX_FORMAT = "yyyyMMdd_HHmmss"
    }
}
