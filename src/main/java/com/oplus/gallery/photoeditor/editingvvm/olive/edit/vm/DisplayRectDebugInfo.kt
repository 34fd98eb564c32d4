/*
 * Builds a debug message showing the video display rect from both the watermark master params and
 * the file extend info.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

internal class DisplayRectDebugInfo(private val watermarkInfo: WatermarkInfo) : () -> String? {
    override fun invoke(): String? {
        // Any null part prints as "null".
        return "[imagePackObserver] Params.videoDisplayRectF: ${watermarkInfo.aiWatermarkMasterParams?.videoDisplayRectF}" +
            ", Extend.videoDisplayRect: ${watermarkInfo.aiWatermarkFileExtendInfo?.videoDisplayRect}"
    }
}
