/*
 * Caches screen-sized bitmaps for local media in memory and in a disk blob cache, keyed by a
 * MediaCacheKey built from a generic CacheKey plus CacheOptions. Each public operation first
 * resolves that key through getMediaCacheKey and stops with KEY_NOT_SUPPORT, false or null when it
 * cannot. Writes go to whichever tiers options.inStorageType enables. Reads try memCacheManager,
 * then diskAsyncTmpCacheManager, then the blob cache, returning the first hit. clearCache wipes
 * the SCREEN_NAIL_BLOB_CACHE entries of memCacheManager and the matching disk file.
 */
package com.oplus.gallery.framework.abilities.caching

import android.graphics.Bitmap
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.ImageCacheKey
import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.business_lib.cache.VideoFrameCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.security.CrcUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.caching.config.IConfigStrategy
import com.oplus.gallery.framework.abilities.caching.diskcache.DiskCacheHelper
import com.oplus.gallery.framework.abilities.caching.ext.diskCache
import com.oplus.gallery.framework.abilities.caching.ext.memoryCache
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.LocalMediaCacheKey
import com.oplus.gallery.framework.abilities.caching.memcache.MemCacheManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * In this class, diskAsyncTmpCacheManager is only read, in getBitmap; it is never written, removed
 * from or cleared here. configStrategy is used only when writing to disk.
 */
class ScreenNailCache(
    private val configStrategy: IConfigStrategy,
    private val memCacheManager: MemCacheManager,
    private val diskAsyncTmpCacheManager: MemCacheManager
) : ICachingAbility.IScreenNailCache {

    companion object {
        const val TAG = "ScreenNailCache"
    }

    /**
     * Hashes the built key bytes with CRC64, giving the same number for equal keys; null when the
     * key type is not supported.
     */
    override fun getCacheKey(cacheKey: CacheKey, option: CacheOptions): Long? =
        getMediaCacheKey(cacheKey, option)?.run {
            CrcUtil.crc64Long(buildKey())
        }

    /**
     * Checks the disk cache only, so a bitmap held just in memory reports false.
     */
    override fun exists(key: CacheKey, options: CacheOptions): Boolean {
        return getMediaCacheKey(key, options)?.let {
            DiskCacheManagerService.exists(it)
        } ?: run {
            GLog.e(TAG, "exists getMediaCacheKey is null")
            false
        }
    }

    override fun putBitmap(key: CacheKey, bitmap: Bitmap, options: CacheOptions, notify: ((CacheResult) -> Unit)?): CacheResult {
        val mediaCacheKey = getMediaCacheKey(key, options)
        if (mediaCacheKey == null) {
            GLog.e(TAG, "[putBitmap] mediaCacheKey not found, key=$key")
            return CacheResult(ResultCode.KEY_NOT_SUPPORT)
        }
        // Starts as true so that options with neither tier enabled still report SUCCESS; memory
        // assigns the flag and disk ANDs into it.
        var isCacheSuccess: Boolean
        isCacheSuccess = true
        if (options.inStorageType.memoryCache()) {
            isCacheSuccess = memCacheManager.put(mediaCacheKey, bitmap)
            GLog.d(TAG) { "[putBitmap] put mem cache, isCacheSuccess=$isCacheSuccess, key=$key" }
        }
        if (options.inStorageType.diskCache()) {
            val diskIsCacheSuccess =
                DiskCacheHelper.putBitmapIntoBlobCache(mediaCacheKey, bitmap, options, configStrategy)
            // Example: memory put true, disk put false gives false, so the result is
            // OPTION_NOT_SUPPORT even though the memory copy was stored.
            isCacheSuccess = isCacheSuccess and diskIsCacheSuccess
            GLog.d(TAG, 5) {
                "[putBitmap] put disk cache, isCacheSuccess=$diskIsCacheSuccess, key=$key, " +
                    "realKey:${mediaCacheKey.printableKey}"
            }
        }

        // Unlike the KEY_NOT_SUPPORT result above, this result also carries the key.
        return CacheResult(if (isCacheSuccess) ResultCode.SUCCESS else ResultCode.OPTION_NOT_SUPPORT, key)
    }

    override fun getBitmap(key: CacheKey, options: CacheOptions): Bitmap? {
        val mediaCacheKey = getMediaCacheKey(key, options)
        if (mediaCacheKey == null) {
            GLog.e(TAG, "[getBitmap] mediaCacheKey not found, key=$key")
            return null
        }
        if (options.inStorageType.memoryCache()) {
            // The cached value is passed through BitmapPools.copyBitmap before it is returned.
            var bitmap = memCacheManager.get<Bitmap>(mediaCacheKey) {
                BitmapPools.copyBitmap(it)
            }
            if (bitmap != null) {
                return bitmap
            }
        }

        if (options.inStorageType.diskCache()) {
            // The temporary manager is consulted before the blob cache, and a blob read is only
            // done when it misses; the blob lookup also takes inThumbnailType.
            var bitmap = diskAsyncTmpCacheManager.get<Bitmap>(mediaCacheKey) {
                BitmapPools.copyBitmap(it)
            }
            if (bitmap == null) {
                bitmap = DiskCacheHelper.getBitmapFromBlobCache(mediaCacheKey, options.inThumbnailType)
            }
            if (bitmap != null) {
                return bitmap
            }
        }
        GLog.d(TAG) {
            "[getBitmap] no cache,  key=$key, realKey:${mediaCacheKey.printableKey}"
        }
        return null
    }

    /**
     * Reports SUCCESS whenever the key resolves, whether or not an entry existed; the temporary
     * async manager is not touched.
     */
    override fun remove(key: CacheKey, options: CacheOptions): CacheResult {
        val mediaCacheKey = getMediaCacheKey(key, options)
        if (mediaCacheKey == null) {
            GLog.e(TAG, "[remove] mediaCacheKey not found, key=${key}")
            return CacheResult(ResultCode.KEY_NOT_SUPPORT)
        }
        if (options.inStorageType.memoryCache()) {
            GLog.d(TAG, "[remove] removing in mem  cache, key=${key}")
            memCacheManager.remove<Any>(mediaCacheKey)
        }
        if (options.inStorageType.diskCache()) {
            GLog.d(TAG, "[remove] removing in disk cache, key=${key}")
            DiskCacheManagerService.clearImageData(mediaCacheKey)
        }
        return CacheResult(ResultCode.SUCCESS)
    }

    override fun clearCache(type: Int, params: CacheOptions?): CacheResult {
        GLog.d(TAG, "[clearCache] removing")
        // Both type and params are ignored: memory and disk are always cleared together for this
        // cache type alone.
        val cacheType: Array<out CacheType> = arrayOf(CacheType.SCREEN_NAIL_BLOB_CACHE)
        memCacheManager.clear(*cacheType)
        DiskCacheManagerService.deleteCacheFile(ContextGetter.context, CacheType.SCREEN_NAIL_BLOB_CACHE)
        return CacheResult(ResultCode.SUCCESS)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun getMediaCacheKey(cacheKey: CacheKey, option: CacheOptions): MediaCacheKey? {
        return if (cacheKey is LocalMediaCacheKey) {
            val path = cacheKey.path ?: return null
            val mediaCacheKey: MediaCacheKey =
                if (MimeTypeUtils.isImage(cacheKey.mimeType) || TypeFilterUtils.isImage(path)) {
                    if (cacheKey.dateModifiedInSec == 0L) {
                        // Without a modification time, key on path, type and blur radius instead
                        BriefImageCacheKey(path, CacheType.SCREEN_NAIL_BLOB_CACHE, option.inThumbnailType, option.inBlurRadius)
                    } else {
                        ImageCacheKey(path, CacheType.SCREEN_NAIL_BLOB_CACHE, option.inThumbnailType, cacheKey.dateModifiedInSec)
                    }
                } else if (MimeTypeUtils.isVideo(cacheKey.mimeType) || TypeFilterUtils.isVideo(path)) {
                    VideoFrameCacheKey(
                        path,
                        CacheType.SCREEN_NAIL_BLOB_CACHE,
                        option.inThumbnailType,
                        cacheKey.dateModifiedInSec,
                        option.inFrameAtTime,
                        cacheKey.codecType
                    )
                } else {
                    GLog.e(TAG, "Not support key $cacheKey")
                    return null
                }
            mediaCacheKey
        } else {
            null
        }
    }

    /** 过时了，后续不对业务开放，仅业务内部使用，待改造
     */
    @Deprecated("过时了，后续不对业务开放，仅业务内部使用，待改造", replaceWith = ReplaceWith("重构"))
    class BriefImageCacheKey(
        val path: Path,
        private val type: CacheType,
        private val imageType: Int,
        private val inBlurRadius: Float
    ) : MediaCacheKey {
        override fun getCacheType(): CacheType =
            type

        /**
         * Joins thumbnail type, cache type, path and blur radius, in that order, with hyphens,
         * then encodes the string as UTF-8. Keys that differ only in blur radius therefore give
         * different bytes and different CRC64 values.
         */
        override fun buildKey(): ByteArray {
            return "${imageType}-${type}-${path}-${inBlurRadius}".toByteArray()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BriefImageCacheKey) return false

            if (path != other.path) return false
            if (type != other.type) return false
            if (imageType != other.imageType) return false
            // Float.compareTo treats NaN as equal to itself and tells 0.0 from -0.0, which matches
            // Float.hashCode below.
            if (inBlurRadius.compareTo(other.inBlurRadius) != 0) return false

            return true
        }

        /**
         * Uses the same four fields as equals, combined with the multiplier 31, so equal keys
         * always share a hash code.
         */
        override fun hashCode(): Int {
            var result = path.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + imageType
            result = 31 * result + inBlurRadius.hashCode()
            return result
        }

        override fun toString(): String {
            return "BriefImageCacheKey(path=$path, type=$type, imageType=$imageType, inBlurRadius=$inBlurRadius)"
        }
    }
}
