/*
 * Finds the people whose cached names match a search query and turns them into completion entries.
 * queryComplete calls complete, which reloads the name map through the cache manager if it is null
 * or empty. It then keeps the entries that a classifier built from the query accepts, as
 * ShootPerson objects.
 */
package com.oplus.gallery.framework.abilities.search.completion

import android.content.Context
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.entry.ShootPerson
import java.util.Locale

class PersonCompletion(context: Context, private val cacheManager: KeywordCacheManager) : BaseCompletionAbility(context, cacheManager) {
    companion object {
        private const val TAG = "Search.PersonCompletion"
    }

    /**
     * Returns an empty list for an empty or blank query, or if the map is still null after the
     * reload.
     */
    fun complete(query: String): List<ShootPerson> {
        GTrace.traceBegin("Person.complete")
        val completionStart = System.currentTimeMillis()
        var allPersonName = keywordCache.personKeywordMap
        if (allPersonName.isNullOrEmpty()) {
            // Re-cache all person info then use it.
            cacheManager.updatePersonNameMapCache()
        }

        var filterPerson: List<ShootPerson> = ArrayList()
        if ((query.isNotEmpty() && query.trim().isNotEmpty())) {
            val finalQuery: String = query.lowercase(Locale.ROOT).trim()
            // The classifier gets the raw query, but contains gets the trimmed, lowercased form,
            // so "  Ann " becomes "ann".
            val classifier = buildClassifier(query)
            // Read again because the reload above may have replaced the map.
            allPersonName = keywordCache.personKeywordMap
            if (null != allPersonName) {
                filterPerson = allPersonName.entries
                    .filter { pair ->
                        classifier.contains(pair.value.lowercase(Locale.ROOT), finalQuery)
                    }
                    .map { ShootPerson().apply { groupId = it.key; shootKeyword = it.value } }
            }
        }
        GLog.d(TAG, "[complete] costTime:${GLog.getTime(completionStart)}")
        GTrace.traceEnd()
        return filterPerson
    }

    override fun getCompletionType(): Int = 5

    override fun queryComplete(query: String): List<QueryCompletionEntry> {
        val completePersons = complete(query)
        GLog.d(TAG, "[queryComplete] query:$query, completePersons:${completePersons.map { it.shootKeyword }}")
        val queryCompletion: MutableList<QueryCompletionEntry> = ArrayList(completePersons.size)
        completePersons.forEach {
            // Each entry holds the person's name, the group id as a string and the original
            // untrimmed query.
            queryCompletion.add(QueryCompletionEntry(it.shootKeyword, 144, it.groupId.toString(), query))
        }
        return queryCompletion
    }
}
