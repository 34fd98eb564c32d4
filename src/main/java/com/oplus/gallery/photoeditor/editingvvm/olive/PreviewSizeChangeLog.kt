/*
 * Builds a log message for a preview size change, giving the old size rectangle and the bottom
 * margin of the preview area.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Rect

class PreviewSizeChangeLog(
    private val size: Rect,
    private val previewAreaMarginBottom: Int
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[previewSizeRep] oldSize: ").append(size)
            .append(", previewAreaMarginBottom: ")
            .append(previewAreaMarginBottom).toString()
    }
}
