/*
 * Runs one GIF synthesis from gallery paths as a channel-backed flow of status values. It resets
 * the model's cancelled and released flags, sends GifSynthesisStart, then loads the first path's
 * media item and its disk-cached bitmap to size the frames. With both present it orders the paths,
 * derives the bitmap and display rectangles and starts model.gifSynthesisExecute, whose
 * GifSynthesisStatusListener sends later statuses. If either is missing it cancels, sends
 * GifSynthesisFailed(1, "") and closes the channel. In both cases the producer then suspends in
 * awaitClose until the channel closes.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.graphics.RectF
import android.util.Size

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getRectFWithContainerByRatio
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ClipRatio

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

internal suspend fun ProducerScope<GifSynthesisViewModel.GifSynthesisStatus>.gifSynthesisStatusFlowData(
    model: GifSynthesisViewModel,
    listPath: List<Path>,
    size: Size,
) {
    model.cancelled = false
    model.released = false
    trySendBlocking(GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisStart)
    // first() throws on an empty list, so callers must pass at least one path.
    val mediaItem = LocalMediaDataHelper.getLocalMediaItem(listPath.first())
    if (mediaItem != null) {
        val bitmap = model.getResFromDiskCache(mediaItem)
        if (bitmap != null) {
            val pathList = model.getGifSynthesisPathListByOrder(listPath)
            val bitmapRect = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat())
            // RATIO_ORIGINAL keeps the full bitmap rectangle; any other ratio derives the display
            // rectangle from it with getRectFWithContainerByRatio.
            val displayRect = if (model.previewDisplayRatio == ClipRatio.RATIO_ORIGINAL) bitmapRect
            else bitmapRect.getRectFWithContainerByRatio(model.previewDisplayRatio.value)
            model.gifSynthesisExecute(
                pathList,
                1F / model.previewPlayIntervalInSecond,
                bitmapRect,
                displayRect,
                size,
                GifSynthesisStatusListener(this, model)
            )
        } else {
            GLog.d("GifSynthesisViewModel", null, FlowFirstBitmapNullMessage)
            model.cancelGifSynthesis()
            trySendBlocking(GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisFailed(1, ""))
            channel.close()
        }
    } else {
        GLog.d("GifSynthesisViewModel", null, FlowFirstMediaItemNullMessage)
        model.cancelGifSynthesis()
        trySendBlocking(GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisFailed(1, ""))
        channel.close()
    }
    awaitClose(FlowAwaitCloseLogger)
}
