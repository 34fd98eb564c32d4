/*
 * Builds, in invoke, the log line for adding a watermark on undo, reporting hasWatermark of the
 * given info; a null info appends a null value.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

internal class WatermarkUndoLogMessage(private val watermarkInfo: WatermarkInfo?) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("addWatermarkIfNeedWhenUndo: hasWatermark=")
            .append(watermarkInfo?.hasWatermark()).toString()
    }
}
