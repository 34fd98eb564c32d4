/*
 * Carries the outcome of one watermark edit: a success flag, an optional code and message, and the
 * rendered bitmaps with the rectangles they occupy.
 */
package com.oplus.gallery.framework.abilities.watermark.file

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * Every field except imageDisplayRectF is var, so a caller can fill in bitmaps and rectangles
 * after construction.
 */
data class WatermarkEditResult(
    var isSuccess: Boolean,
    var code: WatermarkCode? = null,
    var errorMsg: String? = null,
    var displayRectF: RectF? = null,
    var bitmap: Bitmap? = null,
    var transparentBgBitmap: Bitmap? = null,
    val imageDisplayRectF: RectF? = null,
) {
    override fun toString(): String {
        return "WatermarkEditResult(" +
            "isSuccess=$isSuccess, " +
            "code=$code, " +
            "errorMsg=$errorMsg, " +
            "displayRectF=$displayRectF, "+
            "bitmap=$bitmap, " +
            "transparentBgBitmap=$transparentBgBitmap, " +
            "imageDisplayRectF=$imageDisplayRectF)"
    }
}
