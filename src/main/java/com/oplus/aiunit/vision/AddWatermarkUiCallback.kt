/*
 * Runs the preview watermark section's onUpdateOperationUi hook when invoked, and does nothing
 * while that hook is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewWatermarkSection

class AddWatermarkUiCallback(private val section: PreviewWatermarkSection) : () -> Unit {
    override fun invoke() {
        section.onUpdateOperationUi?.invoke()
    }
}
