/*
 * Runs the preview watermark section's operation UI update each time it is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewWatermarkSection

class RemoveWatermarkUiCallback(val section: PreviewWatermarkSection) : () -> Unit {
    override fun invoke() {
        // With no onUpdateOperationUi set, the safe call does nothing.
        section.onUpdateOperationUi?.invoke()
    }
}
