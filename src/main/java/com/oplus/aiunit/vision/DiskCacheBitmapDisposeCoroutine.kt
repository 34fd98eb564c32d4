/*
 * Wraps one view-model call as a suspend lambda, so it can be handed to a coroutine builder. All
 * inputs are captured when it is constructed and forwarded unchanged once the block runs.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF
import android.util.Size
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisListener
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that hands the GIF synthesis inputs to the view model's disk cache bitmap handling.
 */
class DiskCacheBitmapDisposeCoroutine(
    private val viewModel: GifSynthesisViewModel,
    private val gifSynthesisPathList: List<Path>,
    private val viewPortRectF: RectF,
    private val clipViewPortRectF: RectF,
    private val size: Size,
    private val gifSynthesisListener: GifSynthesisListener
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused; the call runs in whatever coroutine context invokes this
     * block.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.getDiskCacheBitmapDispose(gifSynthesisPathList, viewPortRectF, clipViewPortRectF, size, gifSynthesisListener)
    }
}
