/*
 * Runs the same status-flow lifecycle for Olive thumbnails. It resets the model's cancelled and
 * released flags, sends GifSynthesisStart and reads the first thumbnail's bitmap from the disk
 * cache. When the bitmap is present it orders the thumbnails, computes the bitmap and display
 * rectangles and starts model.gifSynthesisForOliveExecute, with OliveGifSynthesisListener relaying
 * progress and the result. A missing bitmap cancels, sends GifSynthesisFailed(1, "") and closes
 * the channel before awaitClose.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size

import com.oplus.gallery.foundation.util.ext.getRectFWithContainerByRatio
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ClipRatio
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

internal suspend fun ProducerScope<GifSynthesisViewModel.GifSynthesisStatus>.gifSynthesisStatusForOliveFlowData(
    model: GifSynthesisViewModel,
    oliveThumbnailDataList: List<GifSynthesisDataManager.OliveThumbnailData>,
    size: Size,
) {
    model.cancelled = false
    model.released = false
    trySendBlocking(GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisStart)
    // first() throws on an empty list; only the first thumbnail's bitmap sets the rectangle sizes.
    var bitmap: Bitmap? = model.getOliveBitmapFromDiskCache(oliveThumbnailDataList.first())
    if (bitmap != null) {
        val pathList = model.getGifSynthesisPathListForOliveByOrder(oliveThumbnailDataList)
        // 显示
        val bitmapRect = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat())
        val displayRect = if (model.previewDisplayRatio == ClipRatio.RATIO_ORIGINAL) bitmapRect
        else bitmapRect.getRectFWithContainerByRatio(model.previewDisplayRatio.value)
        model.gifSynthesisForOliveExecute(
            pathList,
            1F / model.previewPlayIntervalInSecond,
            bitmapRect,
            displayRect,
            size,
            OliveGifSynthesisListener(this, model),
        )
    } else {
        model.cancelGifSynthesis()
        trySendBlocking(GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisFailed(1, ""))
        channel.close()
    }
    // Suspends until the channel is closed or the collector is cancelled.
    awaitClose(OliveFlowAwaitCloseLogger)
}
