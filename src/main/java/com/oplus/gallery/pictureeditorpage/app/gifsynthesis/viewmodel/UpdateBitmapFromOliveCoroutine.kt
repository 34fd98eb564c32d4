/*
 * Loads preview thumbnails for each Olive entry inside the receiving scope, then passes the list
 * to the view model. Entries with a path load that item's preview thumbnail in their own job.
 * Entries with a non-negative time decode a frame from the shared media item. Afterwards it logs
 * the elapsed time, completes the caller's deferred and updates the preview data from the start
 * index.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager.OliveThumbnailData
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.GifContentType

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.updateBitmapFromOliveCoroutine(
    viewModel: GifSynthesisViewModel,
    oliveThumbnailDataList: List<OliveThumbnailData>,
    completableDeferred: CompletableDeferred<Boolean>?,
    playStartIndex: Int?,
    mediaItem: MediaItem,
    targetSizeType: GifSynthesisViewModel.GifContentSizeType,
    mode: OperateMode
) {
    val time = System.currentTimeMillis()
    // Each entry gets a fresh deferred, which is passed only to the frame load; the jobs returned
    // by map are not kept.
    oliveThumbnailDataList.map { thumbnailData ->
        val deferred = CompletableDeferred<Boolean>()
        async {
            if (thumbnailData.path.toString().isNotEmpty()) {
                val selectMediaItem = LocalMediaDataHelper.getLocalMediaItem(thumbnailData.path, true)
                // A path that resolves to no local item is logged and skipped, and the other
                // entries continue.
                if (selectMediaItem == null) {
                    GLog.e("GifSynthesisViewModel", "[updateBitmapFromOlive] selectMediaItem is null!")
                    return@async
                }
                viewModel.startLoadingResource(
                    selectMediaItem,
                    GifSynthesisViewModel.GifContentSizeType.PreviewThumb,
                    GifContentType.PreviewThumbnail
                )
            } else if (thumbnailData.timeMs >= 0) {
                viewModel.loadBitmapFromFactory(
                    mediaItem,
                    thumbnailData.timeMs,
                    targetSizeType,
                    GifContentType.PreviewThumbnail,
                    viewModel.oliveThumbnailParser,
                    deferred
                )
            }
        }
        // Timed thumbnails are loaded one after another
        if (thumbnailData.timeMs >= 0) {
            // Entries with a negative time skip this wait, so their jobs overlap the following
            // iterations.
            deferred.await()
        }
    }
    GLog.w("GifSynthesisViewModel") {
        "[updateBitmapFromOlive] cost time = ${System.currentTimeMillis() - time}, oliveThumbnailDataList = $oliveThumbnailDataList"
    }
    // This runs after the loop and before the preview update; jobs that were not awaited above may
    // still be running.
    completableDeferred?.complete(true)
    viewModel.updatePreviewResDataForOlive(mode, oliveThumbnailDataList, playStartIndex)
}
