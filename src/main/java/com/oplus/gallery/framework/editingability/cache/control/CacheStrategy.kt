package com.oplus.gallery.framework.editingability.cache.control

import com.oplus.gallery.framework.editingability.cache.CacheConfig
import com.oplus.gallery.framework.editingability.cache.CacheType
import com.oplus.gallery.framework.editingability.cache.ICacheable

/**
 * The strategy of the cache.
 * */
internal class CacheStrategy {

    /**
     * Returns true if the cache has reached its configured count or size limit.
     * */
    fun isCacheFull(
        cacheConfig: CacheConfig, cache: IContentCache
    ): Boolean {
        // Reaching either the count or the size limit counts as full. Because of >=, a cache
        // sitting exactly at a limit is full. GPU caches never report full.
        return when (cache.cacheType) {
            CacheType.RAM -> cache.cacheCount >= cacheConfig.maxMemoryCount || cache.cacheSize >= cacheConfig.maxMemorySize
            CacheType.DISK -> cache.cacheCount >= cacheConfig.maxDiskCount || cache.cacheSize >= cacheConfig.maxDiskSize
            CacheType.GPU -> false
        }
    }

    /**
     * Returns true to indicate that the content cached in RAM or on the disk has expired.
     * */
    fun isExpired(cacheConfig: CacheConfig, cache: IContentCache, lastAccessTimeInMs: Long): Boolean {
        return when (cache.cacheType) {
            // Age is measured from the last access, not from insertion. An age equal to the limit
            // is not yet expired.
            CacheType.RAM -> System.currentTimeMillis() - lastAccessTimeInMs > cacheConfig.ramCacheDateExpires
            CacheType.DISK -> System.currentTimeMillis() - lastAccessTimeInMs > cacheConfig.diskCacheDateExpires
            CacheType.GPU -> false
        }
    }

    /**
     * Returns true to indicate that the cache data needs to be placed on the disk.
     * */
    fun shouldCacheInDisk(cache: ICacheable): Boolean {
        return cache.supportCache(2)
    }

    /**
     * Returns true to indicate that the cache data needs to be placed in memory.
     * */
    fun shouldCacheInRam(cache: ICacheable): Boolean {
        return cache.supportCache(1)
    }

    /**
     * Returns true as long as there is a parameter in the current cache configuration that is smaller than the previous time.
     * */
    fun shouldTrimOldestCache(lastConfig: CacheConfig, currentConfig: CacheConfig): Boolean {
        // If every limit is kept or raised, this returns false. Only a lowering of at least one
        // value returns true.
        return lastConfig.maxMemoryCount > currentConfig.maxMemoryCount ||
                lastConfig.maxMemorySize > currentConfig.maxMemorySize ||
                lastConfig.maxDiskCount > currentConfig.maxDiskCount ||
                lastConfig.maxDiskSize > currentConfig.maxDiskSize ||
                lastConfig.ramCacheDateExpires > currentConfig.ramCacheDateExpires ||
                lastConfig.diskCacheDateExpires > currentConfig.diskCacheDateExpires
    }
}
