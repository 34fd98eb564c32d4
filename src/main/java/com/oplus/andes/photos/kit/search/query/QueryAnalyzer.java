/*
 * Turns one parsed photo-search query into a SearchCondition that holds several lists of search
 * requests. analyze may first append a screenshot completion entry to the query's own completion
 * list. It then builds either DMP retrieval requests or SQLite requests, from the completion
 * entries and the segments, depending on AccessManager flags. For request type -1 it also adds
 * common SQLite requests (OCR, file name, virtual album, gif, recent) and one multi-modal request.
 * The three builders come from RequestBuilderFactory in the constructor, and quoteLiteral and
 * quoteInList escape values for the SQL that analyze writes by hand.
 */
package com.oplus.andes.photos.kit.search.query;

import android.text.TextUtils;

import com.oplus.andes.photos.kit.monitor.RequestDmpBuild;
import com.oplus.andes.photos.kit.monitor.RequestMultimodalBuild;
import com.oplus.andes.photos.kit.monitor.RequestSqlBuild;
import com.oplus.andes.photos.kit.monitor.SearchReporter;
import com.oplus.andes.photos.kit.monitor.StatusInnerNone;
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess;
import com.oplus.andes.photos.kit.search.common.KeywordCacheObserver;
import com.oplus.andes.photos.kit.search.data.NerEntity;
import com.oplus.andes.photos.kit.search.data.PrivateData;
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry;
import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.search.data.SQLiteFieldInfo;
import com.oplus.andes.photos.kit.search.data.SearchCondition;
import com.oplus.andes.photos.kit.search.data.SegmentData2;
import com.oplus.andes.photos.kit.search.request.DmpRequestBuilder;
import com.oplus.andes.photos.kit.search.request.DmpRequestBuilderProvider;
import com.oplus.andes.photos.kit.search.request.DmpRetrievalRequest;
import com.oplus.andes.photos.kit.search.request.MultiModalRequest;
import com.oplus.andes.photos.kit.search.request.RequestBuilderFactory;
import com.oplus.andes.photos.kit.search.request.SqliteRequest;
import com.oplus.andes.photos.kit.search.request.SqliteRequestBuilder;
import com.oplus.andes.photos.kit.utils.FieldInfoUtil;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.SqlEscapeUtils;
import com.oplus.dmp.sdk.search.bean.Filter;
import com.oplus.dmp.sdk.search.bean.SearchExpr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the request builders and the keyword cache observer, all set once in the constructor.
 * analyze keeps no state between calls apart from what it writes into the QueryParseData it is
 * given.
 */
public class QueryAnalyzer {
    private static final String TAG = "QueryAnalyzer";

    /**
     * Used for the per-entry SQLite requests and for the OCR, file name and recent requests in the
     * common SQLite step.
     */
    public final SqliteRequestBuilder mSqliteBuilder;
    /**
     * Gives one request per completion entry, and an expression builder and an optional filter for
     * each segment entity.
     */
    public final DmpRequestBuilder mDmpBuilder;
    public final DmpRequestBuilderProvider mMultiModalBuilder;

    /**
     * Read only in the virtual-album step, where a null keywordCache field skips those requests
     * with a warning.
     */
    public final KeywordCacheObserver mKeywordCache;

    public QueryAnalyzer(KeywordCacheObserver keywordCache) {
        mKeywordCache = keywordCache;

        // The casts rely on the factory returning the matching builder for codes 1, 2 and 3; any
        // other type throws ClassCastException here, at construction.
        mSqliteBuilder = (SqliteRequestBuilder) RequestBuilderFactory.create(1);
        mDmpBuilder = (DmpRequestBuilder) RequestBuilderFactory.create(2);
        mMultiModalBuilder = (DmpRequestBuilderProvider) RequestBuilderFactory.create(3);
    }

    /**
     * Builds the DMP, SQLite and multi-modal search requests for the parsed query.
     *
     * @param queryData parsed query
     * @param requestType -1 also builds the common SQLite and multi-modal requests
     * @return SearchCondition
     */
    public SearchCondition analyze(QueryParseData queryData, int requestType) {
        // The keyword is always the raw query, even when requests are built from completions or
        // segments.
        SearchCondition conditions = new SearchCondition();
        conditions.keyword = queryData.rawQuery;

        // True when any completion entry passes CompletionQueryHelper.matchesEntity through
        // isEntityQuery.
        boolean needScreenShot = queryData.completeQueries.stream()
                .anyMatch(QueryAnalyzer::isEntityQuery);
        PrivateData screenShotEntity = CompletionQueryHelper.getScreenshotData();
        LogUtil.d(TAG, "[analyze]  needScreenShot: " + needScreenShot);
        // The screenshot entry is appended to queryData.completeQueries itself, so the caller's
        // list grows and must be mutable. Every later loop over the completion entries, and the
        // non-empty checks on that list, also see the added entry.
        if (needScreenShot && screenShotEntity != null) {
            // 添加截屏填充项
            queryData.completeQueries.add(new QueryCompletionEntry(screenShotEntity.literal,
                    screenShotEntity.entityType,
                    screenShotEntity.value,
                    screenShotEntity.literal));
        }

        // 检查dmp检索是否可用
        boolean dmpSearchEnable = com.oplus.andes.photos.kit.utils.AccessManager.isDmpSearchAllowed(queryData);
        // The DMP and SQLite per-query branches below are exclusive, and DMP wins when both are
        // enabled. sqliteSearchEnable still gates the common SQLite requests further down, so
        // those can run next to DMP requests.
        boolean sqliteSearchEnable = com.oplus.andes.photos.kit.utils.AccessManager.isSqliteSearchEnable();
        // 检查多模检索是否可用
        boolean multiModalSearchEnable = com.oplus.andes.photos.kit.utils.AccessManager.isMultiModalSearchEnable(queryData);
        LogUtil.i(TAG, "[analyze] sqliteSearchEnable: " + sqliteSearchEnable + ", dmpSearchEnable: " + dmpSearchEnable + ", multiModalSearchEnable: " + multiModalSearchEnable);

        // 构建dmp请求
        if (dmpSearchEnable) {
            // Both timestamps start together: dmpStart times the whole DMP branch for the final
            // log, and buildStart gives the elapsed time passed to the reporter after the segment
            // step.
            long dmpStart = System.currentTimeMillis();
            long buildStart = System.currentTimeMillis();
            List<DmpRetrievalRequest> retrievalRequests = new ArrayList<>();
            for (int i = 0; i < queryData.completeQueries.size(); i++) {
                QueryCompletionEntry entry = queryData.completeQueries.get(i);
                // An entry lacking an entity value or a completed query gets no request, only a
                // warning.
                if (!TextUtils.isEmpty(entry.mEntityValue) && !TextUtils.isEmpty(entry.mCompletedQuery)) {
                    DmpRetrievalRequest completionRequest = mDmpBuilder.buildSingleDmpRequest(entry.mEntityType,
                            entry.mRawQuery, entry.mEntityValue, entry.mCompletedQuery);
                    // A built request with neither an expression nor filters would match nothing,
                    // so it is dropped.
                    if (completionRequest.searchExpr != null || completionRequest.filters != null) {
                        retrievalRequests.add(completionRequest);
                    }
                } else {
                    LogUtil.w("IndexRequestBuilder",
                            "[buildRequest] completionEntry.mEntityValue == null || completionEntry.mCompletedQuery == null");
                }
            }
            String completionLog = "[buildDmpRequest] by completeQueries, completionRequests: " + retrievalRequests.size();
            LogUtil.d("IndexRequestBuilder", completionLog);
            // The completion step is reported with -1 as its time; only the segment step reports a
            // measured time.
            SearchReporter.Companion.getInstance()
                    .reportSearch(RequestDmpBuild.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE, -1L, completionLog);

            // One builder is reset at the start of each segment. Each segment's first non-empty entity
            // expression replaces it, and that segment's later expressions are nested into it as
            // must-have clauses.
            SearchExpr.Builder exprBuilder = new SearchExpr.Builder();
            List<DmpRetrievalRequest> segmentRequests = new ArrayList<>();
            for (int i = 0; i < queryData.segments.size(); i++) {
                SegmentData2 segment = queryData.segments.get(i);
                // A segment with exactly one entity is skipped whenever completion entries exist.
                // The DMP branch counts entities here, while the SQLite branch counts terms.
                if (segment.nerEntities.size() == 1 && !queryData.completeQueries.isEmpty()) {
                    LogUtil.d("IndexRequestBuilder",
                            "[buildDmpRequest] termsCount == 1 && mCompleteQueries.isNotEmpty()");
                } else {
                    // If termsCount is 0, the float division in the log gives NaN or Infinity
                    // instead of throwing, and the threshold below becomes 0.
                    int termsCount = segment.getTermCount();
                    StringBuilder logBuilder = new StringBuilder("[buildDmpRequest] sensitiveCount: ");
                    logBuilder.append(segment.sensitiveCount);
                    logBuilder.append(", abnormalCount: ");
                    logBuilder.append(segment.abnormalCount).append(", termsCount: ").append(termsCount)
                            .append(", abnormalRatio: ");
                    float abnormalCount = segment.abnormalCount;
                    float termsCountValue = termsCount;
                    LogUtil.d("IndexRequestBuilder", logBuilder.append(abnormalCount / termsCountValue).toString());
                    // Skips segments with sensitive terms or with more than 1/7 abnormal terms
                    if (segment.sensitiveCount <= 0 && !(segment.abnormalCount > termsCountValue * 0.14285715F)) {
                        List<Filter> filters = new ArrayList<>();
                        String entityValue;
                        int entityType;
                        // A single entity names the request by its own type and value; otherwise
                        // type 16384 is used, with the raw query as the request.
                        if (segment.nerEntities.size() == 1) {
                            entityType = segment.nerEntities.get(0).entityType;
                            entityValue = segment.nerEntities.get(0).entityValue;
                        } else {
                            entityType = 16384;
                            entityValue = queryData.rawQuery;
                        }
                        exprBuilder = new SearchExpr.Builder();
                        int exprCount = 0;
                        for (int j = 0; j < segment.nerEntities.size(); j++) {
                            NerEntity entity = segment.nerEntities.get(j);
                            // One entity can add both an expression and a filter, or either, or
                            // neither.
                            SearchExpr.Builder entityExpr = mDmpBuilder.buildSearchExpr(entity);
                            Filter filter = mDmpBuilder.buildFilter(entity);
                            if (filter != null) {
                                filters.add(filter);
                            }
                            if (!entityExpr.isExprEmpty()) {
                                if (exprCount == 0) {
                                    // The first non-empty expression becomes the segment's builder
                                    // object itself, so later mustHaveExpr calls go into that
                                    // entity's builder. Example: for entities A, B and C where B's
                                    // expression is empty, the result is A with C as a must-have
                                    // clause.
                                    exprBuilder = entityExpr;
                                } else {
                                    exprBuilder.mustHaveExpr(entityExpr.build());
                                }
                                exprCount++;
                            }
                        }
                        // Only a segment that yields an expression or at least one filter produces
                        // a request.
                        if (!exprBuilder.isExprEmpty() || !filters.isEmpty()) {
                            DmpRetrievalRequest segmentRequest = new DmpRetrievalRequest();
                            segmentRequest.rawQuery = queryData.rawQuery;
                            // request holds the entity value chosen above, while completedQuery
                            // carries the segment's display name.
                            segmentRequest.request = entityValue;
                            segmentRequest.completedQuery = segment.showName;
                            segmentRequest.entityType = entityType;
                            if (!exprBuilder.isExprEmpty()) {
                                segmentRequest.searchExpr = exprBuilder.build();
                            }
                            if (!filters.isEmpty()) {
                                segmentRequest.filters = filters;
                            }
                            segmentRequests.add(segmentRequest);
                        }
                    }
                }
            }
            String segmentLog = "[buildDmpRequest] by segmentData, multiSegmentRequests: " + segmentRequests;
            LogUtil.d("IndexRequestBuilder", segmentLog);
            SearchReporter.Companion.getInstance()
                    .reportSearch(RequestDmpBuild.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE,
                    LogUtil.getTime(buildStart), segmentLog);
            // Completion requests come first in the combined list, then segment requests.
            retrievalRequests.addAll(segmentRequests);
            // DMP requests are stored in the dateFilters list of the condition.
            conditions.dateFilters.items.addAll(retrievalRequests);
            LogUtil.d(TAG, "[analyze][buildDmpRequest] " + LogUtil.getTimeInfo(dmpStart) + ", requests.size: " + retrievalRequests.size());
        } else if (sqliteSearchEnable) {
            long sqliteStart = System.currentTimeMillis();
            List<SqliteRequest> completionRequests = new ArrayList<>();
            // Unlike the DMP branch, entries are not checked for empty values here; a request is
            // kept only when the builder produced non-empty SQL.
            for (int i = 0; i < queryData.completeQueries.size(); i++) {
                QueryCompletionEntry entry = queryData.completeQueries.get(i);
                SqliteRequest completionRequest = mSqliteBuilder.buildSingleWordRequest(entry.mRawQuery,
                        entry.mEntityType, entry.mEntityValue, entry.mCompletedQuery);
                if (completionRequest.querySql.length() > 0) {
                    completionRequests.add(completionRequest);
                }
            }
            String completionLog = "[buildSqliteRequest] completionRequests: " + completionRequests;
            LogUtil.d("SqliteRequestBuilder", completionLog);
            SearchReporter.Companion.getInstance()
                    .reportSearch(RequestSqlBuild.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE, -1L, completionLog);

            List<SqliteRequest> segmentRequests = new ArrayList<>();
            // Segments are null-checked in this branch; a null list yields no segment requests.
            if (queryData.segments != null) {
                for (int i = 0; i < queryData.segments.size(); i++) {
                    SegmentData2 segment = queryData.segments.get(i);
                    int termsCount = segment.terms.size();
                    // The single-segment skip uses the number of terms, not the number of
                    // entities.
                    if (termsCount == 1 && !queryData.completeQueries.isEmpty()) {
                        LogUtil.d("SqliteRequestBuilder",
                                "[buildMultiWordSqlRequest] termsCount == 1 && mCompleteQueries.isNotEmpty()");
                    } else {
                        StringBuilder logBuilder = new StringBuilder("[buildMultiWordSqlRequest] sensitiveCount: ");
                        logBuilder.append(segment.sensitiveCount);
                        logBuilder.append(", abnormalCount: ");
                        logBuilder.append(segment.abnormalCount).append(", termsCount: ").append(termsCount)
                                .append(", abnormalRatio: ");
                        float abnormalCount = segment.abnormalCount;
                        float termsCountValue = termsCount;
                        LogUtil.d("SqliteRequestBuilder", logBuilder.append(abnormalCount / termsCountValue).toString());
                        // Skips segments with sensitive terms or with more than 1/7 abnormal terms
                        if (segment.sensitiveCount <= 0 && !(segment.abnormalCount > termsCountValue * 0.14285715F)) {
                            SqliteRequest segmentRequest = new SqliteRequest();
                            String entityValue;
                            int entityType;
                            if (segment.nerEntities.size() == 1) {
                                entityType = segment.nerEntities.get(0).entityType;
                                entityValue = segment.nerEntities.get(0).entityValue;
                            } else {
                                entityType = 16384;
                                entityValue = queryData.rawQuery;
                            }
                            segmentRequest.entityType = entityType;
                            segmentRequest.rawQuery = queryData.rawQuery;
                            String sql;
                            // The SQL is always built from the first segment's entities, whichever
                            // segment is current. Only entityType, request and completedQuery
                            // change from one segment to the next.
                            if (!queryData.segments.isEmpty() && !queryData.segments.get(0).nerEntities.isEmpty()) {
                                // The label query from SqliteRequest is tried first; the join
                                // query below is written only when it returns empty.
                                sql = segmentRequest.buildMultiKeywordSqlOfLabels(queryData);
                                if (TextUtils.isEmpty(sql)) {
                                    StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
                                    sqlBuilder.append(SqliteRequest.MEDIA_PROJECTION);
                                    // Tracks the tables already joined. It starts with
                                    // local_media, so a field that lives in local_media adds no
                                    // join.
                                    HashSet<String> joinedTables = new HashSet<>();
                                    joinedTables.add("local_media");
                                    sqlBuilder.append(" FROM local_media");
                                    StringBuilder whereBuilder = new StringBuilder();
                                    // Numbers the repeated joins of one table: the first repeat is
                                    // aliased with suffix _1, the next with _2.
                                    int aliasIndex = 1;
                                    boolean invalidRange = false;
                                    // The label lets a malformed range stop work on every
                                    // remaining entity, not just the current one.
                                    entityLoop:
                                    for (NerEntity entity : queryData.segments.get(0).nerEntities) {
                                        StringBuilder entityCondition = new StringBuilder();
                                        boolean firstCondition = true;
                                        // namesakeEntityTypes and namesakeEntityValues are read as
                                        // parallel lists. An entity's alternatives are OR'ed
                                        // together, and the entities are AND'ed.
                                        for (int j = 0; j < entity.namesakeEntityTypes.size(); j++) {
                                            int type = entity.namesakeEntityTypes.get(j).intValue();
                                            String value = entity.namesakeEntityValues.get(j);
                                            SQLiteFieldInfo info = FieldInfoUtil.getFieldInfo(type);
                                            // A type with no field info adds neither a join nor a
                                            // condition.
                                            if (info != null) {
                                                String joinTableName = info.joinTableName;
                                                // add returns true only the first time a table is
                                                // seen, so the first use joins it under its own
                                                // name.
                                                if (joinedTables.add(joinTableName)) {
                                                    sqlBuilder.append(" INNER JOIN ");
                                                    sqlBuilder.append(info.joinTableName).append(" ON ")
                                                            .append("local_media").append(".");
                                                    sqlBuilder.append(info.joinLeftField).append(" = ")
                                                            .append(joinTableName).append(".")
                                                            .append(info.joinRightField);
                                                } else if (type == 4096 || type == 8 || type == 144
                                                        || type == 160 || type == 8192) {
                                                    // The same table is joined again under an alias
                                                    joinTableName = info.joinTableName + "_" + aliasIndex;
                                                    // Example: a second type-4096 value on table T joins
                                                    // "T AS T_1" and tests T_1, so each value must match
                                                    // its own joined row. For other types on an already
                                                    // joined table, joinTableName keeps the base name,
                                                    // and the condition reuses the existing join.
                                                    aliasIndex++;
                                                    sqlBuilder.append(" INNER JOIN ");
                                                    sqlBuilder.append(info.joinTableName).append(" AS ")
                                                            .append(joinTableName).append(" ON ");
                                                    sqlBuilder.append("local_media");
                                                    sqlBuilder.append(".");
                                                    sqlBuilder.append(info.joinLeftField).append(" = ")
                                                            .append(joinTableName).append(".")
                                                            .append(info.joinRightField);
                                                }
                                                // OR goes between one entity's alternatives, and is
                                                // never placed before the first one.
                                                if (!firstCondition) {
                                                    entityCondition.append(" OR ");
                                                } else {
                                                    firstCondition = false;
                                                }
                                                entityCondition.append("(").append(joinTableName).append(".");
                                                entityCondition.append(info.whereField);
                                                if (type == 4) {
                                                    // Range values are given as "min,max"
                                                    String[] range = value.split(",");
                                                    // split drops trailing empty strings, so "5," gives
                                                    // one part and counts as invalid, as do "5" and
                                                    // "1,2,3".
                                                    if (range.length != 2) {
                                                        invalidRange = true;
                                                        break entityLoop;
                                                    }
                                                    entityCondition.append(" >= ");
                                                    // Example: " 100 , 200 " becomes "T.f >= '100' AND
                                                    // T.f <= '200'", because quoteLiteral trims each
                                                    // bound.
                                                    entityCondition.append(quoteLiteral(range[0])).append(" AND ")
                                                            .append(joinTableName).append(".")
                                                            .append(info.whereField).append(" <= ")
                                                            .append(quoteLiteral(range[1]));
                                                } else if ((type & 0xf) > 0) {
                                                    // Type 4 also has low bits set, so the range branch
                                                    // must be checked before this one. This match has a
                                                    // wildcard only at the front: "cat" gives LIKE
                                                    // '%cat', which matches values ending in cat.
                                                    entityCondition.append(" LIKE '%").append(value.replace("'", "''"))
                                                            .append("'");
                                                } else if (FieldInfoUtil.isSpecialType(type)) {
                                                    // Example: "a, b" gives IN ('a','b'), with each item
                                                    // trimmed and escaped by quoteInList.
                                                    entityCondition.append(" IN (").append(quoteInList(value)).append(")");
                                                } else if (type == 65536 || type == 131072) {
                                                    // These two types match the value anywhere in the
                                                    // field: "sea" gives LIKE '%sea%'.
                                                    entityCondition.append(" LIKE '%").append(value.replace("'", "''"))
                                                            .append("%").append("'");
                                                } else {
                                                    // Exact match, with single quotes doubled: "it's"
                                                    // becomes 'it''s'.
                                                    entityCondition.append(" = '").append(value.replace("'", "''"))
                                                            .append("'");
                                                }
                                                entityCondition.append(")");
                                            }
                                        }
                                        // An entity with no mapped types adds nothing to WHERE,
                                        // and no dangling AND is left behind.
                                        if (entityCondition.length() > 0) {
                                            if (whereBuilder.length() > 0) {
                                                whereBuilder.append(" AND ");
                                            }
                                            whereBuilder.append("(");
                                            whereBuilder.append(entityCondition);
                                            whereBuilder.append(")");
                                        }
                                    }
                                    // Any malformed range empties the whole statement, including
                                    // the conditions of entities already processed.
                                    if (invalidRange) {
                                        sql = "";
                                    } else {
                                        // With no entity conditions, WHERE starts directly with
                                        // the trash test. The cshot filter from SqliteRequest is
                                        // always the last condition.
                                        StringBuilder whereClause = (whereBuilder.length() > 0 ? whereBuilder.append(" AND ") : whereBuilder)
                                                .append("(is_trashed = 0 )").append(" AND ")
                                                .append(segmentRequest.buildCshotFilter());
                                        sql = sqlBuilder.append(" WHERE ").append(whereClause).append(" ORDER BY ")
                                                .append("datetaken").toString();
                                    }
                                }
                            } else {
                                // Reached when the first segment or its entity list is empty; the
                                // request then carries empty SQL.
                                LogUtil.i("SqliteRequest", "[buildMultiKeywordSql] mSegments or nerEntities is empty.");
                                sql = "";
                            }
                            segmentRequest.querySql = sql;
                            segmentRequest.request = entityValue;
                            segmentRequest.completedQuery = segment.showName;
                            LogUtil.d("SqliteRequestBuilder", "[buildMultiWordSqlRequest] "
                                    + PhotoSearchUtils.entityTypeName(entityType) + ", SQL:" + segmentRequest.querySql);
                            // The request is added even when querySql is empty, unlike completion
                            // requests, which are filtered on SQL length.
                            segmentRequests.add(segmentRequest);
                        }
                    }
                }
                LogUtil.d("SqliteRequestBuilder", "[buildMultiWordSqlRequest] sqliteRequestList: " + segmentRequests);
            }
            String segmentLog = "[buildSqliteRequest] multiSegmentsRequests: " + segmentRequests;
            LogUtil.d("SqliteRequestBuilder", segmentLog);
            SearchReporter.Companion.getInstance()
                    .reportSearch(RequestSqlBuild.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE, -1L, segmentLog);
            // Completion requests come before segment requests, and both go into termFilters.
            List<SqliteRequest> sqliteRequests = new ArrayList<>();
            sqliteRequests.addAll(completionRequests);
            sqliteRequests.addAll(segmentRequests);
            conditions.termFilters.items.addAll(sqliteRequests);
            LogUtil.d(TAG, "[analyze][buildSqlRequest] " + LogUtil.getTimeInfo(sqliteStart) + ", requests.size: " + sqliteRequests.size());
        }

        // Common requests need both request type -1 and SQLite enabled, whichever per-query branch
        // ran above.
        if (requestType == -1 && sqliteSearchEnable) {
            long commSqlStart = System.currentTimeMillis();
            // Both requests are added to the common list below without any check on their SQL.
            SqliteRequest ocrRequest = mSqliteBuilder.buildOcrRequest(queryData);
            SqliteRequest fileNameRequest = mSqliteBuilder.buildFileNameRequest(queryData);
            List<SqliteRequest> virtualAlbumRequests = new ArrayList<>();
            for (QueryCompletionEntry entry : queryData.completeQueries) {
                // Only virtual-album completion entries qualify. Each virtual-album private data
                // item found for the entry's completed query gives one request.
                if (SqlEscapeUtils.isVirtualAlbumType(entry.mEntityType)) {
                    if (mKeywordCache.keywordCache == null) {
                        LogUtil.w("SqliteRequestBuilder", "[buildVirtualRequest] failed: keywordCache == null.");
                    } else {
                        for (PrivateData privateData : CompletionQueryHelper.findPrivateData(entry.mCompletedQuery)) {
                            if (SqlEscapeUtils.isVirtualAlbumType(privateData.entityType)) {
                                SqliteRequest virtualRequest = new SqliteRequest();
                                virtualRequest.request = entry.mCompletedQuery;
                                virtualRequest.entityType = entry.mEntityType;
                                virtualRequest.rawQuery = entry.mRawQuery;
                                virtualRequest.completedQuery = entry.mCompletedQuery;
                                // The SQL uses the private data's own type and value, while the
                                // request reports the completion entry's type.
                                virtualRequest.querySql = virtualRequest.buildSqlByEntity(privateData.entityType, privateData.value);
                                LogUtil.d("SqliteRequestBuilder", "[buildVirtualAlbumSqliteRequest] "
                                        + PhotoSearchUtils.entityTypeName(entry.mEntityType) + ", SQL:" + virtualRequest.querySql);
                                virtualAlbumRequests.add(virtualRequest);
                            }
                        }
                    }
                }
            }
            // True when the lowercased raw query is a prefix of "gif": "", "G", "gi" and "GIF" all
            // qualify, while "gifs" does not.
            boolean canSearchGif = "gif".startsWith(queryData.rawQuery.toLowerCase());
            List<SqliteRequest> specialLabelRequests = new ArrayList<>();
            if (!canSearchGif) {
                LogUtil.d("SqliteRequestBuilder", "[buildSpecialLabelRequest] canSearchGif: false.");
            } else {
                SqliteRequest gifRequest = new SqliteRequest();
                // The gif request is fixed: type 20480, matched on the mime value image/gif.
                gifRequest.entityType = 20480;
                gifRequest.completedQuery = "gif";
                gifRequest.rawQuery = queryData.rawQuery;
                gifRequest.request = "image/gif";
                gifRequest.querySql = gifRequest.buildSqlByEntity(20480, "image/gif");
                LogUtil.d("SqliteRequestBuilder", "[buildSpecialLabelRequest]"
                        + PhotoSearchUtils.entityTypeName(gifRequest.entityType) + ", SQL:" + gifRequest.querySql);
                specialLabelRequests.add(gifRequest);
            }
            // The recent requests depend only on the raw query text.
            List<SqliteRequest> recentlyRequests = mSqliteBuilder.buildRecentlyRequest(queryData.rawQuery);
            LogUtil.d("SqliteRequestBuilder", "[buildCommSqliteRequest] ocrRequest: " + ocrRequest);
            LogUtil.d("SqliteRequestBuilder", "[buildCommSqliteRequest] fileNameRequest: " + fileNameRequest);
            LogUtil.d("SqliteRequestBuilder", "[buildCommSqliteRequest] virtualAlbumRequests: " + virtualAlbumRequests);
            LogUtil.d("SqliteRequestBuilder", "[buildCommSqliteRequest] specialLabelRequests: " + specialLabelRequests);
            LogUtil.d("SqliteRequestBuilder", "[buildCommSqliteRequest] recentlyRequest: " + recentlyRequests);
            // Order in the list: OCR, file name, virtual album, gif, then recent requests.
            List<SqliteRequest> commSqliteRequests = new ArrayList<>();
            commSqliteRequests.add(ocrRequest);
            commSqliteRequests.add(fileNameRequest);
            commSqliteRequests.addAll(virtualAlbumRequests);
            commSqliteRequests.addAll(specialLabelRequests);
            commSqliteRequests.addAll(recentlyRequests);
            LogUtil.d("SqliteRequestBuilder", "[buildCommSqliteRequest] commSqliteRequests: " + commSqliteRequests);
            SearchReporter.Companion.getInstance()
                    .reportSearch(RequestSqlBuild.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE, -1L,
                    "[buildCommSqliteRequest] commSqliteRequests: " + commSqliteRequests);
            // Appended after any per-query SQLite requests already in termFilters.
            conditions.termFilters.items.addAll(commSqliteRequests);
            LogUtil.d(TAG, "[analyze][buildCommSqlRequest] " + LogUtil.getTimeInfo(commSqlStart) + ", requests.size: " + commSqliteRequests.size());
        }

        // 多模自然语义检索
        if (requestType == -1 && multiModalSearchEnable) {
            // Exactly one multi-modal request is built per call, even when its query text ends up
            // empty.
            long multiModalStart = System.currentTimeMillis();
            List<MultiModalRequest> multiModalRequests = new ArrayList<>();
            MultiModalRequest multiModalRequest = new MultiModalRequest();
            multiModalRequest.rawQuery = queryData.rawQuery;
            List<SegmentData2> segments = queryData.segments;
            String mmSearchQuery;
            // A null or empty segment list gives an empty query string, and the request is still
            // added.
            if (segments != null && segments.size() != 0) {
                SegmentData2 segment = queryData.segments.get(0);
                StringBuilder queryBuilder = new StringBuilder();
                // Only the first segment's terms are used, joined with no separator.
                // termEntityTypes is read by the same index as terms and holds a list of types for
                // each term.
                for (int j = 0; j < segment.terms.size(); j++) {
                    // Terms of these types are left out of the multi-modal query
                    boolean excluded = false;
                    for (Integer type : segment.termEntityTypes.get(j)) {
                        // A term is dropped if any of its types has a bit set in 0xf or 0xf00, or
                        // equals 524288. Example: type 0x100 is dropped, while 0x1000 is kept.
                        if ((type.intValue() & 0xf) > 0 || (type.intValue() & 0xf00) > 0
                                || type.intValue() == 524288) {
                            excluded = true;
                            break;
                        }
                    }
                    if (!excluded) {
                        queryBuilder.append(segment.terms.get(j));
                    }
                }
                LogUtil.d("SegmentData", "[getMMSearchQuery] rawQuery: " + segment.showName
                        + ", MMSearchQuery: " + queryBuilder);
                mmSearchQuery = queryBuilder.toString();
            } else {
                mmSearchQuery = "";
            }
            multiModalRequest.request = mmSearchQuery;
            multiModalRequest.completedQuery = queryData.rawQuery;
            // The whole parse data travels with the request, beside the reduced query text.
            multiModalRequest.query = queryData;
            multiModalRequests.add(multiModalRequest);
            LogUtil.d("MultiModalRequestBuilder", "[buildRequest] multiModalRequests: " + multiModalRequests);
            SearchReporter.Companion.getInstance()
                    .reportSearch(RequestMultimodalBuild.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE, -1L,
                    "[buildRequest] multiModalRequests: " + multiModalRequests);
            // The multi-modal request is stored in the personFilters list.
            conditions.personFilters.items.addAll(multiModalRequests);
            LogUtil.d(TAG, "[analyze][buildMultiModalRequest] " + LogUtil.getTimeInfo(multiModalStart) + ", requests.size: " + multiModalRequests.size());
        }
        // Lists that no branch filled keep whatever the SearchCondition constructor put in them.
        return conditions;
    }

    /**
     * Trims, doubles every single quote and wraps the result in quotes: " it's " becomes 'it''s'.
     */
    private static String quoteLiteral(String value) {
        return "'" + value.trim().replace("'", "''") + "'";
    }

    /**
     * Splits on commas and quotes each item: "a, b" becomes 'a','b'. Trailing empty items are
     * dropped by split, and an empty value gives a single ''.
     */
    private static String quoteInList(String value) {
        StringBuilder builder = new StringBuilder();
        for (String item : value.split(",")) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(quoteLiteral(item));
        }
        return builder.toString();
    }

    /**
     * Used as the predicate in analyze that decides whether the screenshot entry is added. It
     * passes the entry's completed query, type and value to CompletionQueryHelper.matchesEntity.
     */
    public static boolean isEntityQuery(QueryCompletionEntry queryItem) {
        return CompletionQueryHelper.matchesEntity(queryItem.mCompletedQuery, queryItem.mEntityType, queryItem.mEntityValue);
    }
}
