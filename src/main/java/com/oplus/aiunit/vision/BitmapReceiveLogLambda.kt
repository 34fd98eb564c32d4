/*
 * Holds a received bitmap, its width and height, and a response code, and formats them into one
 * log line only when invoked.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import kotlin.jvm.internal.Lambda

class BitmapReceiveLogLambda(private val bitmap: Bitmap, private val width: Int, private val height: Int, private val responseCode: Int) : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[onBitmapReceive] bitmap.isRecycled: ").append(bitmap.isRecycled).append(", width: ").append(width).append(", height: ").append(height).append(", responseCode: ").append(responseCode).toString()
    }
}
