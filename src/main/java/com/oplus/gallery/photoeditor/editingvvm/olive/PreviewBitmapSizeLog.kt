/*
 * Builds a log message with the effect sink bitmap's width and height, read when the message is
 * built.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

class PreviewBitmapSizeLog(
    private val bitmap: Bitmap
) : () -> String? {
    override fun invoke(): String? {
        return "[getPreviewCoverWithoutParametricEffect], effectBmpSink bitmap wh=${bitmap.width},${bitmap.height}"
    }
}
