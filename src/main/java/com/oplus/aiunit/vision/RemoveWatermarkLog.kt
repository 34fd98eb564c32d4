/*
 * Logs whether the watermark info reports a watermark; when the info is null, the safe call passes
 * null to append.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

class RemoveWatermarkLog(private val watermarkInfo: WatermarkInfo?) : () -> String {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[removeWatermark] hasWatermark=")
        .append(watermarkInfo?.hasWatermark())
        .toString()
}
