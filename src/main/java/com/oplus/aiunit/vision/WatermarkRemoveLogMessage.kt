package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkVM

/**
 * Lazy log message explaining that, while the watermark is drawing or animating, only the UI
 * state is updated on removal.
 *
 * - vm ([WatermarkVM]): supplies the `isDrawingWatermark` state embedded into the message.
 */
internal class WatermarkRemoveLogMessage(
    private val vm: WatermarkVM,
) : () -> String? {
    /**
     * Only isDrawingWatermark is read. Animating is named in the text, but no animation state is
     * embedded.
     */
    override fun invoke(): String? =
        "[removeWatermark] watermark is drawing:${vm.isDrawingWatermark} or animating, only update UI state"
}
