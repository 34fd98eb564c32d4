/*
 * Image record for text recognition. The MediaItem constructor fills in the file facts, the OCR
 * fields keep their defaults until they are set, and buildCVForOcrPages turns part of the record
 * into column values.
 */
package com.oplus.gallery.business_lib.supertext.data

import android.content.ContentValues
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

data class SuperTextImageInfo(
    val filePath: String,
    val invalid: Boolean,
    val isRecycled: Boolean,
    var lightweightOcrResult: LightweightOcrResult? = null,
    var allText: String = "",
    var isClassifyAsText: Boolean = false,
    val size: Long,
    val dateModifiedInSec: Long,
    val orientation: Int,
    val picWidth: Int,
    val picHeight: Int,
    var modelVersion: Int = 0
) {
    /**
     * A null path becomes an empty string, and invalid is true only when the item's flag equals 1.
     */
    constructor(image: MediaItem) : this(
        filePath = image.filePath ?: "",
        invalid = image.invalid == 1,
        isRecycled = image.isRecycledItem,
        size = image.fileSize,
        orientation = image.rotation,
        picWidth = image.width,
        picHeight = image.height,
        dateModifiedInSec = image.dateModifiedInSec
    )

    /**
     * Writes only the path, the two flags, the text and the model version, with booleans stored as
     * 1 or 0. Size, dimensions, orientation and the OCR result are not written.
     */
    fun buildCVForOcrPages(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("_data", filePath)
        contentValues.put(
            "invalid",
            if (invalid) 1 else 0
        )
        contentValues.put("is_recycled", if (isRecycled) 1 else 0)
        contentValues.put("content", allText)
        contentValues.put("model_version", modelVersion)
        return contentValues
    }
}
