/*
 * Supplies the log text for a failed decode of all selected photos.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object DecodeSelectionErrorMessage : () -> String? {
    override fun invoke(): String? = "[updatePreviewResDataFromPath] requestDecodeAllSelectionPhoto error !!"
}
