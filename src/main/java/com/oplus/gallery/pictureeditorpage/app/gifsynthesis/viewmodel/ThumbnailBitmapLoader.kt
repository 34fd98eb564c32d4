/*
 * Fetches a thumbnail bitmap for a media item at a given time through the view model's
 * oliveThumbnailParser. It logs a failure when nothing comes back.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog

internal class ThumbnailBitmapLoader(
    private val model: GifSynthesisViewModel,
    private val mediaItem: MediaItem,
    private val timeMs: Long
) {
    suspend fun run(): Bitmap? {
        return model.oliveThumbnailParser?.getThumbnailBitmap(mediaItem, timeMs, 14)
            ?: GLog.e(TAG, msgBlock = DiskCacheBitmapFailedLog).let { null }
    }

    private companion object {
        private const val TAG = "GifSynthesisViewModel"
    }
}
