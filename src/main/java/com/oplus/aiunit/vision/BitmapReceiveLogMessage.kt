/*
 * Formats a log line for a received bitmap: whether it is recycled, plus the given width, height
 * and response code.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class BitmapReceiveLogMessage(
    private val bitmap: Bitmap,
    private val width: Int,
    private val height: Int,
    private val responseCode: Int,
) : () -> String {
    /**
     * The text is built only when the function is invoked.
     */
    override fun invoke(): String = StringBuilder("[onBitmapReceive] ").run {
        append("bitmap.isRecycled: ")
            .append(bitmap.isRecycled)
            .append(", width: ")
            .append(width)
            .append(", height: ")
            .append(height)
            .append(", responseCode: ")
            .append(responseCode)
            .toString()
    }
}
