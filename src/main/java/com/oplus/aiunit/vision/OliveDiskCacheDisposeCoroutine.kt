/*
 * Exposes the view model's disk-cache bitmap loading for Olive disposal as a suspend extension
 * that forwards every argument unchanged.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF
import android.util.Size

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisListener
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel

/**
 * [GifSynthesisViewModel.getDiskCacheBitmapForOliveDispose].
 */
internal suspend fun GifSynthesisViewModel.OliveDiskCacheDisposeCoroutine(
    list: List<GifSynthesisDataManager.OliveThumbnailData>,
    viewPortRectF: RectF,
    clipViewPortRectF: RectF,
    size: Size,
    listener: GifSynthesisListener
) {
    // Nothing here catches exceptions, so any failure from this call propagates to the coroutine
    // that called the wrapper.
    getDiskCacheBitmapForOliveDispose(list, viewPortRectF, clipViewPortRectF, size, listener)
}
