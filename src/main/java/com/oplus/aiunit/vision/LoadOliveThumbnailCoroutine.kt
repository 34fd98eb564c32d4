/*
 * Runs one olive thumbnail load as a suspend call. It asks the view model for the bitmap at
 * timeMs, then completes the optional deferred with true so a waiting coroutine can continue.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.OliveThumbnailParser
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisAddPhotoViewModel
import kotlinx.coroutines.CompletableDeferred

internal class LoadOliveThumbnailCoroutine(private val viewModel: GifSynthesisAddPhotoViewModel, private val parser: OliveThumbnailParser?, private val mediaItem: MediaItem?, private val timeMs: Long, private val completableDeferred: CompletableDeferred<Boolean>?) {
    suspend fun load(): Bitmap? {
        // A null mediaItem throws here, and then the deferred is never completed. The same happens
        // if the load itself throws.
        val bitmap = viewModel.loadOliveThumbnailBitmap(parser, mediaItem!!, timeMs)
        completableDeferred?.complete(true)
        return bitmap
    }
}
