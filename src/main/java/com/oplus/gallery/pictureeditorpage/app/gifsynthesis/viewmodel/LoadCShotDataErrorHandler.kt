/*
 * Error callback that only logs a throwable raised while loading CShot data, and nothing is
 * rethrown.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog

object LoadCShotDataErrorHandler : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        GLog.e("GifSynthesisAddPhotoViewModel", "loadCShotData error it $exception")
    }
}
