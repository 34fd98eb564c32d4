/*
 * Adds date-related hits to dateResult, always passing type 16, from three sources in turn. The
 * first is the recently-added keyword, the second is the date-range completions for the keyword,
 * and the third is festival matches. The festival map is cached in the shared keyword cache and
 * rebuilt only on a forced query or when the cache is empty. Every hit goes through
 * appendQueryResult, so empty lists never produce entries.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.completion.DateTimeCompletion
import com.oplus.gallery.framework.abilities.search.entry.KeywordString
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Locale

class DataTimeSearchResultAssembler(
    private val keywordCacheManager: KeywordCacheManager,
    private val festivalSelector: FestivalSelector
) : SearchResultAssembler {
    /**
     * 16 is bit 0x10, which appendQueryResult routes to dateResult.
     */
    override fun getResultType(): Int = 16

    override fun assemble(singleQueryResult: SingleQueryResult, searchEntry: SearchEntry): SingleQueryResult {
        val keyword = singleQueryResult.keyword ?: return singleQueryResult
        val searchClassifier = searchEntry.searchClassifier
        val forceQuery = searchEntry.searchForceQuery
        GLog.d(TAG, "[assemble] singleKeyword=$keyword,forceQuery = $forceQuery")
        val startTime = System.currentTimeMillis()
        val keywordCache = keywordCacheManager.keywordCache
        // reload runs before recentAddedKeyword is read, lowercased with the default locale and
        // handed to the classifier together with the keyword.
        KeywordString.reload()
        if (searchClassifier.contains(KeywordString.recentAddedKeyword.lowercase(Locale.getDefault()), keyword)
        ) {
            val recentMediaIdEntryList = DBSearchUtils.queryMediaIdEntryByRecentlyAdded(ContextGetter.context)

            GLog.d(TAG, "[assemble] queryMediaIdEntryByRecentlyAdded recentMediaIdList:$recentMediaIdEntryList")

            // The entry is named with recentAddedKeyword itself, not with the user's keyword. A
            // null or empty list adds nothing.
            if (recentMediaIdEntryList != null && recentMediaIdEntryList.isNotEmpty()) {
                singleQueryResult.appendQueryResult(
                    recentMediaIdEntryList, KeywordString.recentAddedKeyword,
                    16
                )
            }
        }

        // The completions are turned into a date-range query, and a null result skips the loop.
        // Ranges without a shootKeyword are dropped, and the shootKeyword of each remaining range
        // becomes the entry name.
        DateTimeCompletion(ContextGetter.context, keywordCacheManager)
            .complete(keyword)
            .let { keywordCompletions ->
                DBSearchUtils.queryMediaIdByDateRanges(ContextGetter.context, keywordCompletions)
            }
            ?.forEach {
                val mediaIdEntries = it.mediaIdEntries
                val shootKeyword = it.shootKeyword
                if (shootKeyword != null) {
                    singleQueryResult.appendQueryResult(mediaIdEntries, shootKeyword, 16)
                }
            }

        //同期查询
        val festivalKeys = festivalSelector.convert(keyword)

        //获取所有的节日列表
        if (!festivalKeys.isNullOrEmpty()) {
            //做一次初始化加载，加速后续查询
            var festivalEntryMap = keywordCache.festivalMap
            //强制查询或者当前查询结果为空时，重新查询
            if (forceQuery || festivalEntryMap.isNullOrEmpty()) {
                // Rebuilding scans the date-time entries for festivals and stores the matched map
                // back into the cache, so later non-forced searches reuse it.
                val allDateTimeEntry = DBSearchUtils.queryDateTimeEntryForFestivals()
                festivalEntryMap = festivalSelector.getMatchedFestival(allDateTimeEntry)
                keywordCache.festivalMap = festivalEntryMap
            }

            // Each festival key is a pair. The first value looks up the map and the second names
            // the entry, so a pair (k, "n") whose map value holds five ids adds one dateResult
            // entry named "n" with count 5. Keys missing from the map or with no ids add nothing.
            festivalEntryMap?.let { hashMap ->
                festivalKeys?.forEach {
                    val entries = hashMap[it.first]
                    if (entries != null) {
                        val mediaIdEntryList: List<MediaIdEntry> = entries.mediaIdList
                        if (mediaIdEntryList.isNotEmpty()) {
                            singleQueryResult.appendQueryResult(mediaIdEntryList, it.second, 16)
                        }
                    }
                }
            }
        }
        GLog.v(
            TAG,
            "[assemble], costTime:" + GLog.getTime(startTime) + ", forceQuery : $forceQuery"
        )
        return singleQueryResult
    }

    companion object {
        private const val TAG = "Search.DataTimeSearchResultAssembler"
    }
}
