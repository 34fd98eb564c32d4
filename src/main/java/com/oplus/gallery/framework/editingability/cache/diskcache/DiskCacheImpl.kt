/*
 * Stores ICacheable contents as files in a directory per instance and tracks them in an in-memory
 * map from key to DiskRecord, guarded by a read-write lock. putContent has the content save itself
 * to a file named by the key, and getContent has the stored content reload from that file,
 * updating access time and counters and dropping entries that fail to load. After each change
 * onCacheSpaceInfo receives the directory's byte size. trimOldestCache walks records from least
 * recently accessed, using the owner's isExpiredOrFull and onTrimmed callbacks.
 */
package com.oplus.gallery.framework.editingability.cache.diskcache

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.editingability.cache.CacheType
import com.oplus.gallery.framework.editingability.cache.CacheUsage
import com.oplus.gallery.framework.editingability.cache.ICacheable
import com.oplus.gallery.framework.editingability.cache.control.IContentCache
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.error
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Disk cache that keeps contents in files under the app's files directory.
 */
internal class DiskCacheImpl(
    private val onCacheSpaceInfo: (CacheUsage) -> Unit,
    private val isExpiredOrFull: (lastAccessTimeInMs: Long) -> Boolean,
    private val onTrimmed: (key: String) -> Unit
) : IContentCache {
    companion object {
        private const val TAG = "Cache#DiskCacheImpl"
        /**
         * Resolved once, when the companion is first used, so ContextGetter.context must be set by
         * then.
         */
        private val cacheRootDir: String =
            "${ContextGetter.context.filesDir.absolutePath}${File.separator}${"editor/mediacache"}"
    }

    private val records by lazy { mutableMapOf<String, DiskRecord>() }
    private val lock by lazy { ReentrantReadWriteLock() }
    /**
     * The hashCode suffix gives each instance its own subdirectory.
     */
    private val cacheDir by lazy {
        "${cacheRootDir}${File.separator}${this.hashCode()}"
    }
    override var hitCount = 0
    override var hitBreakCacheCount = 0
    override var totalAccessCount = 0
    override val cacheCount: Int get() {
        return lock.read {
            return records.size
        }
    }

    /**
     * Sums the lengths of the files directly in the directory, not the records, so files kept
     * after removeContent without recycling still count; a missing directory gives 0.
     */
    override val cacheSize: Long get() {
        var cacheSize = 0L
        lock.read {
            File(cacheDir).listFiles()?.forEach {
                cacheSize += it.length()
            }
        }
        return cacheSize
    }

    private fun notifyCacheUsage() {
        onCacheSpaceInfo(CacheUsage(cacheType, cacheSize))
    }

    override fun getContent(key: String): ICacheable? {
        // A write lock is taken because the access counters and the access time change.
        val trueContent = lock.write {
            ++totalAccessCount
            val record = records[key]
            if (record == null) {
                GLog.error(TAG) {
                    "getContent, not found cache for key:$key"
                }
                // lock.write is inline, so this returns from getContent: a missing key counts as
                // an access but not as a broken hit.
                return null
            }
            val filePath = if (!File(record.filePath).exists()) null else record.filePath
            if (filePath == null) {
                GLog.error(TAG) {
                    "getContent, not found file for key:$key by file not exist!"
                }
                return null
            }
            // Load the content back from its file; a recycled content counts as broken.
            record.content.takeIf { it.loadContentFromFile(filePath) }
                ?.takeIf { !it.isRecycle() }
                ?.also {
                    // The refreshed time decides the order and the expiry in trimOldestCache.
                    record.lastAccessTimeInMs = System.currentTimeMillis()
                    ++hitCount
                }
        }

        // The broken entry is removed after the lock is released.
        return trueContent ?: run {
            // Only a failed load or a recycled content gets here; its record is dropped and its
            // file deleted.
            ++hitBreakCacheCount
            removeContent(key, true)
            null
        }
    }

    /**
     * Checks only that a record and its file exist, not that the content can be loaded.
     */
    override fun hasContent(key: String): Boolean {
        lock.read {
            val fileExists = records[key]?.filePath?.let { File(it).exists() }
            return if (fileExists == null) {
                false
            } else fileExists
        }
    }

    override fun putContent(key: String, content: ICacheable) {
        lock.write {
            // The key is used directly as the file name.
            val filePath = "$cacheDir${File.separator}$key"
            val file = File(filePath)
            // When a non-empty file already sits at this path, nothing is saved and the existing
            // record is kept.
            if (file.exists() && file.length() > 0L) {
                GLog.error(TAG) {
                    "putContent, failed by file not exist or file length is 0 ! "
                }
            } else {
                content.saveContentToFile(filePath)
                // Replaces any earlier record for the same key.
                records[key] = DiskRecord(content, System.currentTimeMillis(), filePath)
            }
        }
        notifyCacheUsage()
    }


    /**
     * With recycleImmediately false only the record is dropped and the file stays on disk.
     */
    override fun removeContent(key: String, recycleImmediately: Boolean) {
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.debug(TAG) {
                "removeContent, disk content($key)" +
                    " recycleImmediately:$recycleImmediately"
            }
        }

        lock.write {
            records.remove(key)?.run {
                if (recycleImmediately) {
                    FileOperationUtils.deleteExistFile(filePath)
                }
            }
        }
        notifyCacheUsage()
    }

    override val cacheType: CacheType = CacheType.DISK

    /**
     * Clear the content cache.
     */
    override fun removeAllContent() {
        lock.write {
            records.forEach { (_, record) ->
                record.content.recycle()
            }
            records.clear()
            // Deleting the whole directory also removes files no record points to.
            FileOperationUtils.deleteQuietly(File(cacheDir))
        }
        notifyCacheUsage()
    }

    override fun toString(): String {
        return "DiskCacheImpl(hitCount=$hitCount," +
            " hitBreakCacheCount=$hitBreakCacheCount," +
            " totalAccessCount=$totalAccessCount," +
            " diskCacheSize=${records.size}, )"
    }

    /**
     * Clear the cache by expiration and the limit on the maximum number of caches.
     * */
    override fun trimOldestCache(maxCount: Int, maxSize: Int): Int {
        var actualTrimmedCount = 0
        var actualTrimmedSize = 0
        lock.write {
            // Sorts oldest access first; ties fall back to key order, since a comparator returning
            // 0 would merge distinct keys in the sorted map. Iterating over this copy lets
            // removeContent change records during the loop.
            records.toSortedMap { left, right ->
                compareValues(
                    records[left]?.lastAccessTimeInMs ?: 0L, records[right]?.lastAccessTimeInMs ?: 0L
                ).takeIf { it != 0 } ?: left.compareTo(right)
            }.forEach { (key, record) ->
                if ((actualTrimmedCount >= maxCount && actualTrimmedSize >= maxSize)
                    && !isExpiredOrFull(record.lastAccessTimeInMs)
                ) {
                    // Skips to the next record; it does not end the loop.
                    return@forEach
                }
                onTrimmed(key)
                // The write lock is reentrant, so removeContent can take it again here.
                removeContent(key, true)
                ++actualTrimmedCount
                actualTrimmedSize += record.size
            }
            GLog.debug(TAG) {
                "trimOldestCache, actualTrimmedCount:$actualTrimmedCount actualTrimmedSize:$actualTrimmedSize"
            }
        }
        notifyCacheUsage()
        // Returns the number removed; the size tally is only logged.
        return actualTrimmedCount
    }
}
