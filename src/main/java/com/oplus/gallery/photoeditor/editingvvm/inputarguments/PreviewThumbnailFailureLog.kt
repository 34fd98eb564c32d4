/*
 * Lazily builds the log text for a failed preview thumbnail load, including the error.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

internal class PreviewThumbnailFailureLog(private val error: Throwable) : () -> String? {
    override fun invoke(): String = "[collectForPreviewBitmap] get thumbnail failed, error: $error"
}
