/*
 * Sets the loader's load state to 4 before passing data to futureListener, so the state is updated
 * first.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.GifContentLoader

internal class GifLoadResultLambda(
    private val loader: GifContentLoader<Any?>,
    private val data: Any?
) {
    fun invoke() {
        loader.setLoadState(4)
        loader.futureListener(data)
    }
}
