/*
 * Toggles selection of the shown item in preview-select mode. When the page's "media-from" input
 * is "from_gif_synthesis", an item that fails the GIF synthesis format and pixel check is neither
 * tracked nor toggled. onDone still runs on both paths.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * 图片预览选择功能Id所对应的一些列操作。
 * @param viewModel viewModel实例
 */
internal class PhotoMenuPreviewCheckActionRule(
    @IdRes previewCheckId: Int,
    viewModel: PhotoViewModel,
) : PhotoMenuActionRule(TAG, previewCheckId, viewModel) {

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // A missing argument becomes an empty string, which never matches the GIF synthesis
        // source, so the check is skipped.
        val mediaFrom = viewModel.inputArguments.inputData.getString("media-from")
            ?: ""
        if ("from_gif_synthesis" == mediaFrom && !GifSynthesisSpecificationChecker.isValidGifSynthesisImageFormatAndPixel(
                mediaItem
            )
        ) {
            onDone.invoke()
            return
        }
        trackMenuClick("31")
        // The toggle is keyed by the item's position together with the media item.
        viewModel.preview.toggleItemSelection(viewData.position, mediaItem)
        onDone.invoke()
    }

    companion object {
        private const val TAG = "PhotoMenuPreviewCheckActionRule"
    }

}
