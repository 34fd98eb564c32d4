/*
 * Maps generic cache keys to disk-level media keys, then reads and writes thumbnails and raw image
 * bytes through the disk blob caches. Every keyed operation first calls getMediaCacheKey, which
 * picks a key class from the key subclass and its mime type or path. getImageCacheType chooses
 * between the regular and the extended blob cache. Reads try the memory manager before falling
 * back to disk, while writes and removals go straight to disk and report through CacheResult
 * codes. getBitmap, putBitmap and remove reject any storage type other than disk; exists and
 * putBitmapData do not check it.
 */
package com.oplus.gallery.framework.abilities.caching

import android.graphics.Bitmap

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.toRoundOutRect
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.FaceCacheKey
import com.oplus.gallery.business_lib.cache.ImageCacheKey
import com.oplus.gallery.business_lib.cache.LnsMediaCacheKey
import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.business_lib.cache.VideoFrameCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.caching.config.IConfigStrategy
import com.oplus.gallery.framework.abilities.caching.diskcache.DiskCacheHelper
import com.oplus.gallery.framework.abilities.caching.ext.diskCache
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.FaceMediaCacheKey
import com.oplus.gallery.framework.abilities.caching.key.LnSCacheKey
import com.oplus.gallery.framework.abilities.caching.key.LocalMediaCacheKey
import com.oplus.gallery.framework.abilities.caching.key.SharedMediaCacheKey
import com.oplus.gallery.framework.abilities.caching.memcache.MemCacheManager
import com.oplus.gallery.framework.abilities.resourcing.crop.CropRectFParams
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class ThumbnailCache constructor(private val configStrategy: IConfigStrategy, diskAsyncTmpCacheManager: MemCacheManager) : ICachingAbility.IThumbnailCache {
    /**
     * Only read from, in getBitmap; nothing in this class puts entries into it.
     */
    private val memCacheManager = diskAsyncTmpCacheManager

    /**
     * Ignores type and options, deletes both the extended and the regular image blob cache files,
     * and always reports SUCCESS.
     */
    override fun clearCache(type: Int, options: CacheOptions?): CacheResult {
        DiskCacheManagerService.deleteCacheFile(ContextGetter.context, CacheType.IMAGE_EXTEND_BLOB_CACHE)
        DiskCacheManagerService.deleteCacheFile(ContextGetter.context, CacheType.IMAGE_BLOB_CACHE)
        return CacheResult(ResultCode.SUCCESS)
    }

    /**
     * Returns false when the key cannot be mapped, so an unsupported key looks the same as a cache
     * miss.
     */
    override fun exists(key: CacheKey, options: CacheOptions): Boolean {
        val diskCacheKey = getMediaCacheKey(key, options)
        return if (diskCacheKey != null) {
            DiskCacheManagerService.exists(diskCacheKey)
        } else {
            GLog.e(TAG, "exists getMediaCacheKey is null")
            false
        }
    }

    override fun getBitmap(key: CacheKey, options: CacheOptions): Bitmap? {
        // A request without disk storage returns null before any lookup, including the memory
        // lookup.
        if (!options.inStorageType.diskCache()) {
            GLog.w(TAG) {
                "[getBitmap] only support disk cache, key=${key}"
            }
            return null
        }

        val mediaCacheKey = getMediaCacheKey(key, options)
        if (mediaCacheKey == null) {
            GLog.e(TAG, "[getBitmap] mediaCacheKey not found, key=${key}")
            return null
        }

        // A memory hit is passed through BitmapPools.copyBitmap before it is returned to the
        // caller.
        val bitmap = memCacheManager.get<Bitmap>(mediaCacheKey, postMapping = { BitmapPools.copyBitmap(source = it) })
        var result: Bitmap? = bitmap
        if (bitmap == null) {
            // On a memory miss, the disk blob cache is read with the requested thumbnail type; a
            // disk hit is not added to memCacheManager here.
            result = DiskCacheHelper.getBitmapFromBlobCache(mediaCacheKey, options.inThumbnailType)
            val newBitmap = result
            if (newBitmap == null) {
                GLog.w(TAG, "[getBitmap] return null when get bitmap from all cache,key=${key}")
                return null
            }
        }
        return result
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun getMediaCacheKey(cacheKey: CacheKey, option: CacheOptions): MediaCacheKey? {
        return when (cacheKey) {
            is LocalMediaCacheKey -> {
                val itemPath = cacheKey.path ?: return null
                val cropParams = cacheKey.cropParams
                // Only CropRectFParams contribute a crop rect, converted with toRoundOutRect; any
                // other crop params leave the key uncropped.
                val rect = if (cropParams is CropRectFParams) {
                    cropParams.cropContent?.toRoundOutRect()
                } else {
                    null
                }
                when {
                    // Either the mime type or the path extension is enough. The image test runs
                    // first, so an item that passes both the image and the video checks is cached
                    // as an image.
                    MimeTypeUtils.isImage(cacheKey.mimeType) || TypeFilterUtils.isImage(itemPath) -> {
                        // Image keys follow the thumbnail type, so extended thumbnail types land
                        // in the extended blob cache.
                        val imageType = getImageCacheType(option.inThumbnailType)
                        ImageCacheKey(
                            filePath = itemPath,
                            type = imageType,
                            imageType = option.inThumbnailType,
                            dateModifiedInSec = cacheKey.dateModifiedInSec,
                            cropRect = rect,
                            codecType = cacheKey.codecType
                        )
                    }
                    // Video frames always use IMAGE_BLOB_CACHE, whatever the thumbnail type.
                    // inFrameAtTime is part of the key, so frames taken at different times are
                    // cached separately.
                    MimeTypeUtils.isVideo(cacheKey.mimeType) || TypeFilterUtils.isVideo(itemPath) -> {
                        VideoFrameCacheKey(
                            filePath = itemPath,
                            type = CacheType.IMAGE_BLOB_CACHE,
                            imageType = option.inThumbnailType,
                            dateModifiedInSec = cacheKey.dateModifiedInSec,
                            videoTimeMills = option.inFrameAtTime,
                            codecType = cacheKey.codecType,
                            cropRect = rect
                        )
                    }
                    else -> {
                        null
                    }
                }
            }

            is FaceMediaCacheKey -> {
                // Face thumbnails are keyed by the referenced item path plus personId, so each
                // person in one photo gets its own entry.
                val imageType = getImageCacheType(option.inThumbnailType)
                FaceCacheKey(filePath = cacheKey.refItemPath, type = imageType, personId = cacheKey.personId, dateModifiedInSec = cacheKey.dateModifiedInSec)
            }

            is SharedMediaCacheKey -> {
                // An empty fileId would give the bare shared-thumbnail directory path, so it is
                // refused.
                if (cacheKey.fileId.isEmpty()) {
                    GLog.e(TAG, "getMediaCacheKey fileId is empty!")
                    return null
                }
                val imageCacheKey = SourceConstants.Shared.PATH_ITEM_THUMBNAIL_IMAGE.getChild(cacheKey.fileId)
                // Shared keys fix imageType to 1 and dateModifiedInSec to 0, so
                // options.inThumbnailType plays no part and modification time never separates
                // entries.
                ImageCacheKey(filePath = imageCacheKey, type = CacheType.IMAGE_BLOB_CACHE,
                    imageType = 1, dateModifiedInSec = 0)
            }

            is LnSCacheKey -> {
                val baseSize = cacheKey.baseSize
                val filePath = cacheKey.filePath
                val dateModifiedInSec = cacheKey.dateModifiedInSec
                val rotation = cacheKey.rotation
                val imageType = getImageCacheType(option.inThumbnailType)
                // Arguments are positional, so the order here must match the LnsMediaCacheKey
                // constructor.
                LnsMediaCacheKey(baseSize, filePath, dateModifiedInSec, rotation, imageType)
            }

            else -> {
                null
            }
        }
    }

    override fun putBitmap(key: CacheKey, bitmap: Bitmap, options: CacheOptions,
            callback: ((CacheResult) -> Unit)?): CacheResult {
        // Same disk-only rule as getBitmap, but reported as OPTION_NOT_SUPPORT instead of null.
        if (!options.inStorageType.diskCache()) {
            GLog.w(TAG) {
                "[putBitmap]  only support disk cache, key=${key}"
            }
            return CacheResult(ResultCode.OPTION_NOT_SUPPORT)
        }
        val mediaCacheKey = getMediaCacheKey(key, options)
        if (mediaCacheKey == null) {
            GLog.e(TAG, "[putBitmap] mediaCacheKey not found, key=${key}")
            return CacheResult(ResultCode.KEY_NOT_SUPPORT)
        }
        // configStrategy and the full options are handed to DiskCacheHelper, which returns a
        // boolean.
        val result = DiskCacheHelper.putBitmapIntoBlobCache(mediaCacheKey, bitmap, options, configStrategy)
        GLog.d(TAG, 5) {
            "[putBitmap] put disk cache, isCacheSuccess=${result}, key=${key}"
        }
        // A failed write is also reported as OPTION_NOT_SUPPORT, so callers cannot tell it apart
        // from a rejected storage type.
        return CacheResult(if (result) ResultCode.SUCCESS else ResultCode.OPTION_NOT_SUPPORT)
    }

    /**
     * Stores already-encoded bytes with no storage-type check, and reports SUCCESS whenever the
     * key maps.
     */
    override fun putBitmapData(key: CacheKey, data: ByteArray, options: CacheOptions): CacheResult {
        var diskCacheKey = getMediaCacheKey(key, options)
        return if (diskCacheKey != null) {
            DiskCacheManagerService.putImageData(diskCacheKey, data)
            CacheResult(ResultCode.SUCCESS)
        } else {
            GLog.e(TAG, "putBitmapData getMediaCacheKey is null")
            CacheResult(ResultCode.KEY_NOT_SUPPORT)
        }
    }

    override fun remove(key: CacheKey, options: CacheOptions): CacheResult {
        // Only disk removal is handled; a memory storage type returns OPTION_NOT_SUPPORT without
        // touching either cache.
        val result = if (options.inStorageType.diskCache()) {
            val mediaCacheKey = getMediaCacheKey(key, options)
            if (mediaCacheKey != null) {
                DiskCacheManagerService.clearImageData(mediaCacheKey)
                ResultCode.SUCCESS
            } else {
                ResultCode.KEY_NOT_SUPPORT
            }
        } else {
            GLog.e(TAG, "Memory cache not supported currently.")
            ResultCode.OPTION_NOT_SUPPORT
        }
        // Only the unmappable-key case is logged here, because the memory branch has already
        // logged its own error.
        if (result == ResultCode.KEY_NOT_SUPPORT)
            GLog.e(TAG, "CacheKey is null when remove for thumbnail cache.")
        return CacheResult(result)
    }

    companion object {
        private const val TAG = "ThumbnailCache"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal fun getImageCacheType(thumbnailType: Int): CacheType {
            return if (ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailType)) {
                CacheType.IMAGE_EXTEND_BLOB_CACHE
            } else {
                CacheType.IMAGE_BLOB_CACHE
            }
        }
    }
}
