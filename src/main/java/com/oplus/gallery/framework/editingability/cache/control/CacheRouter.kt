/*
 * Routes editing-cache content between a RAM tier and a disk tier, and asks CacheStrategy where
 * each item belongs. Writes go to RAM when the strategy allows it; otherwise they go to disk on an
 * IO coroutine. Reads check RAM first, then disk, and copy disk hits back into RAM when allowed.
 * When RAM trims an entry, the entry may first be moved to disk before it is recycled. Both tiers
 * read the current cacheConfig through their expiry and full lambdas, and a config change can
 * trigger trimming of the oldest entries.
 */
package com.oplus.gallery.framework.editingability.cache.control

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.editingability.cache.CacheConfig
import com.oplus.gallery.framework.editingability.cache.CacheUsage
import com.oplus.gallery.framework.editingability.cache.ICacheable
import com.oplus.gallery.framework.editingability.cache.diskcache.DiskCacheImpl
import com.oplus.gallery.framework.editingability.cache.ramcache.RamCacheImpl
import com.oplus.gallery.framework.editingability.session.EditingCoroutineScope
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.error

import kotlin.concurrent.withLock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CacheRouter(
    cacheConfig: CacheConfig,
    onCacheSpaceInfo: (CacheUsage) -> Unit,
    private val editingCoroutineScope: EditingCoroutineScope,
) {

    private val strategy by lazy {
        CacheStrategy()
    }

    var cacheConfig: CacheConfig = cacheConfig
        set(value) {
            GLog.debug(TAG) { "cacheConfig, updated from $field to $value" }
            // The strategy needs both the old and the new config, so it is asked before the field
            // is replaced; the trim runs afterwards, when the tiers' checks already see the new
            // config.
            val trim = strategy.shouldTrimOldestCache(field, value)
            field = value
            if (trim) {
                trimOldestCache(0)
            }
        }

    private val ramCache: IContentCache by lazy {
        // The lambda reads cacheConfig each time it is called, so a config change applies to this
        // tier without rebuilding it.
        RamCacheImpl(onCacheSpaceInfo, isExpiredOrFull = { sleepTime ->
            strategy.isExpired(
                cacheConfig,
                ramCache,
                sleepTime
            ) || strategy.isCacheFull(cacheConfig, ramCache)
        }, onContentTrimmed = { key ->
            val content = ramCache.getContent(key) ?: return@RamCacheImpl
            if (strategy.shouldCacheInDisk(content) && !diskCache.hasContent(key)) {
                // The disk write and the recycle run off the calling thread, while the RAM entry
                // is removed at once, below.
                editingCoroutineScope.launch(Dispatchers.IO) {
                    GLog.debug(TAG) { "ramCache, content($key):$content move from ram cache to disk cache." }
                    putDiskContent(key, content)

                    // Recycle under the content's lock when it has one.
                    content.contentLock?.withLock {
                        content.recycle()
                    } ?: content.recycle()
                }
                // The entry is removed with false here and with true in the else branch, because
                // the launched coroutine still holds the content for the disk write and its own
                // recycle.
                ramCache.removeContent(key, false)
            } else {
                GLog.debug(TAG) { "ramCache, content($key):$content trimmed from ram cache." }
                ramCache.removeContent(key, true)
            }
        })
    }

    private val diskCache: IContentCache by lazy {
        DiskCacheImpl(onCacheSpaceInfo, isExpiredOrFull = { sleepTime ->
            strategy.isExpired(cacheConfig, diskCache, sleepTime) || strategy.isCacheFull(
                cacheConfig,
                diskCache
            )
        }, onTrimmed = {
            GLog.debug(TAG) { "diskCache, content(${it}) trimmed from disk cache." }
        })
    }

    /**
     * Building the rate tracker touches both lazy tiers, so both caches are created together with
     * the router.
     */
    private val hittingRate = CacheHittingRate(ramCache, diskCache)

    /**
     * The rate is recalculated on every read of this property.
     */
    val cacheHittingRate: Float
        get() {
            hittingRate.calculatedHittingRate()
            return hittingRate.normalCacheHittingRate
        }

    fun clearAllCache() {
        ramCache.removeAllContent()
        diskCache.removeAllContent()
        GLog.debug(TAG) { "clearAllCache, ramCacheCount:${ramCache.cacheCount}, diskCacheCount:${diskCache.cacheCount}, $hittingRate" }
    }

    fun clearAllRamCache() {
        ramCache.removeAllContent()
    }

    fun clearCache(key: String) {
        ramCache.removeContent(key, true)
        diskCache.removeContent(key, true)
    }

    /**
     * Room is freed before the insert, so the incoming entry can never be the one trimmed.
     */
    fun putRamContent(key: String, content: ICacheable) {
        if (strategy.isCacheFull(cacheConfig, ramCache)) {
            val trimmedCount = ramCache.trimOldestCache(1, content.getContentSize())
            if (GProperty.DEBUG_EDITING_ABILITY) {
                GLog.debug(TAG) { "putRamContent, cache full, trimmed count:$trimmedCount" }
            }
        }
        ramCache.putContent(key, content)
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.debug(TAG) { "putRamContent, content($key):$content" }
        }
    }

    /**
     * This is only reached from IO coroutines, in putContent and in the RAM trim callback.
     */
    private fun putDiskContent(key: String, content: ICacheable) {
        if (strategy.isCacheFull(cacheConfig, diskCache)) {
            val trimmedCount = diskCache.trimOldestCache(1, 0)
            if (GProperty.DEBUG_EDITING_ABILITY) {
                GLog.debug(TAG) { "putDiskContent, cache full, trimmed count:$trimmedCount" }
            }
        }
        diskCache.putContent(key, content)
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.debug(TAG) { "putDiskContent, content($key):$content" }
        }
    }

    fun getContent(key: String): ICacheable? {
        // This returns early when neither tier holds the key, so neither getContent is called for
        // an absent key.
        if (!hasContent(key)) {
            return null
        }

        val ramContent = ramCache.getContent(key)
        if (ramContent != null) {
            if (GProperty.DEBUG_EDITING_ABILITY) {
                GLog.debug(TAG) { "getContent, ram content($key): $ramContent" }
            }
            // A recycled RAM entry is dropped and the lookup falls through to disk. For example,
            // if RAM holds a recycled bitmap and disk holds a live copy, the disk copy is
            // returned.
            if (!ramContent.isRecycle()) {
                return ramContent
            }
            ramCache.removeContent(key, true)
        }

        val diskContent = diskCache.getContent(key)
        if (diskContent != null) {
            if (GProperty.DEBUG_EDITING_ABILITY) {
                GLog.debug(TAG) { "getContent, disk content($key): $diskContent" }
            }
            if (!diskContent.isRecycle()) {
                // A disk hit is promoted into RAM when allowed, so the next read is served from
                // RAM.
                if (strategy.shouldCacheInRam(diskContent)) {
                    putRamContent(key, diskContent)
                }
                return diskContent
            }
            diskCache.removeContent(key, true)
        }

        return null
    }

    fun hasContent(key: String): Boolean =
        ramCache.hasContent(key) || diskCache.hasContent(key)

    fun putContent(key: String, content: ICacheable) {
        // Existing keys are never overwritten; remove the key with clearCache first to replace it.
        if (hasContent(key)) {
            GLog.error(TAG) { "putContent, Content($key) already exist." }
            return
        }

        when {
            strategy.shouldCacheInRam(content) -> {
                putRamContent(key, content)
            }

            strategy.shouldCacheInDisk(content) -> {
                // The caller's object is written to disk and then recycled asynchronously, so it
                // must not be used after this call.
                editingCoroutineScope.launch(Dispatchers.IO) {
                    putDiskContent(key, content)
                    content.recycle()
                }
            }

            else -> {
                GLog.error(TAG) {
                    "putContent, supportCache: ${content.supportCache}, do nothing"
                }
            }
        }
    }

    fun reConfig(cacheConfig: CacheConfig) {
        // The trim decision is made against the old config before the assignment; the assignment
        // also runs the setter, which makes its own comparison.
        val trim = strategy.shouldTrimOldestCache(this.cacheConfig, cacheConfig)
        this.cacheConfig = cacheConfig
        if (trim) {
            trimOldestCache(0)
        }
    }

    fun trimOldestCache(count: Int) {
        // Disk entries are trimmed first and RAM gets the remainder: with count 3 and 2 disk
        // trims, RAM is asked for 1.
        val trimmedDiskCount = diskCache.trimOldestCache(count, 0)
        val trimmedRamCount = ramCache.trimOldestCache(
            count - trimmedDiskCount, 0
        )
        GLog.debug(TAG) { "trimOldestCache, trimmedDiskCount:$trimmedDiskCount trimmedRamCount:$trimmedRamCount" }
    }

    companion object {
        private const val TAG = "Cache#CacheRouter"
    }
}
