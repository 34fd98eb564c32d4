/*
 * Serves cached image bytes for a MediaCacheKey. Each read, write and removal goes to
 * DiskCacheManagerService when the options' inStorageType passes diskCache(). Every other storage
 * type gets a logged error result and no store is touched. exist and clearCache take no options
 * and go straight to the disk service. The class keeps no state of its own, so its calls need no
 * particular order.
 */
package com.oplus.gallery.framework.abilities.caching

import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.foundation.cache.memorycache.BytesBufferPool
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.ext.diskCache
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal class CustomResourceCache : ICachingAbility.ICustomResourceCache {
    override fun getData(
        mediaCacheKey: MediaCacheKey,
        options: CacheOptions,
        buffer: BytesBufferPool.BytesBuffer,
    ): CacheResult {
        // The else branch returns directly instead of yielding a Boolean, so only the disk branch
        // reaches the final result. A false from getImageData is reported as KEY_NOT_SUPPORT, the
        // same code a non-disk option gets.
        val isSuccess = when {
            options.inStorageType.diskCache() -> {
                DiskCacheManagerService.getImageData(mediaCacheKey, buffer)
            }

            else -> {
                GLog.e(TAG, "[getData] Memory cache not supported currently.")
                return CacheResult(ResultCode.KEY_NOT_SUPPORT)
            }
        }
        return CacheResult(if (isSuccess) ResultCode.SUCCESS else ResultCode.KEY_NOT_SUPPORT)
    }

    override fun putData(
        mediaCacheKey: MediaCacheKey,
        data: ByteArray,
        options: CacheOptions,
    ): CacheResult {
        when {
            options.inStorageType.diskCache() -> {
                // putImageData hands back no success flag, so the method reports SUCCESS whenever
                // the disk branch runs.
                DiskCacheManagerService.putImageData(mediaCacheKey, data)
                GLog.d(TAG) { "[putData] put disk cache, mediaCacheKey=$mediaCacheKey" }
            }

            else -> {
                GLog.e(TAG, "[putData] Memory cache not supported currently.")
                return CacheResult(ResultCode.OPTION_NOT_SUPPORT)
            }
        }
        return CacheResult(ResultCode.SUCCESS)
    }

    override fun remove(
        mediaCacheKey: MediaCacheKey,
        options: CacheOptions,
    ): CacheResult {
        var resultCode = ResultCode.SUCCESS
        when {
            options.inStorageType.diskCache() -> {
                DiskCacheManagerService.clearImageData(mediaCacheKey)
            }

            else -> {
                GLog.e(TAG, "[remove] Memory cache not supported currently.")
                resultCode = ResultCode.OPTION_NOT_SUPPORT
            }
        }
        return CacheResult(resultCode)
    }

    override fun exist(mediaCacheKey: MediaCacheKey): Boolean {
        return DiskCacheManagerService.exists(mediaCacheKey)
    }

    override fun clearCache(mediaCacheKey: MediaCacheKey): CacheResult {
        // Only the key's cacheType is passed to deleteCacheFile, so what gets deleted is chosen by
        // type, not by this particular key.
        DiskCacheManagerService.deleteCacheFile(ContextGetter.context, mediaCacheKey.cacheType)
        return CacheResult(ResultCode.SUCCESS)
    }

    companion object {
        private const val TAG = "CustomResourceCache"
    }
}
