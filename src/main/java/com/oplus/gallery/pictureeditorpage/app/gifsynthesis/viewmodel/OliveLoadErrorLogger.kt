/*
 * Function object that logs a throwable at error level under the view model's tag, usable as a
 * (Throwable) -> Unit handler.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog

internal object OliveLoadErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        GLog.e(
            "GifSynthesisAddPhotoViewModel",
            "loadOliveData error it $it"
        )
    }
}
