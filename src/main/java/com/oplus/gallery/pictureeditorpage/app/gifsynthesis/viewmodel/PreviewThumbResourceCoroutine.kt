/*
 * Starts loading a preview-thumbnail resource for one media item through the view model. It
 * returns the resulting ResourceKey, or null.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.GifContentType
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel.GifContentSizeType

internal class PreviewThumbResourceCoroutine(
    private val model: GifSynthesisViewModel,
    private val mediaItem: MediaItem
) {
    /**
     * Uses the same size and content types as PreviewBitmapCoroutine, so both work on
     * preview-thumbnail content.
     */
    suspend fun run(): ResourceKey? = model.startLoadingResource(
        mediaItem,
        GifContentSizeType.PreviewThumb,
        GifContentType.PreviewThumbnail
    )
}
