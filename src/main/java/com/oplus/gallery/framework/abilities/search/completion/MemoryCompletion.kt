/*
 * Suggests memories albums whose names match the query, reading the cached memories album set from
 * the base completion ability. queryComplete calls complete and turns each hit into a
 * QueryCompletionEntry.
 */
package com.oplus.gallery.framework.abilities.search.completion

import android.content.Context
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry
import com.oplus.gallery.business_lib.model.data.base.entry.MemoriesAlbumEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import java.util.Locale

class MemoryCompletion(context: Context, keywordCacheManager: KeywordCacheManager) :
    BaseCompletionAbility(context, keywordCacheManager) {

    /**
     * Returns an empty list when the cache has no memories set. Entries with null or empty names
     * are skipped, and names are lowercased with Locale.ROOT before the classifier test. Every
     * matching entry is kept, with no duplicate check.
     */
    fun complete(query: String): List<MemoriesAlbumEntry> {
        GTrace.traceBegin("Memory.complete")
        val start = System.currentTimeMillis()
        val completion = ArrayList<MemoriesAlbumEntry>()
        if (keywordCache.memoriesAlbumSet != null) {
            val classifier = this.buildClassifier(query)
            for (entity in keywordCache.memoriesAlbumSet) {
                val name = entity.memoriesName
                if (name.isNullOrEmpty()) {
                    continue
                }
                if (classifier.contains(name.lowercase(Locale.ROOT), query)) {
                    completion += entity
                }
            }
        }
        GLog.d(TAG, "[complete] costTime:${GLog.getTime(start)}")
        GTrace.traceEnd()
        return completion
    }

    override fun getCompletionType(): Int = 7

    override fun queryComplete(query: String): List<QueryCompletionEntry> {
        val completeMemories: List<MemoriesAlbumEntry> = complete(query)
        GLog.d(
            TAG,
            StringBuilder().append("[queryComplete] query:").append(query).append(", completeMemories:")
                .append(completeMemories.map { it.memoriesName }).toString(),
        )
        // Each entry carries the fixed type 160 and passes the memory id as text in the third
        // argument, where location entries pass the matched name.
        return completeMemories.map { memory ->
            QueryCompletionEntry(
                memory.memoriesName,
                160,
                memory.memoriesId.toString(),
                query,
            )
        }
    }

    companion object {
        private const val TAG = "Search.MemoryCompletion"
    }
}
