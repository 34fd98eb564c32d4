/*
 * Supplies, only when invoked, a log line reporting that saving a bitmap returned null, followed
 * by the bitmap's size.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

/**
 * Log bitmap save failure details.
 */
class BitmapSaveFailureLog(
    private val bitmap: Bitmap,
) : () -> String? {

    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("[saveBitmapToSticker] saveBitmap return null, bitmap size: ")
        BitmapSizeAppender.appendBitmapWidth(bitmap, builder, " * ")
        return builder.append(bitmap.height)
            .toString()
    }
}
