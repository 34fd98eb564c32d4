/*
 * Suspending wrapper that asks the GIF synthesis view model for its cached Olive bitmap, always
 * passing null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel

class CacheBitmapForOliveContinuation(private val viewModel: GifSynthesisViewModel) {

    suspend fun invokeSuspend(): Any? {
        return viewModel.getCacheBitmapForOlive(null)
    }
}
