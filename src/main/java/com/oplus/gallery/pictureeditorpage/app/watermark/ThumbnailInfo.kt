/*
 * Describes one cached bitmap: its size, color space and file path.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.graphics.ColorSpace

data class ThumbnailInfo(
    val width: Int,
    val height: Int,
    val colorSpace: ColorSpace?,
    val filePath: String
)
