/*
 * Builds the watermark bitmap log line only when invoked: the time elapsed since startTime, then
 * the output bitmap, its width and height, and the response code.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class ParseTimeLog(
    private val startTime: Long,
    private val bitmap: Bitmap,
    private val width: Int,
    private val height: Int,
    private val responseCode: Int
) : () -> String? {
    override fun invoke(): String {
        val builder = StringBuilder("[getWatermarkBitmap] parse time: ")
        ElapsedTimeAppender.append(startTime, builder, ". outputBitmap: ")
        return builder.append(bitmap).append(", size: [").append(width).append(", ").append(height)
            .append("], responseCode: ").append(responseCode).toString()
    }
}
