/*
 * Runs SQL-backed photo search requests in parallel and merges their responses. retrieve submits
 * each request in requestInput to the shared worker pool. There, processKeyword serves album types
 * from the keyword cache's first matching album, virtual album types from every matching cached
 * album, and all other types from the request's own SQL. The calling thread waits on each future
 * in submission order and stops collecting label responses (entity types 8192 and 4096) once five
 * non-empty ones are gathered. Outcomes and the end of the batch are reported to SearchReporter
 * under RetrievalSql. sqliteAbility, keywordCacheObserver and requestInput must be assigned before
 * retrieve runs.
 */
package com.oplus.andes.photos.kit.search.ability;

import android.database.Cursor;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.andes.photos.kit.monitor.RetrievalSql;
import com.oplus.andes.photos.kit.monitor.SearchReporter;
import com.oplus.andes.photos.kit.monitor.SearchStep;
import com.oplus.andes.photos.kit.monitor.StatusInnerNone;
import com.oplus.andes.photos.kit.monitor.StepStatusFailed;
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess;
import com.oplus.andes.photos.kit.search.common.ExecutorManager;
import com.oplus.andes.photos.kit.search.common.KeywordCacheObserver;
import com.oplus.andes.photos.kit.search.data.AndesAlbumEntry;
import com.oplus.andes.photos.kit.search.data.AndesKeywordCache;
import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry;
import com.oplus.andes.photos.kit.search.request.RequestItemList;
import com.oplus.andes.photos.kit.search.request.ResponseItemList;
import com.oplus.andes.photos.kit.search.request.SqliteRequest;
import com.oplus.andes.photos.kit.search.response.SqliteResponse;
import com.oplus.andes.photos.kit.utils.FieldInfoUtil;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;
import com.oplus.andes.photos.kit.utils.SqlEscapeUtils;
import com.oplus.andes.photos.kit.utils.ThreadTagUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import com.oplus.aiunit.vision.StringBuilderFactory;

/**
 * SQLLITE检索能力
 */
public class SqliteRetrieval implements RetrievalAbility<SqliteRequest, SqliteResponse> {

    private static final String TAG = "SqliteRetrieval";

    /**
     * Shared ExecutorManager whose workerPool runs one processKeyword task for each request.
     */
    public final ExecutorManager threadPoolManager;
    /**
     * Source of the AndesKeywordCache used for album and virtual-album requests; when it or its
     * cache is null, those requests produce no response.
     */
    public KeywordCacheObserver keywordCacheObserver;
    /**
     * Runs raw SQL; when it is null, retrieve returns an empty list without any report and
     * getPersonCoverId returns 0.
     */
    public ISqliteAbility sqliteAbility;
    public RequestItemList<SqliteRequest> requestInput;

    /**
     * Binds to the ExecutorManager singleton; the other public fields stay null until a caller
     * assigns them.
     */
    public SqliteRetrieval() {
        threadPoolManager = ExecutorManager.getInstance();
    }

    @Override
    public RequestItemList<SqliteRequest> getRequests() {
        return requestInput;
    }

    /**
     * 同步检索。
     */
    @Override
    public ResponseItemList<SqliteResponse> retrieve() {
        // Start of the whole batch, used for the final cost log and for the closing report.
        long startTimeMillis = System.currentTimeMillis();
        ResponseItemList<SqliteResponse> responseItems = new ResponseItemList<>();

        // Returning here submits nothing and sends no report, so the caller only sees an empty
        // list.
        if (sqliteAbility == null) {
            LogUtil.w(TAG, "[retrieve] mSqliteAbility haven't init.");
            return responseItems;
        }

        List<Future<List<SqliteResponse>>> futures = new ArrayList<>();
        // Maps each future back to its request, so the label check and the failure messages can
        // name the request.
        Map<Future<List<SqliteResponse>>, SqliteRequest> futureToRequestMap = new HashMap<>();
        // Count of non-empty label responses collected so far; only the calling thread changes it,
        // inside the loop below.
        AtomicInteger labelResultCnt = new AtomicInteger(0);

        // requestInput and its items must be non-null here; an empty items list submits nothing
        // and goes straight to the closing report.
        for (SqliteRequest item : requestInput.items) {
            // All queries start on the pool before any result is awaited, so slow requests overlap
            // instead of running one after another.
            Future<List<SqliteResponse>> future = threadPoolManager.workerPool.submit(() -> processKeyword(item));

            futures.add(future);
            futureToRequestMap.put(future, item);
        }

        // Futures are read in submission order and each get has its own timeout, so with three
        // futures and a timeout T the loop can wait up to 3T in total.
        for (Future<List<SqliteResponse>> future : futures) {
            try {
                SqliteRequest sqliteRequest = futureToRequestMap.get(future);
                // Entity types 8192 and 4096 count as label requests, and these are subject to the
                // cap of five.
                boolean isLabel = (sqliteRequest != null
                                    && (sqliteRequest.entityType == 8192
                                        || sqliteRequest.entityType == 4096));
                // The cap is checked before waiting. With four label responses collected, one more
                // label list is still read and may push the count past five; after that, later
                // label requests are skipped without a get, while non-label requests are still
                // read.
                if (isLabel && labelResultCnt.get() >= 5) {
                    LogUtil.d(TAG, "[retrieve] labelResultCnt.getAndIncrement() >= 5");
                    continue;
                }

                long startTime1 = System.currentTimeMillis();
                // Waits at most FieldInfoUtil.getSearchTimeout2() milliseconds; a TimeoutException
                // does not cancel the task, it only sends this request to the failure branch.
                List<SqliteResponse> responses = future.get(FieldInfoUtil.getSearchTimeout2(), TimeUnit.MILLISECONDS);
                // Counted only after a successful get, so label requests that failed or timed out
                // do not use up the cap.
                labelResultCnt.addAndGet(countLabelResults(responses));
                responseItems.items.addAll(responses);
                LogUtil.d(TAG, "[retrieve] " + getResultTypeName(responses) + ", " + LogUtil.getTimeInfo(startTime1));

                // Each collected request gets its own success report under RetrievalSql, timed
                // from startTime1.
                SearchReporter search = SearchReporter.Companion.getInstance();
                SearchStep step = RetrievalSql.INSTANCE;
                long startTime = LogUtil.getTime(startTime1);
                String detail = "[retrieve] " + getResultTypeName(responses);
                search.reportSearch(
                        step, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE, startTime, detail
                );
            } catch (ExecutionException | TimeoutException e) {
                // An ExecutionException wraps whatever processKeyword threw, including exceptions
                // from getPersonCoverId. Together with timeouts, it is logged with the request and
                // thread tag and reported as FAILED with time -1, and the loop then moves on to
                // the next future.
                String detail = StringBuilderFactory.create("[retrieve] request: ").append(futureToRequestMap.get(future))
                        .append(", thread: ").append(ThreadTagUtil.getThreadTag()).append(", failed.").toString();
                LogUtil.w(TAG, detail, e);
                SearchReporter search = SearchReporter.Companion.getInstance();
                SearchStep step = RetrievalSql.INSTANCE;
                long startTime = -1L;
                StringBuilder info = StringBuilderFactory.create(detail);
                info.append(e.getMessage());
                search.reportSearch(
                        step, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, startTime, info.toString()
                );
            } catch (InterruptedException e) {
                // An interruption of the waiting thread is reported like any other failure, and
                // the loop still goes on to the remaining futures.
                String detail = StringBuilderFactory.create("[retrieve] request: ").append(futureToRequestMap.get(future))
                        .append(", thread: ").append(ThreadTagUtil.getThreadTag())
                        .append(", InterruptedException failed.").toString();
                LogUtil.w(TAG, detail, e);
                SearchReporter search = SearchReporter.Companion.getInstance();
                SearchStep step = RetrievalSql.INSTANCE;
                long startTime = -1L;
                StringBuilder info = StringBuilderFactory.create(detail);
                info.append(e.getMessage());
                search.reportSearch(
                        step, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, startTime, info.toString()
                );
                // Sets the interrupt status again, because it is cleared when InterruptedException
                // is thrown; code running after retrieve can then still see the interruption.
                Thread.currentThread().interrupt(); // 恢复中断状态
            }
        }

        // Logs the cost of the whole batch, then sends one closing success report even when
        // individual requests failed.
        PerfLogger.logCost(startTimeMillis, StringBuilderFactory.create("[retrieve] finished, All Sqlite retrieval "), TAG);
        SearchReporter search = SearchReporter.Companion.getInstance();
        SearchStep step = RetrievalSql.INSTANCE;
        search.reportSearch(
                step, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE,
                LogUtil.getTime(startTimeMillis), "[retrieve] finished."
        );
        return responseItems;
    }

    /**
     * Counts non-null responses whose searchType is 8192 or 4096 and whose dataList holds at least
     * one entry; for example, an 8192 response with three items plus an empty 4096 response give
     * 1.
     */
    public final int countLabelResults(List<SqliteResponse> responses) {
        int count = 0;
        // count: 计数器，用于记录满足条件的结果数量
        for (SqliteResponse response : responses) {
            boolean isTypeValid = response != null
                    && (
                    response.searchType == 8192
                            || response.searchType == 4096
            ) && response.dataList.size() > 0;
            // isTypeValid: 标识response是否为有效的标签类型并且数据不为空
            // 条件判断：\n结果为空，或response的searchType不是指定类型，或dataList为空\n如果满足以上任一条件，则continue跳过当前迭代
            if (!isTypeValid) continue;

            // count = count + 1：\n如果满足条件，将count加1，表示找到了一个符合条件的结果
            count++;
        }
        return count;
    }

    /**
     * Names the list after the searchType of its first response, or after type 0 when the list is
     * empty; a mixed list is named after its first element only.
     */
    public final String getResultTypeName(List<SqliteResponse> responses) {
        return PhotoSearchUtils.describeEntityType(!responses.isEmpty() ? responses.get(0).searchType : 0);
    }

    /**
     * Routes a request by entity type and always returns a new list. Album types add at most one
     * response, virtual album types add one response per matching cached album, and all other
     * types add exactly one SQL-built response.
     */
    public List<SqliteResponse> processKeyword(SqliteRequest request) {
        List<SqliteResponse> responseList = new ArrayList<>();
        SqliteResponse response;

        if (SqlEscapeUtils.isAlbumType(request.entityType)) {
            // 相册类型
            response = getAlbumResponse(request);
            if (response != null) {
                responseList.add(response);
            }
        } else if (SqlEscapeUtils.isVirtualAlbumType(request.entityType)) {
            // 虚拟相册
            buildVirtualAlbumResponse(request, responseList);
        } else {
            buildMediaResponse(request, responseList);
        }
        return responseList;
    }

    /**
     * Turns the first cached album whose type code matches into a response. Returns null when the
     * observer, its cache or a match is missing, or when that first match has no media, even if a
     * later matching album has entries.
     */
    private SqliteResponse getAlbumResponse(SqliteRequest sqliteRequest) {
        if (keywordCacheObserver == null) {
            LogUtil.w(TAG, "[findAlbum] mKeywordCacheDataObserver == null");
            return null;
        }
        AndesKeywordCache keywordCache = keywordCacheObserver.keywordCache;
        if (keywordCache == null) {
            LogUtil.w(TAG, "[findAlbum] keywordCache == null.");
            return null;
        }
        List<AndesAlbumEntry> albumEntries = keywordCache.getAlbumEntrySet(); // albumEntries: 存储获取到的AndesAlbumEntry集合
        // 使用流处理以找到匹配的相册条目
        Optional<AndesAlbumEntry> albumEntry = albumEntries.stream()
                .filter(e -> isAlbumMatch(sqliteRequest, e)) // 过滤出与查询条件匹配的相册
                .findFirst(); // 查找第一个匹配项

        if (!albumEntry.isPresent()) {
            return null; // 如果未找到匹配的相册条目，则返回null
        }

        AndesAlbumEntry albumEntryItem = albumEntry.get(); // albumEntryItem: 获取找到的相册条目
        int size = albumEntryItem.mMediaIdEntries.size(); // size: 获取相册条目中的媒体ID条目数量
        if (size > 0) {
            return buildAlbumResponse(sqliteRequest, albumEntryItem); // 如果有媒体ID条目，则构建响应并返回
        }

        return null;
    }

    /**
     * Matches when the album's mType equals the code that SqlEscapeUtils.albumTypeToCode gives for
     * the request's entityType.
     */
    public static boolean isAlbumMatch(SqliteRequest sqliteRequest, AndesAlbumEntry albumEntry) {
        int mapType = SqlEscapeUtils.albumTypeToCode(sqliteRequest.entityType);
        return albumEntry.mType == mapType;
    }

    /**
     * Copies the album's media entries into a new response named after the completed query and
     * uses the entry with the smallest gallery id as cover.
     */
    public static SqliteResponse buildAlbumResponse(SqliteRequest sqliteRequest, AndesAlbumEntry albumEntry) {
        SqliteResponse response = new SqliteResponse();
        response.request = sqliteRequest;
        response.name = sqliteRequest.completedQuery;
        response.searchType = sqliteRequest.entityType;
        response.dataList.addAll(albumEntry.mMediaIdEntries);
        // findMinGalleryIdIndex returns Integer.MAX_VALUE for an empty list, so the bound check
        // leaves coverId unset in that case.
        int coverIndex = findMinGalleryIdIndex(response);
        if (coverIndex < response.dataList.size()) {
            response.coverId = response.dataList.get(coverIndex);
        }
        return response;
    }

    /**
     * Linear scan for the first entry with the smallest mGalleryId; the strict comparison makes
     * ties keep the earlier index, so ids 7, 3, 3 give index 1. If the list is empty, or every id
     * equals Integer.MAX_VALUE, the result is Integer.MAX_VALUE.
     */
    public static int findMinGalleryIdIndex(SqliteResponse response) {
        int minIdIndex = Integer.MAX_VALUE;  // 初始化为最大值
        int minId = Integer.MAX_VALUE; // 初始化最小ID为最大整数值
        int index = 0; // 初始化索引
        while (index < response.dataList.size()) {
            AndesMediaIdEntry entry = response.dataList.get(index);
            if (entry.mGalleryId < minId) { // 如果找到更小的ID
                minId = entry.mGalleryId; // 更新最小ID
                minIdIndex = index; // 更新最小ID的索引
            }
            index++;
        }
        return minIdIndex;
    }

    /**
     * Appends one response for the request's SQL to result. Cursor and query errors are only
     * logged, while an exception from getPersonCoverId propagates to the caller without adding
     * anything.
     */
    public final void buildMediaResponse(SqliteRequest sqliteRequest, List<SqliteResponse> result) {
        SqliteResponse sqliteResponse = new SqliteResponse();
        sqliteResponse.request = sqliteRequest;
        sqliteResponse.name = sqliteRequest.completedQuery;
        sqliteResponse.searchType = sqliteRequest.entityType;

        // For these entity types the request string carries a group id, which may be followed by
        // comma-separated parts that are not parsed.
        if (
                sqliteResponse.searchType == 144 ||
                sqliteResponse.searchType == 160 ||
                sqliteResponse.searchType == 16 ||
                sqliteResponse.searchType == 4096 ||
                sqliteResponse.searchType == 8192
        ) {
            int groupId = 0;
            try {
                // Example: "12,foo" splits to "12" and "foo" and parses 12, and "12" is parsed
                // whole; "abc" or ",5" fails to parse, is logged, and leaves groupId at 0.
                String[] eventEntityParam = sqliteRequest.request.contains(",")
                        ? sqliteRequest.request.split(",")
                        : new String[0];
                String requestStr = eventEntityParam.length > 0 ? eventEntityParam[0] : sqliteRequest.request;
                groupId = Integer.parseInt(requestStr);
            } catch (Exception e) {
                LogUtil.w(TAG, "[setGroupId] parse groupId error.", e);
            }

            sqliteResponse.groupId = groupId;
        }

        // try-with-resources closes the cursor and also accepts the null that buildCursor returns
        // when there is no SQL, which then yields an empty dataList.
        try (Cursor cursor = buildCursor(sqliteRequest)) {
            if (cursor != null && cursor.getCount() > 0) {
                AndesMediaIdEntry cover = null;

                // 获取列索引后再循环
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                // The SQL must select media_id, _id, media_type and datetaken, because
                // Cursor.getColumnIndex returns -1 for any column the query did not select.
                int galleryIdIndex = cursor.getColumnIndex("_id");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");
                int dateTakenIndex = cursor.getColumnIndex("datetaken");

                // Each row becomes an entry stamped with the response's group id; the cover
                // follows the row with the smallest gallery id, and the first such row wins ties.
                while (cursor.moveToNext()) {
                    AndesMediaIdEntry entry = new AndesMediaIdEntry();
                    entry.mMediaId = cursor.getInt(mediaIdIndex);
                    entry.mGalleryId = cursor.getInt(galleryIdIndex);
                    entry.mGroupId = sqliteResponse.groupId;
                    entry.mMediaType = cursor.getInt(mediaTypeIndex);
                    entry.mDateTaken = cursor.getLong(dateTakenIndex);

                    if (cover == null || entry.mGalleryId < cover.mGalleryId) {
                        cover = entry;
                    }

                    sqliteResponse.dataList.add(entry);
                }
                sqliteResponse.coverId = cover;
            }
        } catch (Exception e) {
            // On failure, the response keeps the rows read before the error, gets no row-based
            // cover, and is still added.
            LogUtil.e(TAG, "[retrieve] retrieve failed", e);
        }

        // For type 144, any row-based cover is replaced with the face group's cover: a media-type
        // 1 entry with only its gallery id set, which is 0 when no face row is found.
        if (sqliteResponse.searchType == 144) {
            int personCoverId = getPersonCoverId(sqliteResponse.groupId);
            AndesMediaIdEntry coverId = new AndesMediaIdEntry();
            coverId.mGalleryId = personCoverId;
            coverId.mMediaType = 1;
            sqliteResponse.coverId = coverId;
        }

        result.add(sqliteResponse);
    }

    /**
     * 获取人脸分组的封面。
     *
     * @param personId 人脸的group id
     * @return 人脸分组封面的_id，没有结果时为0
     */
    public int getPersonCoverId(int personId) {
        int coverId = 0;
        // Reads the field once into a local, so the null check and the query below use the same
        // ability object.
        ISqliteAbility abilityLocal = sqliteAbility;
        if (abilityLocal == null) {
            AbilityLog2.logWarn("[getPersonCoverId] personId: ", personId, ", sqliteAbility == null", TAG);
            return coverId;
        }

        // personId enters the SQL only as an int, so only digits are spliced into the text. The
        // query ranks face rows by is_chosen, is_default_cover and best_score, all descending, and
        // keeps one. Because of group_id > 2, a personId of 2 or less never matches and yields 0.
        String query = LogAndStringHelper.concatStringIntString("SELECT _id FROM scan_face WHERE group_id = ", personId,
                " AND (scan_face.invalid IN (0, 4))"
                + " AND is_recycled != 1"
                + " AND no_face != 1 AND group_id > 2"
                + " GROUP BY _data"
                + " ORDER BY is_chosen DESC,is_default_cover DESC,best_score DESC"
                + " LIMIT 1");
        LogUtil.d("SqlGenerator", "[getPersonCoverIdSql] sql: " + query);

        // The cursor is closed by try-with-resources; with no matching row, moveToNext is false
        // and coverId stays 0. Query errors are not caught here, so in retrieve they surface as an
        // ExecutionException reported as FAILED.
        try (Cursor c = abilityLocal.queryBySqlString(query)) {
            int index = c.getColumnIndex("_id");
            if (c.moveToNext()) {
                coverId = c.getInt(index);
            }
        }
        LogUtil.d(TAG, "[getPersonCoverId] personId: " + personId + ", personCoverId: " + coverId);
        return coverId;
    }

    /**
     * Adds one response for every cached album whose type matches, including albums with no media,
     * unlike getAlbumResponse. The lookup is reported as a success; when the observer or its cache
     * is null, it is reported as FAILED with time -1 and nothing is added.
     */
    public final void buildVirtualAlbumResponse(SqliteRequest sqliteRequest, List<SqliteResponse> result) {
        if (keywordCacheObserver == null) {
            LogUtil.w(TAG, "[buildVirtualAlbumResponse] mKeywordCacheDataObserver == null.");
            SearchReporter search = SearchReporter.Companion.getInstance();
            SearchStep step = RetrievalSql.INSTANCE;
            search.reportSearch(
                    step, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, -1L, "[buildVirtualAlbumResponse] mKeywordCacheDataObserver == null."
            );
            return;
        }

        AndesKeywordCache keywordCache = keywordCacheObserver.keywordCache;
        if (keywordCache == null) {
            LogUtil.w(TAG, "[buildVirtualAlbumResponse] keywordCache == null.");
            SearchReporter search = SearchReporter.Companion.getInstance();
            SearchStep step = RetrievalSql.INSTANCE;
            search.reportSearch(
                    step, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, -1L, "[buildVirtualAlbumResponse] keywordCache == null."
            );
            return;
        }

        long startTime = System.currentTimeMillis();
        List<SqliteResponse> responseList = keywordCache.getAlbumEntrySet().stream()
                .filter(e -> isAlbumMatch(sqliteRequest, e))
                .map(e -> buildAlbumResponse(sqliteRequest, e))
                .collect(Collectors.toList());
        // detail carries the response list into the report, while the debug log below also
        // includes the lookup time.
        String detail = AiUnitUtils.concatList("[buildVirtualAlbumResponse] responseList: ", responseList);
        LogUtil.d(TAG, StringBuilderFactory.create("[buildVirtualAlbumResponse] ")
                .append(LogUtil.getTimeInfo(startTime))
                .append(", responseList: ")
                .append(responseList)
                .toString());
        SearchReporter search = SearchReporter.Companion.getInstance();
        SearchStep step = RetrievalSql.INSTANCE;
        search.reportSearch(
                step, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE, LogUtil.getTime(startTime), detail
        );
        result.addAll(responseList);
    }

    /**
     * Returns null when querySql is null or empty; otherwise it runs querySql as given through the
     * single-argument queryBySqlString, so the caller owns and must close the cursor.
     */
    public final Cursor buildCursor(SqliteRequest sqliteRequest) {
        Cursor cursor = null;
        String querySql = sqliteRequest.querySql;
        if (querySql != null && !querySql.isEmpty()) {
            LogUtil.d(TAG, StringBuilderFactory.create("[buildCursor] ")
                    .append(PhotoSearchUtils.describeEntityType(sqliteRequest.entityType))
                    .append(", querySQL: ")
                    .append(sqliteRequest.querySql)
                    .toString());
            cursor = sqliteAbility.queryBySqlString(sqliteRequest.querySql);
        }
        return cursor;
    }

    /**
     * The holder class is initialized on the first call, so the shared instance is created lazily,
     * and class initialization makes that happen once without explicit locking.
     */
    public static SqliteRetrieval getInstance() {
        return SqliteRetrieval.SingletonHolder2.INSTANCE;
    }

    public static final class SingletonHolder2 {
        public static final SqliteRetrieval INSTANCE = new SqliteRetrieval();
    }
}
