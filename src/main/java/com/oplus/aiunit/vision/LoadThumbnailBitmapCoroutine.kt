/*
 * Wraps the view model's thumbnail load as a suspend function taking a CoroutineScope, so it can
 * be passed where such a suspending block is expected.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisAddPhotoViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine for loading thumbnail bitmap.
 */
class LoadThumbnailBitmapCoroutine(
    private val viewModel: GifSynthesisAddPhotoViewModel,
    private val resourcingAbility: IResourcingAbility,
    private val mediaItem: MediaItem
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        // The result, a bitmap or null, is returned from loadThumbnailBitmap unchanged.
        return viewModel.loadThumbnailBitmap(resourcingAbility, mediaItem)
    }
}
