/*
 * Error callback that logs a fixed decode-selection failure message under the
 * GifSynthesisViewModel tag.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog

internal object DecodeErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        GLog.e("GifSynthesisViewModel", null, DecodeSelectionErrorMessage)
    }
}
