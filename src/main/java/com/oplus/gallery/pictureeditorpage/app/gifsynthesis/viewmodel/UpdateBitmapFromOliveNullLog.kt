/*
 * Log text, built only on demand, for a null media item in the Olive update.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object UpdateBitmapFromOliveNullLog : () -> String {
    override fun invoke(): String = "updateBitmapFromOlive mediaItem is null!"
}
