/*
 * Error callback that only logs a throwable from decoding the selected CShot photos, so no state
 * is changed.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog

object DecodeSelectionCShotErrorHandler : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        GLog.e("GifSynthesisAddPhotoViewModel", "decodeSelectionCShotPhoto error it $exception")
    }
}
