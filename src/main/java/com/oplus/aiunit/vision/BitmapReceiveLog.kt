/*
 * Builds a one-line log text, only when invoked, that reports a received bitmap's recycled state,
 * its width, its height and the response code.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class BitmapReceiveLog(
    private val bitmap: Bitmap,
    private val width: Int,
    private val height: Int,
    private val responseCode: Int,
) : () -> String {
    override fun invoke(): String {
        // isRecycled is read when the text is built, not when the object is created.
        return LogTextBuilderUtils.newLogBuilder("[onBitmapReceive] bitmap.isRecycled: ")
            .append(bitmap.isRecycled)
            .append(", width: ").append(width).append(", height: ")
            .append(height).append(", responseCode: ").append(responseCode).toString()
    }
}
