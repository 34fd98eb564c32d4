/*
 * Completes a query to festival names that are known to the keyword cache. complete has the
 * festival selector convert the query into pairs, then keeps only the pairs whose first element is
 * present in keywordCache.festivalMap. queryComplete wraps each kept pair as an entry of type 8,
 * with the first element as the name and the second as the extra.
 */
package com.oplus.gallery.framework.abilities.search.completion

import android.content.Context
import android.util.Pair
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager

class FestivalCompletion(
    context: Context,
    private val festivalSelector: FestivalSelector,
    private val keywordCacheManager: KeywordCacheManager
) : BaseCompletionAbility(context, keywordCacheManager) {

    private fun complete(query: String): MutableList<Pair<String, String>> {
        GTrace.traceBegin("Festival.complete")
        val completeStartTime = System.currentTimeMillis()
        val festivalList = mutableListOf<Pair<String, String>>()
        festivalSelector.convert(query)?.let {
            if (it.isNotEmpty()) {
                val festivalMap = keywordCache.festivalMap
                // A refresh is requested when the map is empty, but this call still uses the map
                // it already read. A null map yields nothing, and an empty one filters out every
                // pair.
                if (festivalMap.isNullOrEmpty()) {
                    keywordCacheManager.updateFestivalCache()
                }
                festivalMap?.let { map ->
                    it.forEach { pair ->
                        map[pair.first]?.let {
                            festivalList.add(pair)
                        }
                    }
                    // The cost is logged only when the map exists.
                    GLog.d(TAG, "[complete] costTime:" + GLog.getTime(completeStartTime))
                }
            }
        }
        // This runs on every path, so it always matches the traceBegin.
        GTrace.traceEnd()
        GLog.d(TAG, "[queryComplete] query:$query, completeFestivals:$festivalList")
        return festivalList
    }

    override fun queryComplete(query: String): List<QueryCompletionEntry> {
        val completeFestivals = complete(query)

        return completeFestivals.map {
            QueryCompletionEntry(it.first, 8, it.second, query)
        }
    }

    override fun getCompletionType(): Int = 2

    companion object {
        private const val TAG = "Search.FestivalCompletion"
    }
}
