/*
 * Formats the downsampling log lazily, reading the bitmap's width and height only when invoked.
 * When the bitmap is null, null is passed to append for both after-size values.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

public class DownSampledBitmapLog(
    private val originWidth: Int,
    private val originHeight: Int,
    private val bitmap: Bitmap?,
) : () -> String {

    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[getDownSampledBitmap]  originSize:[")
            .append(originWidth).append(", ").append(originHeight)
            .append("], afterSize:[")
            .append(bitmap?.width).append(", ").append(bitmap?.height)
            .append(']')
            .toString()
    }
}
