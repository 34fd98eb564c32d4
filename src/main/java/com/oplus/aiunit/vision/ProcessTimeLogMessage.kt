/*
 * Formats the image processing log line with the output bitmap's allocation byte count and the
 * given time; a null bitmap prints "outData.size=null".
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class ProcessTimeLogMessage(
    private val outImage: Bitmap?,
    private val processTime: Long
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("<processImageData> , outData.size=").append(outImage?.allocationByteCount)
            .append(", cost time=").append(processTime).toString()
    }
}
