/*
 * Runs one photo search for a query and returns its results as a nullable Cursor, with
 * requestSource choosing among three ways of building the search condition. Source -1 sends the
 * whole query through queryParser and queryAnalyzer. Source 16384 keeps at most one reformulated
 * segment. Any other source resolves an entity type and value and builds DMP or SQLite requests
 * straight into a SearchCondition. Every branch ends in multiRecallComponent.recallAndCompose,
 * whose result is turned into a cursor, timed and reported, and then SearchInfoHolder.searchInfo
 * is cleared.
 */
package com.oplus.andes.photos.kit.search.component

import android.database.Cursor
import android.text.TextUtils
import com.oplus.andes.photos.kit.monitor.MonitorUtil
import com.oplus.andes.photos.kit.monitor.ResultCursorBuild
import com.oplus.andes.photos.kit.monitor.SearchInfoHolder
import com.oplus.andes.photos.kit.monitor.SearchReporter
import com.oplus.andes.photos.kit.monitor.StatusInnerNone
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess
import com.oplus.andes.photos.kit.search.ability.SqliteRetrieval
import com.oplus.andes.photos.kit.search.common.KeywordCacheObserver
import com.oplus.andes.photos.kit.search.common.GalleryDataChangeReceiver
import com.oplus.andes.photos.kit.search.data.QueryParseData
import com.oplus.andes.photos.kit.search.data.SegmentData2
import com.oplus.andes.photos.kit.search.data.SearchCondition
import com.oplus.andes.photos.kit.search.db.repository.MediaDataRepository
import com.oplus.andes.photos.kit.search.query.CompletionQueryHelper
import com.oplus.andes.photos.kit.search.query.QueryAnalyzer
import com.oplus.andes.photos.kit.search.query.QueryParser
import com.oplus.andes.photos.kit.search.request.SqliteRequest
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils
import com.oplus.andes.photos.kit.utils.LogUtil
import com.oplus.andes.photos.kit.utils.SearchSwitchUtils
import com.oplus.andes.photos.kit.utils.SqlEscapeUtils
import java.text.DateFormat
import java.util.Date

/**
 * queryParser, queryAnalyzer and multiRecallComponent must be assigned before searching, or the !!
 * calls throw NullPointerException.
 */
open class AndesSearchProvider {
    var queryParser: QueryParser? = null
    var queryAnalyzer: QueryAnalyzer? = null
    var multiRecallComponent: MultiRecallComponent? = null

    val pipelineMonitor = MultiModalEngineProxy.getInstance()
    val dmpProxy = DmpProxy.getInstance()
    val abilityHolder = SqliteRetrieval.getInstance()

    lateinit var databaseRepository: MediaDataRepository
    lateinit var keywordCacheObserver: KeywordCacheObserver

    val defaultSource = GalleryDataChangeReceiver.INSTANCE

    /**
     * The inputText parameter may be null: parsing receives an empty string in its place, while
     * the raw value is still stored as rawQuery or keyword. The returned cursor is null whenever
     * buildQueryResultForCursor yields null.
     */
    fun smartSearchByEntityType(
        inputText: String?,
        requestSource: Int,
        entityValue: String?,
    ): Cursor? {
        val formatter = DateFormat.getDateTimeInstance()
        val formattedDateTime = formatter.format(Date())

        // The start time feeds both the recall-stage log and the whole-pipeline log, while the
        // cursor-building stage is timed separately from begin.
        val start = System.currentTimeMillis()
        LogUtil.d("AndesSearchProvider", "[smartSearchByEntityType] query: $inputText, entityType: ${PhotoSearchUtils.entityTypeName(requestSource)}, entityValue: $entityValue")
        val result = when (requestSource) {
            -1 -> {
                // This is the full parse path. A null query is parsed as "" and analyzed with
                // source -1.
                val queryParseData = queryParser!!.parse(inputText.orEmpty())
                val searchCondition = queryAnalyzer!!.analyze(queryParseData, requestSource)
                multiRecallComponent!!.recallAndCompose(searchCondition, queryParseData)
            }
            16384 -> {
                // Parse data holding only the person segment extracted from the query
                val parser = queryParser!!
                val queryParseData = QueryParseData()
                queryParseData.rawQuery = inputText
                // analyzeQuery's output is reduced by reformulateSegments to a single segment or
                // null. When it is null, the analyzer receives parse data with a rawQuery but an
                // empty segment list.
                val personSegment = parser.reformulateSegments(parser.analyzeQuery(inputText.orEmpty()))
                val segments = ArrayList<SegmentData2>()
                // The list is attached before the optional add, so the segment added afterwards is
                // visible through queryParseData.segments.
                queryParseData.segments = segments
                if (personSegment != null) {
                    segments.add(personSegment)
                }
                val searchCondition = queryAnalyzer!!.analyze(queryParseData, requestSource)
                multiRecallComponent!!.recallAndCompose(searchCondition, queryParseData)
            }
            else -> {
                // The resolved type and value come back as an untyped pair. A non-Int first
                // element or a non-String second element makes the casts below throw
                // ClassCastException.
                val pair = queryParser!!.parseWithEntityType(inputText.orEmpty(), requestSource, entityValue)
                val analyzer = queryAnalyzer!!
                val entityType = pair.first as Int
                val value = pair.second as String?
                LogUtil.d("QueryAnalyzer", "[analyzeSingle] ${PhotoSearchUtils.entityTypeName(entityType)}, query: $inputText, entityValue: $value")
                // The condition is built here directly, without analyzer.analyze, and its keyword
                // is the raw input, which may be null.
                val enhancedQueryParseData2 = SearchCondition()
                enhancedQueryParseData2.keyword = inputText
                // Each of the three conditions is required. If any one fails, recall still runs,
                // but with a condition that carries only the keyword and no filters.
                if (entityType != 0 && !TextUtils.isEmpty(inputText) && !value.isNullOrEmpty()) {
                    var dmpSearchEnable = SearchSwitchUtils.isDmpSearchEnabled()
                    // Values containing punctuation or whitespace are not searched through DMP
                    if (dmpSearchEnable && (entityType and 0xf00) > 0) {
                        if (Regex(".*[\\p{P}\\s].*").matches(value)) {
                            dmpSearchEnable = false
                        }
                    }
                    val sqliteSearchEnable = SearchSwitchUtils.isSqliteSearchEnabled()
                    LogUtil.i("QueryAnalyzer", "[analyzeSingle] sqliteSearchEnable: $sqliteSearchEnable, dmpSearchEnable: $dmpSearchEnable")
                    // Type 9 is tested before isVirtualAlbumType, so it always takes the
                    // recent-request path. These first four branches use only SQLite and ignore
                    // the DMP switch, so with SQLite off the condition stays empty.
                    if (entityType == 9) {
                        if (sqliteSearchEnable) {
                            LogUtil.d("QueryAnalyzer", "[analyzeSingle] buildRecentlyRequest for VirtualAlbum")
                            // Every request returned by the builder is appended to termFilters.
                            val requests = analyzer.mSqliteBuilder.buildRecentlyRequest(inputText)
                            enhancedQueryParseData2.termFilters.items.addAll(requests)
                        }
                    } else if (SqlEscapeUtils.isVirtualAlbumType(entityType)) {
                        if (sqliteSearchEnable) {
                            LogUtil.d("QueryAnalyzer", "[analyzeSingle] buildSingleWordSqlRequest for VirtualAlbum")
                            // The raw query, the request and the completed query all hold the
                            // input text. Only the SQL itself uses the resolved value, through
                            // buildSqlByEntity.
                            val request = SqliteRequest()
                            request.rawQuery = inputText
                            request.entityType = entityType
                            request.request = inputText
                            request.completedQuery = inputText
                            request.querySql = request.buildSqlByEntity(entityType, value)
                            enhancedQueryParseData2.termFilters.items.add(request)
                        }
                    } else if (entityType == 65536) {
                        if (sqliteSearchEnable) {
                            LogUtil.d("QueryAnalyzer", "[analyzeSingle] buildSingleWordSqlRequest for OCR")
                            val ocrParseData = QueryParseData()
                            ocrParseData.rawQuery = inputText
                            val request = analyzer.mSqliteBuilder.buildOcrRequest(ocrParseData)
                            enhancedQueryParseData2.termFilters.items.add(request)
                        }
                    } else if (entityType == 131072) {
                        if (sqliteSearchEnable) {
                            LogUtil.d("QueryAnalyzer", "[analyzeSingle] buildSingleWordSqlRequest for file name")
                            val fileNameParseData = QueryParseData()
                            fileNameParseData.rawQuery = inputText
                            val request = analyzer.mSqliteBuilder.buildFileNameRequest(fileNameParseData)
                            enhancedQueryParseData2.termFilters.items.add(request)
                        }
                    } else {
                        // needCompletion is computed once, before the branch, so the DMP and
                        // SQLite paths share it.
                        val needCompletion = CompletionQueryHelper.needsCompletion(inputText, entityType, value)
                        // DMP takes priority, and SQLite is used only when DMP is off. For
                        // example, a 0x100-bit type with the value "a,b" loses DMP through the
                        // punctuation rule and falls through to SQLite if SQLite is enabled.
                        if (dmpSearchEnable) {
                            LogUtil.d("QueryAnalyzer", "[analyzeSingle] buildSingleDmpRequest..")
                            val dmpRequest = analyzer.mDmpBuilder.buildSingleDmpRequest(entityType, inputText, value, inputText)
                            // A DMP request is kept only if it carries a search expression or
                            // filters. DMP requests go into dateFilters, while SQLite requests go
                            // into termFilters.
                            if (dmpRequest.searchExpr != null || dmpRequest.filters != null) {
                                enhancedQueryParseData2.dateFilters.items.add(dmpRequest)
                            }
                            // Completion data is read from CompletionQueryHelper after
                            // needsCompletion has run. A second request is added only when both
                            // the flag and the data are present, and that request uses the
                            // completion's own query as both its query and its completed query.
                            val completion = CompletionQueryHelper.getCompletionData()
                            if (needCompletion && completion != null) {
                                val completionQuery = completion.query
                                val completionRequest = analyzer.mDmpBuilder.buildSingleDmpRequest(completion.entityType, completionQuery, completion.value, completionQuery)
                                if (completionRequest.searchExpr != null || completionRequest.filters != null) {
                                    enhancedQueryParseData2.dateFilters.items.add(completionRequest)
                                }
                            }
                        } else if (sqliteSearchEnable) {
                            LogUtil.d("QueryAnalyzer", "[analyzeSingle] buildSingleWordSqlRequest.. ")
                            val sqliteRequest = analyzer.mSqliteBuilder.buildSingleWordRequest(inputText, entityType, value, inputText)
                            // A SQLite request is kept only when its SQL is non-null and
                            // non-empty, and the completion request below follows the same rule.
                            val selection = sqliteRequest.querySql
                            if (selection != null && selection.isNotEmpty()) {
                                enhancedQueryParseData2.termFilters.items.add(sqliteRequest)
                            }
                            val completion = CompletionQueryHelper.getCompletionData()
                            if (needCompletion && completion != null) {
                                val completionQuery = completion.query
                                val completionRequest = analyzer.mSqliteBuilder.buildSingleWordRequest(completionQuery, completion.entityType, completion.value, completionQuery)
                                val completionSelection = completionRequest.querySql
                                if (completionSelection != null && completionSelection.isNotEmpty()) {
                                    enhancedQueryParseData2.termFilters.items.add(completionRequest)
                                }
                            }
                        }
                    }
                } else {
                    LogUtil.w("QueryAnalyzer", "[analyzeSingle] entityType == 0 || query == null || queryValue == null")
                }
                // No parse data exists in this branch, so null is passed in its place.
                multiRecallComponent!!.recallAndCompose(enhancedQueryParseData2, null)
            }
        }
        // This duration covers parsing, analysis and recall, all measured from start.
        LogUtil.d("AndesSearchProvider", "[smartSearchByEntityTypeWithCursor] smartSearchByEntityType " + LogUtil.getTimeInfo(start))

        // Resetting the timer here means the report and formatLog durations cover only the
        // conversion to a cursor.
        val begin = System.currentTimeMillis()
        val resultCursor = result.buildQueryResultForCursor()
        LogUtil.d("AndesSearchProvider", "[smartSearchByEntityTypeWithCursor] buildQueryResultForCursor " + LogUtil.getTimeInfo(begin))

        // The cursor-building step is reported as successful with its own duration.
        SearchReporter.getInstance().reportSearch(
            ResultCursorBuild.INSTANCE,
            StepStatusSuccess.INSTANCE,
            StatusInnerNone.INSTANCE,
            LogUtil.getTime(begin),
            "[smartSearchByEntityTypeWithCursor] buildQueryResultForCursor.",
        )
        MonitorUtil.formatLog("AndesSearchProvider", "smartSearch", "框架", "构建结果", LogUtil.getTime(begin))

        LogUtil.d("AndesSearchProvider", "[smartSearchByEntityTypeCursor] All Search Pipeline " + LogUtil.getTimeInfo(start))
        resultCursor?.count
        LogUtil.getTime(start)
        // reportEnd runs before the search info is removed, so the end report is sent while that
        // info is still held.
        SearchReporter.getInstance().reportEnd(MonitorUtil.DEFAULT_LEVEL)
        // The removal happens while holding the lock on the SearchInfoHolder instance.
        synchronized(SearchInfoHolder.INSTANCE) {
            SearchInfoHolder.searchInfo.remove()
        }
        // The result may be null, as noted above.
        return resultCursor
    }
}
