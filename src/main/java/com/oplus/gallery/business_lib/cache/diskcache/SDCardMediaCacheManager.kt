/*
 * Records SD-card media items and later clears their disk caches in one batch. addSdCardCacheInfo
 * appends to a bounded queue. clearCacheData hands the work to a UI-dispatched coroutine, which
 * clears caches only for entries recorded within the last five seconds and then empties the queue.
 * Both paths use the queue itself as their lock.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.ImageCacheKey
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SDCardMediaCacheManager {
    private val mediaDataInfos = LinkedList<MediaDataInfo>()

    @JvmStatic
    var sdcardState: String? = null

    @JvmStatic
    fun addSdCardCacheInfo(localItem: LocalMediaItem, type: Int) {
        synchronized(mediaDataInfos) {
            mediaDataInfos.addLast(
                MediaDataInfo(
                    System.currentTimeMillis(),
                    localItem.path,
                    type,
                    localItem.id,
                    localItem.dateModifiedInSec,
                    localItem.fileSize
                )
            )
            // Once the 65th entry arrives, the oldest is dropped, so the newest 64 are kept.
            if (mediaDataInfos.size > 64) {
                mediaDataInfos.removeFirst()
            }
        }
    }

    @JvmStatic
    fun clearCacheData() {
        synchronized(mediaDataInfos) {
            // This is a quick exit so no coroutine is launched for an empty queue. The size is
            // checked again inside the coroutine because another clear may have emptied the queue
            // in between.
            if (mediaDataInfos.size <= 0) {
                return
            }
        }
        AppScope.launch(Dispatchers.UI) {
            synchronized(mediaDataInfos) {
                if (mediaDataInfos.size <= 0) {
                    return@launch
                }
                GLog.d("SDCardMediaCacheManager", "clearCacheData size=${mediaDataInfos.size}")
                val currentTime = System.currentTimeMillis()
                mediaDataInfos.forEach {
                    // Entries older than 5000 ms clear no cache, but they are still removed by the
                    // clear below.
                    if (currentTime - it.timeKey < 5000) {
                        if (ThumbnailSizeUtils.isMicroThumbnailKey(it.type)) {
                            //清除微缩图的缓存
                            val imageCacheKey =
                                ImageCacheKey(it.path, CacheType.IMAGE_BLOB_CACHE, it.type, it.dateModifiedInSec)
                            DiskCacheManagerService.clearImageData(imageCacheKey)

                            //清除其他大图的缓存
                            val serviceInstance = BlockCacheManagerService.instance
                            // Micro thumbnails also drop the block-cache data found by gallery id,
                            // modification time and file size.
                            serviceInstance.clearCacheData(it.galleryId, it.dateModifiedInSec, it.fileSize)
                        } else if (ThumbnailSizeUtils.isExtendThumbnailKey(it.type)) {
                            val imageCacheKey =
                                ImageCacheKey(it.path, CacheType.IMAGE_EXTEND_BLOB_CACHE, it.type, it.dateModifiedInSec)
                            DiskCacheManagerService.clearImageData(imageCacheKey)
                        }
                    }
                }

                mediaDataInfos.clear()
            }
        }
    }
}
