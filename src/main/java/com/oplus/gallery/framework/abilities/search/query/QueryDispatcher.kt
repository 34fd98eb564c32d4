/*
 * Routes one search-provider query request to a query strategy and returns the resulting cursor,
 * or null. dispatch checks three cases in order: a URI match for DmpQuery, the slot-filter
 * selection, and otherwise a single string built from the selection args. In the last case the
 * string's prefix picks a recommendation query. Without a matching prefix, the keyword goes to
 * createSpecTypeQuery when andes search is off, or straight to iSearch when it is on. If iSearch
 * throws or returns no cursor for a parsed word, buildSuggestionCursor supplies label-graph guide
 * words. The injected caches and selectors are handed to each query object, and the dispatcher
 * holds no mutable state between calls.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector
import com.oplus.gallery.business_lib.model.data.label.LabelSelector
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.search.QueryRequest
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl
import com.oplus.gallery.framework.abilities.search.SearchConst
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.cache.RecommendCacheManager
import com.oplus.gallery.framework.abilities.search.cvgraph.LabelGraphSearchAbility
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.isolate.ISearch
import com.oplus.gallery.framework.abilities.search.result.MultiQueryResult
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.utils.QueryWordParseUtils
import com.oplus.gallery.framework.abilities.search.utils.SearchClassifier
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Locale
import java.util.concurrent.Future

class QueryDispatcher(
    private val keywordCacheManager: KeywordCacheManager,
    private val searchRecommendCacheManager: RecommendCacheManager,
    private val geoCacheService: GeoCacheService,
    private val labelSelector: LabelSelector,
    private val festivalSelector: FestivalSelector,
    private val iSearch: ISearch
) {
    companion object {
        private const val TAG = "Search.QueryDispatcher"
    }

    /**
     * Builds a fallback cursor holding one keyword result with at most three guide labels. If the
     * label graph is unavailable, the set stays empty and the cursor still carries the keyword
     * entry.
     */
    private fun buildSuggestionCursor(context: Context, keyword: String): MatrixCursor {
        val result = MultiQueryResult()
        val time = System.currentTimeMillis()
        val guideWordResult = SingleQueryResult(keyword)
        val labelNames = mutableSetOf<String>()
        // Label-graph results are collected only when the availability check passes, so
        // fuzzySearchForKit is never called on a device without it.
        if (LabelGraphSearchAbility.checkAvailabilityForLabelGraph(context)) {
            labelNames.addAll(LabelGraphSearchAbility.fuzzySearchForKit(context, keyword))
        }
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(TAG, "[getSuggestionWordResult] singleKeyword:$keyword, labelNames:$labelNames")
        }
        // mutableSetOf keeps insertion order, so take(3) keeps the first three distinct labels in
        // the order fuzzySearchForKit returned them. The 128 passed here is the same value
        // resolveSearchType returns for the guide-label prefix.
        guideWordResult.appendGuideQueryResult(labelNames.take(3).toSet(), null, 128)
        result.addKeywordResult(guideWordResult)
        GLog.d(TAG, "[getSuggestionWordResult] costTime:${GLog.getTime(time)}")
        return result.buildCursorForQueryResult()
    }

    /**
     * Maps a lowercased query to a numeric search type by prefix. The first matching branch wins,
     * so the order of checks matters if one prefix starts another. A query with none of these
     * prefixes yields -1, the same value the slot-filter path sets directly.
     */
    private fun resolveSearchType(keyword: String): Int {
        return when {
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_TIME) -> 16
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION) -> 32
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LABEL) -> 8
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_GUIDE_LABEL) -> 128
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_OCR) -> 1
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_PERSON) -> 2
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_ALBUM) -> 4
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_MEMORIES) -> 1024
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_FILENAME) -> 16384
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_RECENTLY_ADDED) -> 2048
            keyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_MULTI_LABEL) -> 256
            else -> -1
        }
    }

    /**
     * Returns false both when no config ability is set and when the flag is absent, so andes
     * search is on only when the config explicitly returns true.
     */
    private fun isAndesSearchEnabled(): Boolean {
        val configAbility =
            SearchAbilityImpl.configAbility
            ?: return false
        val supportAndesSearch = configAbility.getBooleanConfig(
            "feature_is_support_andes_search"
        ) ?: false
        return supportAndesSearch
    }

    /**
     * The steps run in a fixed order: DmpQuery, then slot filter, then recommendation prefixes,
     * then the typed query or andes search, then the suggestion fallback. Each earlier match
     * returns before the later checks run.
     */
    fun dispatch(queryRequest: QueryRequest, singleKeywordFuture: Future<Boolean>?): Cursor? {
        var querySpec: Query? = null
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(TAG, "[dispatch] queryRequest:$queryRequest")
        }
        // 如果是DMP智能服务进行查询
        if (SearchConst.URI_MATCHER.match(queryRequest.uri) == 1) {
            return execute(
                DmpQuery(
                    queryRequest.projection,
                    queryRequest.queryArgs
                )
            )
        }

        // 槽位过滤查询
        if (!queryRequest.selection.isNullOrEmpty() && queryRequest.selection == SearchSuggestionProviderUtil.SUGGESTION_SELECTION_SLOT_FILTER) {
            // 支持andes搜索的场景
            if (isAndesSearchEnabled()) {
                val selectionArgs = queryRequest.selectionArgs
                val keywords = ArrayList<String>()
                // Each parsed word is followed by a space, and the trim below drops the trailing
                // one. For example, args yielding "cat" and "dog" become "cat dog".
                val queryWordsBuilder = StringBuffer()
                selectionArgs?.let {
                    var key: String
                    for (element in selectionArgs) {
                        key = element
                        QueryWordParseUtils.getQueryForce(key)
                        QueryWordParseUtils.getQueryWord(key, true)?.run {
                            keywords.add(this)
                            queryWordsBuilder.append(this).append(" ")
                        }
                        GLog.d(TAG, "[andesBreenoSearch] selectionArg = $key")
                    }
                }
                val queryWord = queryWordsBuilder.toString().trim()

                // 执行andes搜索
                var cursor: Cursor?
                try {
                    // Type -1 asks for an untyped search. Any Throwable is logged and treated as a
                    // missing result so the fallback below still runs.
                    cursor = iSearch.search(queryWord, -1)
                } catch (e: Throwable) {
                    GLog.e(TAG, "[andesBreenoSearch] failed:", e)
                    cursor = null
                }

                cursor?.run {
                    return this
                }

                // This runs when andes search failed or returned null. It builds guide words from
                // the joined query word instead.
                val cursor1 = buildSuggestionCursor(ContextGetter.context, queryWord)
                return cursor1

            } else {
                val selectionArgs = queryRequest.selectionArgs
                val keywords = ArrayList<String>()
                val queryWordsBuilder = StringBuffer()
                var forceQueryAll = false
                selectionArgs?.let {
                    var key: String
                    for (element in selectionArgs) {
                        key = element
                        // The OR across args makes the whole query forced if any single selection
                        // arg carries the force flag.
                        forceQueryAll = QueryWordParseUtils.getQueryForce(key) || forceQueryAll
                        QueryWordParseUtils.getQueryWord(key, true)?.run {
                            keywords.add(this)
                            queryWordsBuilder.append(this).append(" ")
                        }
                        GLog.d(TAG, "[createBreenoQuery] selectionArg = $key")
                    }
                }
                // Unlike createSpecTypeQuery, this path sets searchKeywords straight from the
                // parsed words and never calls classify on the classifier.
                val searchEntry = SearchEntry(ContextGetter.context)
                val searchClassifier = SearchClassifier(ContextGetter.context)
                searchEntry.searchClassifier = searchClassifier
                searchEntry.searchClassifier.setKeywordCache(keywordCacheManager.keywordCache)
                searchEntry.searchType = -1
                searchEntry.searchKeywords = keywords.toTypedArray()
                searchEntry.searchKeyword = queryWordsBuilder.toString().trim()
                searchEntry.searchForceQuery = forceQueryAll
                searchEntry.searchOcrQuery = false
                searchEntry.searchGroupId = null
                GLog.d(TAG, "[createBreenoQuery] searchEntry:$searchEntry")
                // The local query is executed directly. Its cursor, even if null, is the final
                // result, with no andes or suggestion fallback.
                querySpec = ComposeResultQuery(searchEntry, keywordCacheManager, geoCacheService, festivalSelector)
                return execute(querySpec)
            }
        }

        // The args are concatenated with no separator, unlike the slot-filter path. For example,
        // ["ab", "cd"] becomes "abcd". An empty or all-whitespace result makes dispatch return
        // null.
        val queryBuilder = StringBuilder()
        queryRequest.selectionArgs?.let {
            for (key in it) {
                queryBuilder.append(key)
            }
        }
        val queryParam = queryBuilder.toString().trim()
        if (queryParam.isEmpty()) {
            GLog.d(TAG, "[dispatch] queryParam is Empty")
            return null
        }

        if (GProperty.DEBUG_SEARCH) {
            GLog.d(TAG, "[dispatchQuery] queryParam:$queryParam")
        }

        // Prefix matching uses the Locale.ROOT-lowercased text. The original-case queryParam is
        // still used below to parse the query word and its ids.
        val lowerKeyword = queryParam.lowercase(Locale.ROOT)
        val recommendCache = searchRecommendCacheManager.recommendCache

        // The force flag is read once and shared by every recommendation query, letting the caller
        // bypass the recommendation cache.
        val forceQuery = QueryWordParseUtils.getQueryForce(lowerKeyword)
        querySpec = when {
            lowerKeyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_CACHE) -> {
                RecommendSuggestionCacheQuery(recommendCache)
            }

            lowerKeyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_YEAR) -> {
                RecommendYearQuery(forceQuery, recommendCache)
            }

            lowerKeyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_MONTH) -> {
                RecommendMonthQuery(forceQuery, recommendCache)
            }

            lowerKeyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FESTIVAL) -> {
                RecommendFestivalQuery(forceQuery, recommendCache)
            }

            lowerKeyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_LOCATION) -> {
                RecommendLocationQuery(forceQuery, recommendCache, geoCacheService)
            }

            lowerKeyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_PERSON) -> {
                RecommendPersonQuery(forceQuery, recommendCache)
            }

            lowerKeyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_LABEL) -> {
                RecommendLabelQuery(forceQuery, recommendCache, labelSelector)
            }

            lowerKeyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_MEMORIES) -> {
                RecommendMemoriesQuery(forceQuery, recommendCache)
            }

            lowerKeyword.startsWith(SearchSuggestionProviderUtil.QUERY_RECOMMEND_RECENTLY_ADDED) -> {
                RecommendRecentlyAddedQuery(forceQuery, recommendCache)
            }

            // When andes search is enabled, no query spec is built here, so control always reaches
            // the iSearch call below.
            !isAndesSearchEnabled() -> createSpecTypeQuery(lowerKeyword, queryParam)

            else -> null
        }

        // A non-null cursor from the chosen spec ends dispatch. A null cursor falls through to
        // iSearch, including when createSpecTypeQuery returned null or the local query found
        // nothing.
        querySpec?.query()?.run {
            return this
        }

        val queryWord = QueryWordParseUtils.getQueryWord(queryParam, true)
        val lowerQuery = queryParam.lowercase(Locale.ROOT)
        // The type is computed from the lowercased text so it matches the same prefixes dispatch
        // tested above.
        val type = resolveSearchType(lowerQuery)
        val labelId = QueryWordParseUtils.getQueryLabelId(queryParam)
        val groupId = QueryWordParseUtils.getQueryGroupId(queryParam)
        val bucketId = QueryWordParseUtils.getQueryBucketId(queryParam)
        val memoryId = QueryWordParseUtils.getQueryMemoryId(queryParam)
        val locationType = QueryWordParseUtils.getQueryLocationType(queryParam)

        var cursor: Cursor?
        try {
            // If no query word can be parsed, iSearch is not called, the cursor stays null and no
            // suggestion cursor is built.
            cursor = queryWord?.let { queryWordValue ->
                iSearch.search(queryWordValue, type, labelId, groupId, bucketId, memoryId, locationType)
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "[andesSearch] andes search failed:", e)
            cursor = null
        }

        // The suggestion fallback needs a parsed word. A failed or empty andes search with a valid
        // word still returns guide suggestions rather than null.
        if (cursor == null && queryWord != null) {
            cursor = buildSuggestionCursor(ContextGetter.context, queryWord)
        }
        return cursor
    }

    /**
     * Builds a ComposeResultQuery from a single keyword string, or returns null when no query word
     * can be parsed. The lowercased form only picks the search type, while ids and flags are
     * parsed from the original string.
     */
    private fun createSpecTypeQuery(lowerKeyword: String, keyword: String): Query? {
        var query: Query? = null
        // 定义类型解析变量
        val searchType = resolveSearchType(lowerKeyword)
        val searchEntry = SearchEntry(ContextGetter.context)
        val keywordCache = keywordCacheManager.keywordCache
        searchEntry.searchType = searchType
        val queryWordOrigin: String
        QueryWordParseUtils.getQueryWord(keyword, true).let { queryWord ->
            if (queryWord == null) {
                GLog.w(TAG, "[createSpecTypeQuery] lowerKeyword is null")
                return query
            }
            queryWordOrigin = queryWord
            searchEntry.searchKeyword = queryWord
            searchEntry.searchLabelId = QueryWordParseUtils.getQueryLabelId(keyword)
            searchEntry.searchForceQuery = QueryWordParseUtils.getQueryForce(keyword)
            searchEntry.searchOcrQuery = QueryWordParseUtils.getQueryOcr(keyword)
            searchEntry.searchGroupId = QueryWordParseUtils.getQueryGroupId(keyword)
        }
        val searchClassifier: SearchClassifier = SearchClassifier(ContextGetter.context)
        // classify must run before normalizedKeywords is read two lines below, since those
        // keywords come from this classification of the word and search type.
        searchClassifier.classify(queryWordOrigin, searchEntry.searchType)
        searchClassifier.setKeywordCache(keywordCache)
        searchEntry.searchKeywords = searchClassifier.normalizedKeywords
        searchEntry.searchClassifier = searchClassifier
        query = ComposeResultQuery(searchEntry, keywordCacheManager, geoCacheService, festivalSelector)
        return query
    }

    /**
     * Runs the query with no caching or error handling of its own, so any exception from query()
     * reaches the caller.
     */
    fun execute(querySpec: Query): Cursor? {
        return querySpec.query()
    }
}
