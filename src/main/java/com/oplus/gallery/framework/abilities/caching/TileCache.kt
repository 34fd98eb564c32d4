/*
 * Stores, reads and deletes tile bitmaps in disk blob caches by turning the caller's CacheKey into
 * a TileMediaCacheKey through getMediaCacheKey. Each per-key operation first checks the options'
 * storage type with diskCache(). Only the disk path is handled: any other type returns
 * OPTION_NOT_SUPPORT, or null for reads. Keys that are not TileCacheKey are logged and reported as
 * KEY_NOT_SUPPORT. Bitmaps go to TILE_BLOB_CACHE, removeYuvDrawable targets TILE_YUV_BLOB_CACHE,
 * and clearCache deletes whole cache files chosen by bit flags.
 */
package com.oplus.gallery.framework.abilities.caching

import android.graphics.Bitmap
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.business_lib.cache.TileMediaCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.config.IConfigStrategy
import com.oplus.gallery.framework.abilities.caching.diskcache.DiskCacheHelper
import com.oplus.gallery.framework.abilities.caching.ext.diskCache
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.TileCacheKey
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 大图缓存业务类，提供大图对应存取删除的功能
 */
class TileCache(val configStrategy: IConfigStrategy) : ICachingAbility.ITileCache {

    companion object {
        private const val TAG = "TileCache"
    }


    // TODO 需支持内存缓存
    override fun putBitmap(
        key: CacheKey,
        bitmap: Bitmap,
        options: CacheOptions
    ): CacheResult {
        // SUCCESS here means the bitmap was handed to DiskCacheHelper. The helper's own outcome is
        // not read, so only a storage type without disk or a non-tile key changes the result.
        var result = ResultCode.SUCCESS
        if (options.inStorageType.diskCache()) {
            // The same TileCacheKey produces a different MediaCacheKey per CacheType, so this
            // entry is separate from the YUV entry of the same tile.
            val mediaCacheKey = getMediaCacheKey(key, CacheType.TILE_BLOB_CACHE)
            if (mediaCacheKey != null) {
                DiskCacheHelper.putBitmapIntoBlobCache(
                    mediaCacheKey,
                    bitmap,
                    options,
                    configStrategy
                )
            } else {
                GLog.e(TAG, "CacheKey is null when putBitmap for tile cache.")
                result = ResultCode.KEY_NOT_SUPPORT
            }
        } else {
            GLog.e(TAG, "Memory cache not supported currently.")
            result = ResultCode.OPTION_NOT_SUPPORT
        }
        return CacheResult(result)
    }

    // TODO 需支持内存缓存
    override fun getBitmap(key: CacheKey, options: CacheOptions): Bitmap? {
        // A storage type without disk returns null, exactly like a cache miss, so callers cannot
        // tell the two apart from the return value.
        return if (options.inStorageType.diskCache()) {
            val mediaCacheKey = getMediaCacheKey(key, CacheType.TILE_BLOB_CACHE)
            if (mediaCacheKey != null) {
                // inThumbnailType is passed along so the helper reads the entry as that thumbnail
                // type.
                DiskCacheHelper.getBitmapFromBlobCache(mediaCacheKey, options.inThumbnailType)
            } else {
                GLog.e(TAG, "CacheKey is null when getBitmap for tile.")
                null
            }
        } else null
    }

    override fun removeBitmap(key: CacheKey, options: CacheOptions): CacheResult {
        var result = ResultCode.SUCCESS
        if (options.inStorageType.diskCache()) {
            val mediaCacheKey = getMediaCacheKey(key, CacheType.TILE_BLOB_CACHE)
            if (mediaCacheKey != null) {
                // This clears only the TILE_BLOB_CACHE entry for this tile; the YUV entry stays
                // until removeYuvDrawable is called with the same key.
                DiskCacheManagerService.clearImageData(mediaCacheKey)
            } else {
                GLog.e(TAG, "CacheKey is null when remove cache for tile.")
                result = ResultCode.KEY_NOT_SUPPORT
            }
        } else {
            GLog.e(TAG, "Memory cache not supported currently.")
            result = ResultCode.OPTION_NOT_SUPPORT
        }
        return CacheResult(result)
    }

    override fun removeYuvDrawable(key: CacheKey, options: CacheOptions): CacheResult {
        var result = ResultCode.SUCCESS
        if (options.inStorageType.diskCache()) {
            // Uses TILE_YUV_BLOB_CACHE, so this reaches the YUV variant of the key that
            // removeBitmap uses.
            val mediaCacheKey = getMediaCacheKey(key, CacheType.TILE_YUV_BLOB_CACHE)
            if (mediaCacheKey != null) {
                DiskCacheManagerService.clearImageData(mediaCacheKey)
            } else {
                GLog.e(TAG, "CacheKey is null when removeYuvDrawable for tile.")
                result = ResultCode.KEY_NOT_SUPPORT
            }
        } else {
            GLog.e(TAG, "Memory cache not supported currently.")
            result = ResultCode.OPTION_NOT_SUPPORT
        }
        return CacheResult(result)
    }

    /**
     * 按位清理缓存：第1位清理大图缓存，第2位清理大图YUV缓存
     */
    override fun clearCache(cacheType: Int, options: CacheOptions?): CacheResult {
        // Starting from OPTION_NOT_SUPPORT means a cacheType with neither of the two low bits set,
        // such as 0 or 4, deletes nothing and reports that code. options is not read.
        var result = ResultCode.OPTION_NOT_SUPPORT
        // Bit value 1 selects the tile blob cache. For example, cacheType 3 passes both this check
        // and the next, so both files are deleted.
        if ((cacheType and 1) == 1) {
            DiskCacheManagerService.deleteCacheFile(
                ContextGetter.context,
                CacheType.TILE_BLOB_CACHE
            )
            result = ResultCode.SUCCESS
        }
        // Bit value 2 selects the YUV cache. cacheType 2 clears only this file and skips the check
        // above.
        if ((cacheType and 2) == 2) {
            DiskCacheManagerService.deleteCacheFile(
                ContextGetter.context,
                CacheType.TILE_YUV_BLOB_CACHE
            )
            result = ResultCode.SUCCESS
        }
        return CacheResult(result)
    }

    @VisibleForTesting
    internal fun getMediaCacheKey(
        key: CacheKey,
        cacheType: CacheType
    ): MediaCacheKey? {
        // Only TileCacheKey carries path, tileParams and dateModifiedInSecond, and all three are
        // copied into the media key together with the requested cache type.
        return if (key is TileCacheKey) {
            TileMediaCacheKey(
                key.path,
                cacheType,
                key.tileParams,
                key.dateModifiedInSecond
            )
        } else {
            GLog.e(TAG, "CacheKey is not TileCacheKey.")
            null
        }
    }
}
