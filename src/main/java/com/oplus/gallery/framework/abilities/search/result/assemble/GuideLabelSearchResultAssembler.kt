/*
 * Builds label-based results for one search keyword and adds them to the SingleQueryResult it is
 * given. assemble picks one of four paths. When the label graph is available it hands off to
 * accurateSearchByTagGraph or fuzzySearchByTagGraph; otherwise it calls LabelSearchEngine and
 * SearchDBHelper directly. In each pair the exact path is taken when searchType matches
 * resultType, and the suggestion path is taken otherwise. Exact paths append media entries under
 * type 8, while suggestion paths append only label names as guide results under type 128, reading
 * the shared KeywordCache for the non-graph case.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import android.content.Context
import android.text.TextUtils

import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.cache.KeywordCache
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.cvgraph.LabelGraphSearchAbility
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class GuideLabelSearchResultAssembler(
    private val keywordCacheManager: KeywordCacheManager
) : SearchResultAssembler {
    override fun getResultType(): Int = 128

    override fun assemble(singleQueryResult: SingleQueryResult, searchEntry: SearchEntry): SingleQueryResult {
        // A result without a keyword is returned untouched, so nothing is queried or logged.
        val singleKeyword = singleQueryResult.keyword ?: return singleQueryResult
        val searchType = searchEntry.searchType
        val searchForceQuery = searchEntry.searchForceQuery
        GLog.d(TAG, "[assemble] singleKeyword:$singleKeyword, searchType:$searchType, forceQuery:$searchForceQuery")

        val startTime = System.currentTimeMillis()
        val mediaCache: KeywordCache = keywordCacheManager.keywordCache
        // Graph availability is checked once per call and decides every later branch; the Context
        // comes from ContextGetter rather than from the caller.
        val useTagGraph: Boolean = LabelGraphSearchAbility.checkAvailabilityForLabelGraph(ContextGetter.context)
        if (useTagGraph) {
            if (resultType == searchType) {
                accurateSearchByTagGraph(singleQueryResult, singleKeyword, ContextGetter.context)
            } else {
                fuzzySearchByTagGraph(singleQueryResult, singleKeyword, ContextGetter.context)
            }
        } else {
            if (resultType == searchType) {
                val labelIds: MutableCollection<Int>? = LabelSearchEngine.getInstance().getLabelIdsByName(singleKeyword)
                if (labelIds.isNullOrEmpty()) {
                    GLog.d(TAG, "[assemble] getLabelIdsByName is empty")
                } else {
                    // All label ids found for the name are matched in one query, and their media
                    // entries are appended under the keyword itself with type 8.
                    val result = SearchDBHelper.queryFilterMediaIdEntryByLabels(ContextGetter.context, labelIds.toTypedArray())
                    if (!result.isNullOrEmpty()) {
                        singleQueryResult.appendQueryResult(
                            result, singleKeyword, 8
                        )
                    }
                }
            } else {
                if (searchForceQuery) {
                    // A forced query reloads the media-to-label mapping from the database into the
                    // shared cache, so later readers of that cache see the refreshed map too.
                    mediaCache.mediaIdToLabelIdsMap = DBSearchUtils.queryAllLabelsMappingMediaId()
                }
                // If the cache holds no map, results stays null and neither branch below adds
                // anything.
                val results = mediaCache.mediaIdToLabelIdsMap?.let {
                    LabelSearchEngine.getInstance().process(singleKeyword, it)
                }
                val patentIds = results?.patentIds
                val possibleIds = results?.partMatchIds
                // Ids in patentIds take priority: partMatchIds are used only when patentIds is
                // null or empty, so the two groups are never merged.
                if (!patentIds.isNullOrEmpty()) {
                    val labelResult = SearchDBHelper.queryLabelIdByLabels(patentIds.toTypedArray())
                    if (!labelResult.isNullOrEmpty()) {
                        // A set drops repeated names when several ids resolve to the same label
                        // name, and empty names are skipped.
                        val labelSet = HashSet<String?>()
                        labelResult.forEach { labelId ->
                            val labelName = LabelDictionary.getLabelName(labelId!!)
                            if (!TextUtils.isEmpty(labelName)) {
                                labelSet.add(labelName)
                            }
                        }
                        singleQueryResult.appendGuideQueryResult(labelSet, null, 128)
                    }
                } else if (!possibleIds.isNullOrEmpty()) {
                    val labelResult = SearchDBHelper.queryLabelIdByLabels(possibleIds.toTypedArray())
                    if (!labelResult.isNullOrEmpty()) {
                        val labelSet = HashSet<String?>()
                        labelResult.forEach { labelId ->
                            val labelName = LabelSearchEngine.getTitleById(labelId)
                            if (!TextUtils.isEmpty(labelName)) {
                                labelSet.add(labelName)
                            }
                        }
                        singleQueryResult.appendGuideQueryResult(labelSet, null, 128)
                    }
                }
            }

        }
        GLog.v(TAG, "[assemble] costTime:${GLog.getTime(startTime)}")
        return singleQueryResult
    }

    /**
     * 基于TagGraph进行标签索引联想
     */
    private fun fuzzySearchByTagGraph(originResult: SingleQueryResult, singleKeyword: String, context: Context) {
        GLog.d(TAG, "[fuzzySearchByTagGraph] singleKeyword:$singleKeyword")
        val startTime = System.currentTimeMillis()
        SearchTrackHelper.clear()
        // The graph returns label names as suggestions; a non-empty result is added as a guide
        // result with type 128 and no media entries.
        val result = LabelGraphSearchAbility.fuzzySearch(context, singleKeyword)
        if (result.isNotEmpty()) {
            originResult.appendGuideQueryResult(result, null, 128)
        }
        GLog.d(TAG, "[fuzzySearchByTagGraph] costTime:${GLog.getTime(startTime)}")
    }

    /**
     * Runs an exact graph search with the third argument false and appends each returned label's
     * media under that label's name with type 8, so one keyword can yield several labelled groups.
     */
    private fun accurateSearchByTagGraph(originResult: SingleQueryResult, singleKeyword: String, context: Context) {
        GLog.d(TAG, "[accurateSearchByTagGraph] singleKeyword:$singleKeyword")
        val startTime = System.currentTimeMillis()
        SearchTrackHelper.clear()
        val result = LabelGraphSearchAbility.accurateSearch(context, singleKeyword, false)
        for ((labelName, medIds) in result) {
            originResult.appendQueryResult(medIds, labelName, 8)
        }
        GLog.d(TAG, "[accurateSearchByTagGraph] costTime:${GLog.getTime(startTime)}")
    }

    companion object {
        private const val TAG: String = "Search.GuideLabelSearchResultAssembler"
    }
}
