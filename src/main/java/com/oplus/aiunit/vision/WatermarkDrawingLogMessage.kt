/*
 * Formats whether a watermark is currently being drawn and whether the current watermark info has
 * a watermark.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

/**
 * Builds the log message of the watermark drawing state.
 */
class WatermarkDrawingLogMessage(private val viewModel: WatermarkMasterVM) : () -> String? {
    override fun invoke(): String? {
        return newLogBuilder("isDrawingWatermark\uFF1A").apply {
            append(viewModel.isDrawingWatermark)
            append(" ")
            append("hasWatermark:")
            // With no current watermark info, the ?. call yields null, which is appended in place
            // of true or false.
            append(viewModel.currentWatermarkInfo?.hasWatermark())
        }.toString()
    }
}
