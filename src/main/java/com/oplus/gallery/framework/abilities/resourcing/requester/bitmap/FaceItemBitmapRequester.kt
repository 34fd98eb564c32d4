/*
 * Produces a bitmap for a face item by reading the thumbnail cache first, then building one from
 * the item the face refers to, and finally writing any built bitmap back to the cache. The request
 * method drives all three steps, and requestItemBitmap fetches the referred item's bitmap through
 * IResourcingAbility. The cache read and the cache write build their key the same way, from the
 * face resource key and the crop params, so a stored bitmap can be found by a later read. The
 * optional cancelable is checked only once, between the cache miss and the fallback work.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.graphics.Bitmap
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.cache.diskcache.CoverCachedHelper
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.FaceMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult

/**
 * Requester that handles the resource of face item.
 * Reads the face bitmap from the cache, otherwise crops it from the thumbnail of the referred item
 * and stores the result to the cache.
 */
internal class FaceItemBitmapRequester(
    internal val originalResource: FaceMediaResourceKey,
    internal val options: ResourceGetOptions,
    internal val abilityBus: IAbilityBus,
    internal val cancelable: ICancelable?,
) : IBitmapRequester {

    /**
     * Returns null when the cache misses and the fallback yields nothing: the request was
     * cancelled, the referred item is neither a LocalImage nor a LocalVideo, or its bitmap could
     * not be fetched.
     */
    @SuppressWarnings("TooGenericExceptionCaught")
    override fun request(): ImageResult<Bitmap>? {
        // 1. Query the cached bitmap of the face item and return it when existed in the cache
        var resultBitmap: Bitmap? = abilityBus.requireAbility(ICachingAbility::class.java)?.use { cachingAbility ->
            val cacheKey = CacheKeyFactory.createCacheKey(
                resourceKey = originalResource,
                cropParams = options.inCropParams
            ) ?: return@use null
            // The first matching operation wins. For example, a set holding both ReadMemCache and
            // ReadDiskCache gives MEMORY_ONLY. With no read operation at all the cache is skipped,
            // and the code goes straight to the fallback.
            val cacheValueType = when {
                options.inCacheOperation.contains(CacheOperation.ReadAllCache) -> StorageType.MEMORY_AND_DISK
                options.inCacheOperation.contains(CacheOperation.ReadMemCache) -> StorageType.MEMORY_ONLY
                options.inCacheOperation.contains(CacheOperation.ReadDiskCache) -> StorageType.MEMORY_AND_DISK
                else -> return@use null
            }
            val cacheOptions = CacheOptions(
                inThumbnailType = options.inThumbnailType,
                inStorageType = cacheValueType,
                inStorageQuality = options.inStorageQuality
            )
            // Cache errors are logged and treated as a miss, so a broken cache falls through to
            // rebuilding the bitmap instead of failing the request.
            runCatching {
                cachingAbility.thumbnailCache?.getBitmap(
                    key = cacheKey,
                    options = cacheOptions
                )
            }.onFailure {
                GLog.e(TAG, it) { "[request] failed to get bitmap from cache: $it" }
            }.getOrNull()
        }
        if (resultBitmap != null) {
            return ImageResult(resultBitmap)
        }

        // stop when the task has been cancelled
        if (cancelable?.isCancelled == true) {
            // Cancellation is not checked again after this point, so once the fallback starts it
            // runs through to the cache write.
            return null
        }

        // 2. query the bitmap of the refer item
        val faceMediaItem = originalResource.item
        when (val referItem = faceMediaItem.refItem) {
            // 2a. crop the face from the thumbnail of the image item
            is LocalImage -> {
                // The referred image is requested with thumbnail type 1, not with this requester's
                // inThumbnailType.
                val refBitmap = requestItemBitmap(
                    item = referItem,
                    thumbnailType = 1
                )
                if (refBitmap != null) {
                    // Crops the face region out of the referred thumbnail, using the thumbnail
                    // size and region recorded on the face item.
                    resultBitmap = CoverCachedHelper.getFaceDataFromThumb(
                        refBitmap,
                        faceMediaItem.thumbWInRefItem,
                        faceMediaItem.thumbHInRefItem,
                        faceMediaItem.regionInRefItem
                    )
                    if (resultBitmap == null) {
                        GLog.e(TAG, "[request] failed to get face thumb, use thumb instead")
                        // The uncropped thumbnail is kept, and it is still cached under the face
                        // key in step 3.
                        resultBitmap = refBitmap
                    }
                }
            }

            // 2b. query the micro thumbnail of the video item
            is LocalVideo -> {
                // Videos are not cropped. Their whole micro thumbnail becomes the face bitmap.
                val refBitmap = requestItemBitmap(
                    item = referItem,
                    thumbnailType = ThumbnailSizeUtils.getMicroThumbnailKey(),
                )
                if (refBitmap != null) {
                    resultBitmap = refBitmap
                }
            }

            else -> GLog.e(TAG, "[request] not support type: $referItem")
        }

        // 3. store the result bitmap to the cache
        resultBitmap?.let {
            // Runs only after a cache miss, because a cache hit returns earlier. These options set
            // no storage type, unlike the read options.
            abilityBus.requireAbility(ICachingAbility::class.java)?.use { cachingAbility ->
                val cacheKey = CacheKeyFactory.createCacheKey(
                    resourceKey = originalResource,
                    cropParams = options.inCropParams
                ) ?: return@use null
                val cacheOptions = CacheOptions(
                    inThumbnailType = options.inThumbnailType,
                    inStorageQuality = options.inStorageQuality
                )
                cachingAbility.thumbnailCache?.putBitmap(
                    key = cacheKey,
                    bitmap = it,
                    options = cacheOptions
                )
            }
        }

        // Null here means neither the cache nor the referred item produced a bitmap.
        return resultBitmap?.let { ImageResult(it) }
    }

    /**
     * Builds a resource key for the item and asks the resourcing ability for its bitmap. It
     * returns null if the ability is missing, no key can be made, or the result is null. The
     * options here carry only the thumbnail type, not this requester's crop or cache settings.
     */
    fun requestItemBitmap(item: MediaItem, thumbnailType: Int): Bitmap? {
        val abilityBus = abilityBus
        val imageResult = abilityBus.requireAbility(IResourcingAbility::class.java)?.use { resourcingAbility ->
            val resourceKey = ResourceKeyFactory.createResourceKey(item) ?: return@use null
            val options = ResourceGetOptions(thumbnailType)
            resourcingAbility.requestBitmap(resourceKey, options)
        }
        return imageResult?.result
    }

    companion object {
        /**
         * Log tag used by every GLog call in request.
         */
        private const val TAG = "FaceItemBitmapRequester"
    }
}
