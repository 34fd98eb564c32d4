/*
 * Loads the items of a media set, starts a preview-thumbnail load for each item in parallel, and
 * collects the resource keys that arrive within a per-item timeout. Keys are appended in item
 * order. Null results and timed-out loads are skipped. If no paths were selected, every loaded
 * item's path becomes the selection. The preview data is then refreshed from that selection.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.GifContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

/**
 * Loads the preview resources of the media items in the given set and updates the preview data of the view model.
 * */
internal suspend fun CoroutineScope.PreviewResourceLoader(
    viewModel: GifSynthesisViewModel,
    originalSetPath: String,
    stillSetPathSelected: MutableList<Path>,
    operateMode: OperateMode,
    index: Int?,
    contentSizeType: GifSynthesisViewModel.GifContentSizeType,
    resourceKeyList: ArrayList<ResourceKey>
) {
    val context = this
    val list: List<MediaItem> = context.async {
        viewModel.loadMediaItemList(originalSetPath)
    }.await() ?: return
    if (stillSetPathSelected.isEmpty()) {
        // nothing selected yet - take the paths of all loaded items
        stillSetPathSelected.addAll(list.map { it.path })
    }

    // All loads start before any is awaited, so they run at the same time.
    val deferredList = list.map { mediaItem ->
        context.async {
            viewModel.startLoadingResource(
                mediaItem,
                contentSizeType,
                GifContentType.PreviewThumbnail
            )
        }
    }
    deferredList.forEachIndexed { jobIndex, job ->
        try {
            // Each wait gets its own 10-second budget, measured from when that wait begins. A
            // timeout cancels only this wait, not the load itself.
            withTimeout(10000) {
                job.await()?.let {
                    resourceKeyList.add(it)
                }
            }
        } catch (_: TimeoutCancellationException) {
            GLog.d("GifSynthesisViewModel", "[updateBitmapFromPaths] TimeoutCancellationException $jobIndex")
        }
    }
    // get preview resource done
    viewModel.updatePreviewResData(operateMode, stillSetPathSelected, index)
}
