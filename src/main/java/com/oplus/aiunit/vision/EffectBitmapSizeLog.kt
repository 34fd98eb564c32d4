/*
 * Builds a log line with the effect bitmap's width and height, followed by the time cost measured
 * from startTime.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class EffectBitmapSizeLog(private val bitmap: Bitmap, private val startTime: Long): () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[execute], effectBmpSink bitmap wh=").append(bitmap.width).append(',')
            .append(bitmap.height).append(", cost time=").apply { appendTime(startTime, this) }.toString()
    }
}
