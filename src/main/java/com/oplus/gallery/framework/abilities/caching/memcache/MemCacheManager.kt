/*
 * Keeps in-memory values in one least-recently-used cache per CacheType, held in an EnumMap behind
 * a read-write lock: get takes the read lock, while put, remove and clear take the write lock.
 * Each MediaCacheKey becomes a Base64 string of its built key bytes, and that string indexes the
 * cache for its type. A cache is created on the first put or remove for its type. Puts marked
 * isCache are first checked against an entry limit and a Bitmap byte limit and are refused when
 * either would be passed; a null value removes the key. Each cache keeps the bytes of its stored
 * Bitmaps in currentMemorySize, which put, remove, eviction and clear keep in step.
 */
package com.oplus.gallery.framework.abilities.caching.memcache

import android.graphics.Bitmap
import androidx.collection.LruCache
import com.oplus.aiunit.vision.NoOpCacheRemovedListener
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.MediaCacheKey
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Base64
import java.util.EnumMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

class MemCacheManager(
    private val cacheRemovedListener: OnCacheRemovedListener = NoOpCacheRemovedListener,
    private val cacheSizeLimit: CacheSizeLimit = CacheSizeLimit(),
    private val memorySizeLimit: MemorySizeLimit = MemorySizeLimit()
) {

    fun interface OnCacheRemovedListener {
        /**
         * Receives the key string and the old value whenever an entry leaves a cache by eviction,
         * removal or replacement by a different instance.
         */
        fun onCacheRemoved(cacheKey: String, value: Any?)
    }

    fun interface SizeEvaluator {
        fun sizeOf(value: Any): Int
    }

    /**
     * Counts each entry with sizeEvaluator; since createCache never passes one, every entry weighs
     * 1 and maxSize is an entry count. currentMemorySize is adjusted from outside by put, remove
     * and clear, as well as here.
     */
    class TypedLruCache(
        val maxSize: Int,
        val cacheType: CacheType,
        val cacheRemovedListener: OnCacheRemovedListener,
        val sizeEvaluator: SizeEvaluator = SizeEvaluator { 1 },
        val maxMemorySize: Int,
        var currentMemorySize: Int = 0,
    ) : LruCache<String, Any>(maxSize) {
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: Any, newValue: Any?) {
            GLog.d(TAG) {
                "[entryRemoved] removing, evicted=$evicted, cacheKey=$key"
            }
            super.entryRemoved(evicted, key, oldValue, newValue)
            // Only evictions are subtracted here. Explicit removals and replacements arrive with
            // evicted false because put and remove subtract those themselves, so subtracting them
            // here as well would count them twice.
            if (evicted && oldValue is Bitmap) {
                currentMemorySize = (currentMemorySize - oldValue.byteCount).coerceAtLeast(0)
            }
            // Putting the same instance again under its key does not notify the listener.
            if (newValue !== oldValue) cacheRemovedListener.onCacheRemoved(key, oldValue)
        }

        override fun sizeOf(key: String, value: Any): Int {
            return sizeEvaluator.sizeOf(value)
        }

        // Compares only configuration and the current byte total, never the stored entries. The
        // hash therefore changes whenever currentMemorySize changes.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TypedLruCache) return false

            if (maxSize != other.maxSize) return false
            if (cacheType != other.cacheType) return false
            if (cacheRemovedListener != other.cacheRemovedListener) return false
            if (sizeEvaluator != other.sizeEvaluator) return false
            if (maxMemorySize != other.maxMemorySize) return false
            if (currentMemorySize != other.currentMemorySize) return false

            return true
        }

        override fun hashCode(): Int {
            var result = maxSize.hashCode()
            result = 31 * result + cacheType.hashCode()
            result = 31 * result + cacheRemovedListener.hashCode()
            result = 31 * result + sizeEvaluator.hashCode()
            result = 31 * result + maxMemorySize
            result = 31 * result + currentMemorySize
            return result
        }
    }

    /**
     * By default the screen-nail cache holds one entry, and every other type is bounded only by
     * Int.MAX_VALUE.
     */
    data class CacheSizeLimit(
        val screenNailMaxCacheSize: Int = 1,
        val defMaxCacheSize: Int = Int.MAX_VALUE
    )

    data class MemorySizeLimit(
        val screenNailMaxMemorySize: Int = Int.MAX_VALUE,
        val defMaxMemorySize: Int = Int.MAX_VALUE
    )

    private val cacheMap = EnumMap<CacheType, TypedLruCache>(CacheType::class.java)
    private val rwLock = ReentrantReadWriteLock()

    /**
     * Only SCREEN_NAIL_BLOB_CACHE gets its own limits; every other type shares the default entry
     * and memory limits.
     */
    private fun createCache(cacheType: CacheType): TypedLruCache {
        return when (cacheType) {
            CacheType.SCREEN_NAIL_BLOB_CACHE -> TypedLruCache(
                maxSize = cacheSizeLimit.screenNailMaxCacheSize,
                cacheType = cacheType,
                cacheRemovedListener = cacheRemovedListener,
                maxMemorySize = memorySizeLimit.screenNailMaxMemorySize
            )

            else -> TypedLruCache(
                maxSize = cacheSizeLimit.defMaxCacheSize,
                cacheType = cacheType,
                cacheRemovedListener = cacheRemovedListener,
                maxMemorySize = memorySizeLimit.defMaxMemorySize,
            )
        }
    }

    /**
     * Base64 turns the key bytes into a String usable as an LruCache key, and distinct byte arrays
     * give distinct strings.
     */
    private fun MediaCacheKey.toStringKey(): String {
        return Base64.getEncoder().encodeToString(buildKey())
    }

    /**
     * Applies only when isCache is true, and only once a cache exists for the type, so the first
     * put of a type always passes.
     */
    private fun <T> MediaCacheKey.wouldExceedLimit(value: T, isCache: Boolean): Boolean {
        if (isCache) {
            val cache = cacheMap[cacheType]
            if (cache != null) {
                val size = cache.size()
                val maxSize = cache.maxSize
                // With the default one-unit size per entry, size() is the entry count. A full
                // cache rejects the put instead of letting LruCache evict. For example, the
                // screen-nail default of 1 refuses every isCache put of a new key once one entry
                // is stored. Removals and updates of a stored key are not refused.
                if (size >= maxSize && value != null && cache.get(toStringKey()) == null) return true
            }

            // check memory size limit
            cacheMap[cacheType]?.let { cache ->
                if (value is Bitmap) {
                    // The bytes of a Bitmap already stored under the same key are not subtracted.
                    // For example, with a limit of 8,000,000, a stored total of 5,000,000 and a
                    // new 4,000,000-byte Bitmap, the projection is 9,000,000 and the put is
                    // refused. Non-Bitmap values are never counted.
                    val projectedMemory = cache.currentMemorySize + value.byteCount
                    if (projectedMemory > cache.maxMemorySize) {
                        return true
                    }
                }
            }
        }
        return false // no limit exceeded
    }

    internal fun clear(vararg cacheTypes: CacheType) {
        val rwLock = this.rwLock.writeLock()
        rwLock.lock()
        try {
            GLog.d(TAG) {
                "[remove] removing, cacheTypes=$cacheTypes"
            }
            // An empty argument list clears every existing cache; otherwise filterKeys builds a
            // new map holding only the named types.
            val targetMaps = if (cacheTypes.isEmpty()) {
                cacheMap
            } else {
                cacheMap.filterKeys { it in cacheTypes }
            }
            targetMaps.values
                .filterNotNull()
                .forEach {
                    it.evictAll()
                    // Reset after evictAll even though evictions already subtract Bitmap sizes, so
                    // the total ends at exactly zero.
                    it.currentMemorySize = 0
                }
        } finally {
            rwLock.unlock()
        }
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <T> get(cacheKey: MediaCacheKey, postMapping: ((T) -> T)? = null): T? {
        val result = this.rwLock.readLock().withLock {
            // Because T is erased, as? T does not filter by type, and a mismatch appears only
            // where the caller uses the value. postMapping runs while the read lock is held, and a
            // null result from it falls back to the stored value.
            cacheMap[cacheKey.cacheType]?.get(cacheKey.toStringKey())?.let { it as? T }?.let { value ->
                postMapping?.let { it(value) } ?: value
            }
        }
        return result
    }

    internal fun <T> put(cacheKey: MediaCacheKey, value: T?, isCache: Boolean = false): Boolean {
        val rwLock = this.rwLock.writeLock()
        rwLock.lock()
        try {
            // A refused put leaves the cache untouched and returns false; every other outcome,
            // removals included, returns true.
            if (cacheKey.wouldExceedLimit(value, isCache)) return false
            val cache = cacheMap.getOrPut(cacheKey.cacheType) { createCache(cacheKey.cacheType) }
            val cacheKey = cacheKey.toStringKey()
            when (value) {
                null -> {
                    GLog.d(TAG) {
                        "[put] removing, cacheKey.stringKey=$cacheKey"
                    }
                    val removed = cache.remove(cacheKey)
                    if (removed is Bitmap) {
                        cache.currentMemorySize = (cache.currentMemorySize - removed.byteCount).coerceAtLeast(0)
                    }
                }

                else -> {
                    GLog.d(TAG) {
                        "[put] putting,  cacheKey.stringKey=$cacheKey"
                    }
                    // The new bytes are added before cache.put, so if the put trims the cache, the
                    // evictions it triggers subtract from a total that already includes the new
                    // value.
                    if (value is Bitmap) {
                        cache.currentMemorySize += value.byteCount
                    }
                    val previous = cache.put(cacheKey, value)
                    // A replaced value comes back from put with evicted false, so its bytes are
                    // subtracted here rather than in entryRemoved.
                    if (previous is Bitmap) {
                        cache.currentMemorySize = (cache.currentMemorySize - previous.byteCount).coerceAtLeast(0)
                    }
                }
            }
        } finally {
            rwLock.unlock()
        }
        return true
    }

    internal fun <T> remove(cacheKey: MediaCacheKey): T? {
        val rwLock = this.rwLock.writeLock()
        rwLock.lock()
        try {
            GLog.d(TAG) {
                "[remove] removing, cacheKey.stringKey=${cacheKey.toStringKey()}"
            }
            // Creates an empty cache for the type if none exists yet, so removing from an unused
            // type still registers a cache.
            val cache = cacheMap.getOrPut(cacheKey.cacheType) { createCache(cacheKey.cacheType) }
            val result: Any? = cache.remove(cacheKey.toStringKey())
            if (result is Bitmap) {
                cache.currentMemorySize = (cache.currentMemorySize - result.byteCount).coerceAtLeast(0)
            }

            // Returns the removed value cast without a runtime type check, or null when the key
            // was absent.
            @Suppress("UNCHECKED_CAST")
            return result as? T
        } finally {
            rwLock.unlock()
        }
    }

    companion object {
        private const val TAG = "MemCacheManager"
    }
}
