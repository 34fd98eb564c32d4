/*
 * Suspends while the view model's convert engine runs its GIF conversion; returns at once when
 * there is no engine.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel

suspend fun GifConvertCoroutine(viewModel: GifSynthesisViewModel) {
        val engine = viewModel.convertEngine ?: return
        engine.convertBitmapListToGif()
    }
