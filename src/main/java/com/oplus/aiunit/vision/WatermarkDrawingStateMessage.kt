/*
 * Builds a log line showing whether a watermark is being drawn and whether the current watermark
 * info has one. The second value is null when no info is set.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkVM

internal class WatermarkDrawingStateMessage(private val viewModel: WatermarkVM) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("isDrawingWatermark：").append(viewModel.isDrawingWatermark)
            .append(" hasWatermark:").append(viewModel.currentWatermarkInfo?.hasWatermark()).toString()
    }
}
