/*
 * Log text for when an Olive item's media item is null.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object OliveMediaItemNullMessage : () -> String? {
    override fun invoke(): String? = "updateBitmapFromOlive mediaItem is null!"
}
