/*
 * Error callback that only logs a throwable from loading multiple-selection data, leaving state
 * unchanged.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog

object LoadMultipleSelectionErrorHandler : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        GLog.e("GifSynthesisAddPhotoViewModel", "loadMultipleSelectionData error it $exception")
    }
}
