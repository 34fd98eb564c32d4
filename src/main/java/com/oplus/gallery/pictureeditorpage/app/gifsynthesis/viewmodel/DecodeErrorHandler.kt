/*
 * Logs a fixed decode-error message under the view model's tag, without the details of the
 * throwable it receives.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog

internal object DecodeErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        GLog.e(TAG, msgBlock = DecodeErrorLog)
    }

    private const val TAG = "GifSynthesisViewModel"
}
