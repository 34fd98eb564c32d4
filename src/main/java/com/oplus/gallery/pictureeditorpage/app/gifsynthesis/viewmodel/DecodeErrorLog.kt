/*
 * Supplies the fixed message logged when decoding the selected photos fails.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object DecodeErrorLog : () -> String {
    override fun invoke(): String = "[updatePreviewResDataFromPath] requestDecodeAllSelectionPhoto error !!"
}
