/*
 * Turns an Olive thumbnail pick into a preview refresh on the view model, preferring the path over
 * the frame time.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager.OliveThumbnailData

internal class OliveThumbnailPreviewCallback(
    private val viewModel: GifSynthesisViewModel
) : (OliveThumbnailData, Int) -> Unit {
    override fun invoke(thumbnailData: OliveThumbnailData, index: Int) {
        // An empty path string means the entry is a timed frame; with no path and a negative time,
        // nothing is refreshed.
        if (thumbnailData.path.toString().isNotEmpty()) {
            viewModel.notifyPreviewContentChanged(thumbnailData.path)
        } else if (thumbnailData.timeMs >= 0) {
            viewModel.notifyPreviewContentChanged(thumbnailData.timeMs)
        }
    }
}
