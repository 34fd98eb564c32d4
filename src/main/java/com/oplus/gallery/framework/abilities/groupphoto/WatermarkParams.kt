package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

/**
 * Watermark parameters.
 */
data class WatermarkParams(
    val watermarkInfo: WatermarkInfo,
    val watermarkCapture: Bitmap?
)
