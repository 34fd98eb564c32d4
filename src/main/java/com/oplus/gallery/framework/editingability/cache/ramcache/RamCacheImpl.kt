/*
 * Keeps editing content in memory in an insertion-ordered map keyed by content id, and every use
 * of the map locks on the map itself. Lookups count accesses and hits, refresh the access time,
 * and drop content that was found recycled. Puts, removals and trims then report the new total
 * size through onCacheSpaceInfo. Trimming ranks records oldest first and passes the chosen keys to
 * onContentTrimmed rather than deleting them here.
 */
package com.oplus.gallery.framework.editingability.cache.ramcache

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.editingability.cache.CacheType
import com.oplus.gallery.framework.editingability.cache.CacheUsage
import com.oplus.gallery.framework.editingability.cache.ICacheable
import com.oplus.gallery.framework.editingability.cache.control.IContentCache
import com.oplus.gallery.framework.editingability.util.debug

internal class RamCacheImpl(
    private val onCacheSpaceInfo: (CacheUsage) -> Unit,
    private val isExpiredOrFull: (Long) -> Boolean,// lastAccessTimeInMs
    private val onContentTrimmed: ((String) -> Unit)?// contentId
) : IContentCache {
    companion object {
        private const val TAG = "Cache#RamCacheImpl"
    }
    override val cacheType = CacheType.RAM
    override var hitCount = 0
    override var hitBreakCacheCount = 0
    override var totalAccessCount = 0
    private val records = linkedMapOf<String, RamRecord>()
    /**
     * Sums getContentSize over the records at call time, so the reported usage reflects the map
     * after the change.
     */
    private fun reportCacheUsage() = onCacheSpaceInfo(CacheUsage(cacheType, cacheSize))
    override val cacheCount: Int
        get() = synchronized(records) { records.size }
    override val cacheSize: Long
        get() = synchronized(records) { records.entries.sumOf { it.value.content.getContentSize().toLong() } }

    override fun getContent(key: String): ICacheable? {
        synchronized(records) {
            // This is counted before the lookup, so misses also raise totalAccessCount.
            totalAccessCount++
            val record = records[key] ?: return null
            // A recycled entry counts as a broken hit, not a hit. It is removed and recycled again
            // before null is returned.
            if (record.content.isRecycle()) {
                hitBreakCacheCount++
                removeContent(key, true)
                return null
            }
            hitCount++
            record.lastAccessTimeInMs = System.currentTimeMillis()
            return record.content
        }
    }

    override fun hasContent(key: String): Boolean {
        synchronized(records) {
            val record = records[key] ?: return false
            return !record.content.isRecycle()
        }
    }

    override fun putContent(key: String, content: ICacheable) {
        synchronized(records) {
            // A repeated key replaces the old record without recycling its content.
            records[key] = RamRecord(content, System.currentTimeMillis())
        }
        reportCacheUsage()
    }

    override fun removeAllContent() {
        synchronized(records) {
            // Records stay in the map after recycling, so hasContent reports false for them and
            // later getContent calls remove them as broken hits.
            records.forEach {
                it.value.content.recycle()
            }
        }
        reportCacheUsage()
    }

    override fun removeContent(key: String, recycleImmediately: Boolean) {
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.debug(TAG) { "removeContent, ram content($key) recycleImmediately:$recycleImmediately" }
        }
        synchronized(records) {
            val record = records.remove(key)
            if (null != record && recycleImmediately) {
                record.content.recycle()
            }
        }
        reportCacheUsage()
    }

    override fun toString(): String {
        return "DiskCacheImpl(hitCount=$hitCount, hitBreakCacheCount=$hitBreakCacheCount, " +
                "totalAccessCount=$totalAccessCount, memoryCache=$cacheCount, )"
    }

    /**
     * Returns how many keys were passed to onContentTrimmed, and no record is removed here.
     * trimmedSize adds up the sizes captured in each RamRecord.
     */
    override fun trimOldestCache(countToTrim: Int, sizeToTrim: Int): Int {
        if (countToTrim <= 0 && sizeToTrim <= 0) {
            return 0
        }
        var trimmedCount = 0
        var trimmedSize = 0L
        // equal access times fall back to the key so that no record is merged away in the sorted map
        val comparator = Comparator<String>{s1,s2-> compareValues(records[s1]?.lastAccessTimeInMs ?: 0, records[s2]?.lastAccessTimeInMs ?: 0).takeIf { it != 0 } ?: s1.compareTo(s2) }
        synchronized(records) {
            records.toSortedMap(comparator).entries.forEach {
                // Oldest records are taken until both targets are met, and after that only records
                // that isExpiredOrFull accepts. For example, with countToTrim 2, sizeToTrim 0 and
                // access times 100, 200 and 300, the first two are trimmed, and the third only if
                // isExpiredOrFull(300) is true.
                if ((trimmedCount < countToTrim || trimmedSize < sizeToTrim) || isExpiredOrFull(it.value.lastAccessTimeInMs)) {
                    onContentTrimmed?.invoke(it.key)
                    trimmedCount++
                    trimmedSize += it.value.size
                }
            }
            GLog.debug(TAG) { "trimOldestCache, trimmedCount:$trimmedCount trimmedSize:$trimmedSize" }
        }
        reportCacheUsage()
        return trimmedCount
    }
}
