/*
 * Loads one preview-thumbnail bitmap for a media item at a given time, delegating to the view
 * model's factory loader.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.GifContentType
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel.GifContentSizeType

internal class PreviewBitmapCoroutine(
    private val model: GifSynthesisViewModel,
    private val mediaItem: MediaItem,
    private val timeMs: Long
) {
    /**
     * Passes the possibly null oliveThumbnailParser and a null last argument. A null result means
     * no bitmap came back.
     */
    suspend fun run(): Bitmap? = model.loadBitmapFromFactory(
        mediaItem, timeMs,
        GifContentSizeType.PreviewThumb,
        GifContentType.PreviewThumbnail,
        model.oliveThumbnailParser,
        null
    )
}
