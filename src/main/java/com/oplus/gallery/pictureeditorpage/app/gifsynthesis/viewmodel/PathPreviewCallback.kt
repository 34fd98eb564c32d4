/*
 * Forwards a picked path to the view model's preview refresh and ignores the index.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path

internal class PathPreviewCallback(
    private val viewModel: GifSynthesisViewModel
) : (Path, Int) -> Unit {
    override fun invoke(path: Path, index: Int) {
        viewModel.notifyPreviewContentChanged(path)
    }
}
