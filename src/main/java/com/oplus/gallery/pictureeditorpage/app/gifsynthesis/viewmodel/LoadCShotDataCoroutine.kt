/*
 * Loads thumbnail bitmaps for up to the first 50 items of a media set and turns them into
 * PhotoItemViewData entries. Invoking it gets the application's resourcing ability through the
 * view model's context. It then creates one asynchronous load per item with the view model's
 * makeWorkAsync and awaits the loads in item order. A missing set, context, application or ability
 * yields an empty list.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.bean.PhotoItemViewData
import kotlin.math.min

class LoadCShotDataCoroutine(
    val mediaSet: MediaSet?,
    val viewModel: GifSynthesisAddPhotoViewModel,
    val filterCShotPath: List<Path>
) {
    suspend operator fun invoke(): List<PhotoItemViewData> {
        val photoItemList = mutableListOf<PhotoItemViewData>()
        val set = mediaSet ?: return photoItemList
        with(viewModel) {
            val app: GalleryApplication =
                (context.applicationContext ?: return photoItemList) as? GalleryApplication
                    ?: return photoItemList
            val res =
                app.getAppAbility(IResourcingAbility::class.java) ?: return photoItemList
            // The ability is closed once all thumbnails are loaded or loading fails.
            res.use {
                // Asks for at most 50 items, so a set of 80 gives min(80, 50) = 50. Unless
                // preloadThumbnailBitmap is set, only paths listed in filterCShotPath are kept.
                val subMediaItem = set
                    .getSubMediaItem(0, min(set.count, 50))
                    .filter { if (preloadThumbnailBitmap) true else it.path in filterCShotPath }
                val currentTimeMillis = System.currentTimeMillis()
                // Every load is created before the first await.
                val loadList = subMediaItem.map { GifSynthesisAddPhotoViewModel.LoadData(it, makeWorkAsync(res, it)) }
                for (load in loadList) {
                    // Awaiting in list order keeps the output in media order, and a null bitmap
                    // drops that item.
                    load.deferred.await()?.let { bitmap ->
                        photoItemList.add(
                            PhotoItemViewData(
                                filePath = load.mediaItem.path.toString(),
                                bitmap = bitmap,
                            ),
                        )
                    }
                }
                val costTime = System.currentTimeMillis() - currentTimeMillis
                GLog.d("GifSynthesisAddPhotoViewModel", "loadCShotData cost total time: $costTime")
                return photoItemList
            }
        }
    }
}
