/*
 * Builds the exit transition bitmap log line, reading the bitmap and its width and height each
 * time invoke runs, for example "size=[1080, 2400]".
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class ExitTransitionBitmapLogMessage(private val bitmap: Bitmap, private val startTime: Long) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[createExitTransitionBitmap] result=").append(bitmap)
            .append(", size=[").append(bitmap.width).append(", ")
            .append(bitmap.height).append("], cost=").append(startTime).append(" ms.").toString()
    }
}
