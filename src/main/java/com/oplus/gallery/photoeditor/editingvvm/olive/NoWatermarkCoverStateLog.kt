/*
 * Builds a debug message for the no-watermark cover step, reporting three flags and the time
 * elapsed since startTime.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

class NoWatermarkCoverStateLog(
    private val hasNoWatermarkOriginalBitmapFlag: Boolean,
    private val hasWatermark: Boolean,
    private val isCoverChanged: Boolean,
    private val startTime: Long
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[getNoWatermarkOriginalCoverBitmap]")
            .append(" hasNoWatermarkOriginalBitmapFlag = ").append(hasNoWatermarkOriginalBitmapFlag)
            .append(", hasWatermark = ").append(hasWatermark)
            .append(", isCoverChanged = ").append(isCoverChanged)
            .append("costTime = ")
            .append(System.currentTimeMillis() - startTime)
            .append(" ms")
            .toString()
    }
}
