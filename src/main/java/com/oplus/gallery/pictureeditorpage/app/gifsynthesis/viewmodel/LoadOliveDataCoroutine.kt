/*
 * Loads the bitmaps of an olive item's thumbnails and turns them into photo view data. Entries
 * come from the cache or from a fresh load. Each entry gets a deferred bitmap from one of three
 * sources: the resourcing ability, the thumbnail parser or an empty bitmap. The requests are then
 * awaited in order.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.bean.PhotoItemViewData
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async

internal suspend fun GifSynthesisAddPhotoViewModel.loadOliveDataCoroutine(
    itemPath: String,
    cacheLoadOliveData: List<GifSynthesisDataManager.OliveThumbnailData>,
): List<PhotoItemViewData> {
    val oliveItemDataList = ArrayList<PhotoItemViewData>()
    // A path that does not resolve to a media item yields an empty list.
    val photoItem = Path.fromString(itemPath)?.`object` as? MediaItem ?: return oliveItemDataList
    if (thumbnailParser == null) {
        val completableDeferred = CompletableDeferred<Boolean>()
        initOliveThumbnailParser(photoItem, completableDeferred)
        // Suspends until initOliveThumbnailParser completes the deferred, so the parser branch
        // below runs only after this setup.
        completableDeferred.await()
    }
    val application = context.applicationContext as? GalleryApplication
    val resourcingAbility = application?.getAppAbility(IResourcingAbility::class.java)
    // Timing starts after parser setup, so the logged cost covers only the list loading and bitmap
    // requests.
    val startTime = System.currentTimeMillis()

    val requestList = ArrayList<GifSynthesisAddPhotoViewModel.LoadOliveData>()
    // An empty cache falls back to loading the list, and a null result from that load is treated
    // as empty below.
    val oliveThumbnailListReal = cacheLoadOliveData.ifEmpty {
        loadOliveThumbnailDataList()
    }
    for (oliveThumbnailData in oliveThumbnailListReal ?: emptyList()) {
        val bitmapCompletableDeferred = CompletableDeferred(true)
        val deferredBitmap = when {
            oliveThumbnailData.path.toString() != "" && resourcingAbility != null -> {
                // Entries whose path object is not a media item are skipped without a request.
                val mediaItem = oliveThumbnailData.path.`object` as? MediaItem ?: continue
                makeWorkAsync(resourcingAbility, mediaItem)
            }

            // Reached when the path is empty or no resourcing ability exists; a non-negative
            // timestamp selects a frame through the parser.
            oliveThumbnailData.timeMs >= 0 -> {
                makeOliveWorkAsync(
                    thumbnailParser, photoItem, oliveThumbnailData.timeMs, bitmapCompletableDeferred
                )
            }

            else -> {
                // The view model itself serves as the coroutine scope here
                async { TThumbnailGenerator.getEmptyBitmap() }
            }
        }
        requestList.add(GifSynthesisAddPhotoViewModel.LoadOliveData(oliveThumbnailData, deferredBitmap))
        // Any entry with a non-negative timestamp is awaited before the next one starts, so those
        // loads run one at a time.
        if (oliveThumbnailData.timeMs >= 0) deferredBitmap.await()
    }
    for (loadOliveData in requestList) {
        // Awaiting in list order keeps the output in entry order; null bitmaps are dropped.
        loadOliveData.deferred.await()?.let { bitmap ->
            oliveItemDataList += PhotoItemViewData(
                filePath = loadOliveData.oliveThumbnailData.path.toString(),
                bitmap = bitmap,
                timeMs = loadOliveData.oliveThumbnailData.timeMs
            )
        }
    }
    val wasteTime = System.currentTimeMillis() - startTime
    GLog.d("GifSynthesisAddPhotoViewModel", 5) {
        OliveSynthesisProtocol.loadOLiveDataCostMessage(wasteTime)
    }
    return oliveItemDataList
}
