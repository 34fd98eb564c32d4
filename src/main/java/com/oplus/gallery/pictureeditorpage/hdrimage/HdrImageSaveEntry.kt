/*
 * Holds what one saved HDR edit step keeps: crop position, gray-image file path, HDR metadata and
 * crop rectangle.
 */
package com.oplus.gallery.pictureeditorpage.hdrimage

import android.graphics.Rect
import com.oplus.gallery.pictureeditorpage.app.preview.section.CropPosition
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

data class HdrImageSaveEntry(
    val cropPosition: CropPosition,
    val filePath: String,
    val metadata: IHdrMetadataPack,
    val cropRect: Rect
)
