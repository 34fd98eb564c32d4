/*
 * Runs one of several jobs on a worker thread, chosen by taskType, where owner does the work and
 * input is its argument, both cast to the types that branch expects. Types 0 and 1 build search
 * responses, one from a SQLite request and one from an index search whose rows are merged and
 * given a cover and a group id. Type 2 times a retrieval ability's retrieve call and logs it under
 * an engine label. Types 3 to 6, and every other value, pass the pair to animation loaders. A
 * taskType that does not match the runtime types of owner and input ends in a ClassCastException
 * when call runs.
 */
package com.oplus.aiunit.vision;

import com.oplus.andes.photos.kit.monitor.MonitorUtil;
import com.oplus.andes.photos.kit.monitor.RetrievalDmp;
import com.oplus.andes.photos.kit.monitor.RetrievalSql;
import com.oplus.andes.photos.kit.monitor.SearchReporter;
import com.oplus.andes.photos.kit.monitor.StatusInnerNone;
import com.oplus.andes.photos.kit.monitor.StepStatusFailed;
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess;
import com.oplus.andes.photos.kit.search.ability.IndexRetrieval;
import com.oplus.andes.photos.kit.search.ability.RetrievalAbility;
import com.oplus.andes.photos.kit.search.ability.SqliteRetrieval;
import com.oplus.andes.photos.kit.search.common.KeywordCacheObserver;
import com.oplus.andes.photos.kit.search.component.DmpProxy;
import com.oplus.andes.photos.kit.search.component.IndexProvider;
import com.oplus.andes.photos.kit.search.component.MultiRecallComponent;
import com.oplus.andes.photos.kit.search.data.AndesDateTimeEntry;
import com.oplus.andes.photos.kit.search.data.AndesKeywordCache;
import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry;
import com.oplus.andes.photos.kit.search.data.AndesMemoriesAlbumEntry;
import com.oplus.andes.photos.kit.search.data.PrivateData;
import com.oplus.andes.photos.kit.search.query.CompletionQueryHelper;
import com.oplus.andes.photos.kit.search.request.BaseRetrievalRequest;
import com.oplus.andes.photos.kit.search.request.DmpRetrievalRequest;
import com.oplus.andes.photos.kit.search.request.ResponseItemList;
import com.oplus.andes.photos.kit.search.request.SqliteRequest;
import com.oplus.andes.photos.kit.search.response.IndexResponse;
import com.oplus.andes.photos.kit.search.response.SqliteResponse;
import com.oplus.andes.photos.kit.utils.FieldInfoUtil;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.anim.EffectiveCompositionFactory;
import com.oplus.anim.parser.moshi.JsonReader;
import com.oplus.dmp.sdk.search.bean.CommonBriefFilter;
import com.oplus.dmp.sdk.search.bean.Equal;
import com.oplus.dmp.sdk.search.bean.Filter;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.engine.CustomCursor;
import com.oplus.dmp.sdk.search.engine.SearchRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The fields are final and set only by the constructor, so the task carries no state of its own
 * from one run of call to the next.
 */
public final class SearchRetrievalTask implements Callable {
    public final Object input;
    public final Object owner;
    /**
     * Selects the branch in call. Values 0, 1 and 2 are the retrieval jobs, 3 to 6 name fixed
     * loaders, and any other value, negative ones included, falls to the JsonReader loader.
     */
    public final int taskType;

    public SearchRetrievalTask(Object owner, Object input, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.input = input;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Set for each cursor row: true when the row overwrote an existing burst entry instead of
        // filling a new one.
        boolean merged;
        int type = this.taskType;
        // These are fallbacks for the id lookups below. Bucket and memory ids stay 0 when nothing
        // matches, and the label id stays -1 when parsing fails.
        int bucketId = 0;
        int memoryId = 0;
        int labelId = -1;
        switch (type) {
            case 0:
                SqliteRetrieval sqliteRetrieval = (SqliteRetrieval) this.owner;
                SqliteRequest sqliteRequest = (SqliteRequest) this.input;
                // Throws NullPointerException on a null owner before any timing or work begins.
                Objects.requireNonNull(sqliteRetrieval);
                long startTime = System.currentTimeMillis();
                ArrayList<SqliteResponse> responseList = new ArrayList<>();
                // Entity types that FieldInfoUtil marks as special take the keyword path and skip
                // both the festival and media builders.
                if (FieldInfoUtil.isSpecialType(sqliteRequest.entityType)) {
                    responseList.addAll(sqliteRetrieval.processKeyword(sqliteRequest));
                } else if (sqliteRequest.entityType == 8) {
                    // Festival lookup from the keyword cache; falls back to the general query when nothing is found.
                    boolean festivalFound = false;
                    KeywordCacheObserver festivalObserver = sqliteRetrieval.keywordCacheObserver;
                    // A missing observer or cache is logged and reported as a failed step with
                    // time -1. festivalFound then stays false, so the general media query still
                    // runs.
                    if (festivalObserver == null) {
                        LogUtil.w("SqliteRetrieval", "[buildFestivalResponse] mKeywordCacheDataObserver == null.");
                        SearchReporter.Companion.getInstance().reportSearch(RetrievalSql.INSTANCE, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, -1L, "[buildFestivalResponse] mKeywordCacheDataObserver == null.");
                    } else {
                        AndesKeywordCache festivalCache = festivalObserver.keywordCache;
                        if (festivalCache == null) {
                            LogUtil.w("SqliteRetrieval", "[buildFestivalResponse] keywordCache == null.");
                            SearchReporter.Companion.getInstance().reportSearch(RetrievalSql.INSTANCE, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, -1L, "[buildFestivalResponse] keywordCache == null.");
                        } else {
                            long festivalStartTime = System.currentTimeMillis();
                            // The completed query is the festival map key. A missing entry counts
                            // as not found, and so does an empty one.
                            AndesDateTimeEntry dateTimeEntry = (AndesDateTimeEntry) festivalCache.getFestivalMap().get(sqliteRequest.completedQuery);
                            if (dateTimeEntry != null && !dateTimeEntry.isEmpty()) {
                                SqliteResponse festivalResponse = new SqliteResponse();
                                festivalResponse.request = sqliteRequest;
                                festivalResponse.name = sqliteRequest.completedQuery;
                                festivalResponse.searchType = sqliteRequest.entityType;
                                festivalResponse.dataList.addAll(dateTimeEntry.mMediaIdList);
                                // The cover is the element at the index from
                                // findMinGalleryIdIndex. coverId is left unset when that index is
                                // not below the dataList size.
                                int coverIndex = SqliteRetrieval.findMinGalleryIdIndex(festivalResponse);
                                if (coverIndex < festivalResponse.dataList.size()) {
                                    festivalResponse.coverId = festivalResponse.dataList.get(coverIndex);
                                }
                                String message = "[buildFestivalResponse] response: " + festivalResponse;
                                LogUtil.d("SqliteRetrieval", new StringBuilder("[buildFestivalResponse] ").append(LogUtil.getTime(festivalStartTime)).append(", response: ").append(festivalResponse).toString());
                                // The success report carries the milliseconds elapsed since
                                // festivalStartTime, while the failure reports pass -1.
                                SearchReporter.Companion.getInstance().reportSearch(RetrievalSql.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE, LogUtil.getTime(festivalStartTime), message);
                                responseList.add(festivalResponse);
                                festivalFound = true;
                            } else {
                                LogUtil.w("SqliteRetrieval", "[buildFestivalResponse] FestivalMap is empty.");
                                SearchReporter.Companion.getInstance().reportSearch(RetrievalSql.INSTANCE, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, -1L, "[buildFestivalResponse] FestivalMap is empty.");
                            }
                        }
                    }
                    // The general media query runs after every festival failure, so a festival
                    // request can still return media rows.
                    if (!festivalFound) {
                        sqliteRetrieval.buildMediaResponse(sqliteRequest, responseList);
                    }
                } else {
                    sqliteRetrieval.buildMediaResponse(sqliteRequest, responseList);
                }
                // Logs the elapsed time for the whole branch with the entity type, then returns
                // the list, which may be empty.
                MonitorUtil.formatLog("SqliteRetrieval", "buildResponse", String.valueOf(sqliteRequest.entityType), "Sqlite子项", LogUtil.getTime(startTime));
                return responseList;
            case 1:
                IndexRetrieval indexRetrieval = (IndexRetrieval) this.owner;
                DmpRetrievalRequest dmpRetrievalRequest = (DmpRetrievalRequest) this.input;
                // Fails fast on a null owner, as in the SQLite branch.
                Objects.requireNonNull(indexRetrieval);
                long currentTimeMillis = System.currentTimeMillis();
                // Request, type and name are set before searching, so the response is returned
                // with them even when there is no provider, no query or no rows. In those cases
                // dataList stays empty.
                IndexResponse indexResponse = new IndexResponse();
                indexResponse.request = dmpRetrievalRequest;
                indexResponse.searchType = dmpRetrievalRequest.entityType;
                indexResponse.name = dmpRetrievalRequest.completedQuery;
                // A provider is created for this query id. When none is available the search is
                // skipped and only the pre-filled fields are returned.
                IndexProvider newIndexProvider = indexRetrieval.component.newIndexProvider(indexRetrieval.queryId);
                if (newIndexProvider == null) {
                    LogUtil.w("IndexRetrieval", "[retrieve] indexProvider == null.");
                } else {
                    DmpProxy.getInstance().getIndexProxy("media_index");
                    CustomCursor cursor = null;
                    SearchExpr searchExpr = dmpRetrievalRequest.searchExpr;
                    // A search runs only when there is an expression or at least one filter.
                    // Otherwise cursor stays null and the no-result path is taken.
                    if (searchExpr != null || (dmpRetrievalRequest.filters != null && !dmpRetrievalRequest.filters.isEmpty())) {
                        SearchExpr expr = dmpRetrievalRequest.searchExpr;
                        // This column list is the projection requested from the index. The row
                        // loop below reads its values by column index.
                        ArrayList columnNames = new ArrayList();
                        columnNames.add("gallery_id");
                        columnNames.add("media_id");
                        columnNames.add("media_type");
                        columnNames.add("date_taken");
                        columnNames.add("year");
                        columnNames.add("month");
                        columnNames.add("person_id");
                        columnNames.add("cshot_id");
                        SearchRequest.Builder builder = new SearchRequest.Builder().addColumnNames(columnNames);
                        // Without an expression the search is a full search narrowed only by the
                        // filters. With one, the expression drives the match.
                        if (expr == null) {
                            builder.setFullSearch(true);
                        } else {
                            builder.setFullSearch(false);
                            builder.setSearchExpr(expr);
                        }
                        List<Filter> filterList = dmpRetrievalRequest.filters;
                        if (filterList != null) {
                            for (Filter filter : filterList) {
                                builder.addFilter(filter);
                            }
                        }
                        // Trashed and invalid items are always excluded. These two filters are
                        // added after the caller's filters.
                        builder.addFilter(new CommonBriefFilter("is_trashed", new Equal("0")));
                        builder.addFilter(new CommonBriefFilter("invalid", new Equal("0")));
                        LogUtil.d("IndexProvider", "[indexSearch] searchExpr: " + expr + ", filter: " + dmpRetrievalRequest.filters);
                        // The search goes through the provider's own proxy, looked up by the
                        // provider's name.
                        cursor = newIndexProvider.dmpProxy.getSearchProxy(newIndexProvider.name).search(builder.build());
                    } else {
                        LogUtil.d("IndexProvider", "[indexSearch] IndexRequest is Invalid");
                    }
                    // A cursor with no rows is closed here. A null cursor needs no close.
                    if (cursor == null || cursor.getCount() <= 0) {
                        LogUtil.d("IndexRetrieval", "[retrieve] name: " + indexResponse.name + ", no result.");
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        LogUtil.d("IndexRetrieval", "[retrieve] name: " + indexResponse.name + ", cursor count: " + cursor.getCount() + ".");
                        // Column indexes are resolved once, before iterating the rows.
                        int columnIndex = cursor.getColumnIndex("gallery_id");
                        int columnIndex2 = cursor.getColumnIndex("media_id");
                        int columnIndex3 = cursor.getColumnIndex("media_type");
                        int columnIndex4 = cursor.getColumnIndex("date_taken");
                        int columnIndex5 = cursor.getColumnIndex("year");
                        int columnIndex6 = cursor.getColumnIndex("month");
                        int columnIndex7 = cursor.getColumnIndex("cshot_id");
                        // Maps each nonzero cshot_id to the one entry kept for that burst. Rows
                        // with cshot_id 0 never enter this map.
                        HashMap cshotEntries = new HashMap();
                        // Tracks the entry with the smallest gallery id seen so far, which becomes
                        // the cover.
                        AndesMediaIdEntry coverEntry = null;
                        while (cursor.moveToNext()) {
                            int cshotId = cursor.getInt(columnIndex7);
                            AndesMediaIdEntry mediaEntry = new AndesMediaIdEntry();
                            // Burst shots share one entry, holding the most recent frame.
                            if (cshotId != 0) {
                                AndesMediaIdEntry existingEntry = (AndesMediaIdEntry) cshotEntries.get(Integer.valueOf(cshotId));
                                if (existingEntry != null) {
                                    // A later row from the same burst replaces the stored values
                                    // only when its date_taken is strictly newer. Equal or older
                                    // rows are skipped before touching the cover. Example: stored
                                    // 1000, a row with 1500 overwrites the entry in place, and a
                                    // row with 900 is skipped.
                                    if (existingEntry.mDateTaken >= cursor.getLong(columnIndex4)) {
                                        continue;
                                    }
                                    merged = true;
                                    mediaEntry = existingEntry;
                                } else {
                                    // The first row of a burst registers the fresh entry. Below,
                                    // it is filled and added to dataList like any other row.
                                    cshotEntries.put(Integer.valueOf(cshotId), mediaEntry);
                                    merged = false;
                                }
                            } else {
                                merged = false;
                            }
                            mediaEntry.mGalleryId = cursor.getInt(columnIndex);
                            mediaEntry.mMediaId = cursor.getInt(columnIndex2);
                            mediaEntry.mMediaType = cursor.getInt(columnIndex3);
                            mediaEntry.mDateTaken = cursor.getLong(columnIndex4);
                            mediaEntry.mYear = cursor.getString(columnIndex5);
                            mediaEntry.mMonth = cursor.getString(columnIndex6);
                            // Merged rows only overwrite an entry already in dataList, so each
                            // burst appears once, at the position of its first row.
                            if (!merged) {
                                indexResponse.dataList.add(mediaEntry);
                            }
                            // Merged entries are compared again after their gallery id changed.
                            // Because the test is strictly less, ties keep the earlier entry.
                            if (coverEntry == null || mediaEntry.mGalleryId < coverEntry.mGalleryId) {
                                coverEntry = mediaEntry;
                            }
                        }
                        cursor.close();
                        // The cover stays the smallest-gallery-id entry unless a type branch below
                        // replaces it.
                        indexResponse.coverId = coverEntry;
                        // For type 16, groupId takes the part of the request before the first
                        // comma, parsed as an integer. For example "37,x" gives 37. A parse
                        // failure gives 0.
                        if (indexResponse.searchType == 16) {
                            try {
                                String request = ((DmpRetrievalRequest) indexResponse.request).request;
                                if (request.contains(",")) {
                                    request = request.split(",")[0];
                                }
                                bucketId = Integer.parseInt(request);
                            } catch (Exception e) {
                                LogUtil.e("IndexRetrieval", "[buildBucketId] parse bucketId error.", e);
                                bucketId = 0;
                            }
                            // A zero bucket id falls back to the first private data entry of type
                            // 16 for the response name, whose value is cut at the first comma the
                            // same way.
                            if (bucketId == 0) {
                                Iterator<PrivateData> privateDataIterator = CompletionQueryHelper.getPrivateDataList(indexResponse.name).iterator();
                                while (true) {
                                    if (!privateDataIterator.hasNext()) {
                                        break;
                                    }
                                    PrivateData privateData = privateDataIterator.next();
                                    if (privateData.entityType == 16) {
                                        String value = privateData.value;
                                        if (value.contains(",")) {
                                            value = value.split(",")[0];
                                        }
                                        bucketId = Integer.parseInt(value);
                                        break;
                                    }
                                }
                            }
                            indexResponse.groupId = bucketId;
                        }
                        // For type 144, the whole request parsed as a number becomes groupId when
                        // it is nonzero. Otherwise the cached person keyword map is scanned for a
                        // value equal to the name, giving that key, or 0 when none matches.
                        if (indexResponse.searchType == 144) {
                            int parsedPersonId;
                            try {
                                parsedPersonId = Integer.parseInt(((DmpRetrievalRequest) indexResponse.request).request);
                            } catch (Exception e) {
                                LogUtil.e("IndexRetrieval", "[setGroupId] parse personId error.", e);
                                parsedPersonId = 0;
                            }
                            if (parsedPersonId != 0) {
                                indexResponse.groupId = parsedPersonId;
                            } else {
                                // With no observer or cache, this branch does not set groupId and
                                // reports a failed DMP step with time -1.
                                KeywordCacheObserver keywordCacheObserver = indexRetrieval.resultHolder;
                                AndesKeywordCache keywordCache;
                                if (keywordCacheObserver == null || (keywordCache = keywordCacheObserver.keywordCache) == null) {
                                    LogUtil.w("IndexRetrieval", "[buildFestivalResponse] keywordCache == null.");
                                    SearchReporter.Companion.getInstance().reportSearch(RetrievalDmp.INSTANCE, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, -1L, "[buildPersonId] keywordCache == null.");
                                } else {
                                    Map<Integer, String> personKeywordMap = keywordCache.getPersonKeywordMap();
                                    Iterator<Integer> personIterator = keywordCache.getPersonKeywordMap().keySet().iterator();
                                    int personId = 0;
                                    while (true) {
                                        if (!personIterator.hasNext()) {
                                            break;
                                        }
                                        Integer personKey = personIterator.next();
                                        if (indexResponse.name.equals(personKeywordMap.get(personKey))) {
                                            personId = personKey.intValue();
                                            break;
                                        }
                                    }
                                    indexResponse.groupId = personId;
                                }
                            }
                            // The cover is replaced by an entry holding only the person's cover
                            // gallery id and media type 1, looked up for whatever groupId ended up
                            // set.
                            int personCoverId = SqliteRetrieval.getInstance().getPersonCoverId(indexResponse.groupId);
                            AndesMediaIdEntry personCoverEntry = new AndesMediaIdEntry();
                            personCoverEntry.mGalleryId = personCoverId;
                            personCoverEntry.mMediaType = 1;
                            indexResponse.coverId = personCoverEntry;
                        }
                        // For type 160, a memory id parsed from the request is used when it is not
                        // -1. Otherwise cached memories albums are matched by name. Without a
                        // cache, the first private data entry of type 160 is parsed instead.
                        if (indexResponse.searchType == 160) {
                            BaseRetrievalRequest baseRequest = indexResponse.request;
                            if (baseRequest == null || indexRetrieval.parseMemoryId(((DmpRetrievalRequest) baseRequest).request) == -1) {
                                KeywordCacheObserver memoriesObserver = indexRetrieval.resultHolder;
                                AndesKeywordCache memoriesCache;
                                if (memoriesObserver == null || (memoriesCache = memoriesObserver.keywordCache) == null) {
                                    Iterator<PrivateData> memoryIterator = CompletionQueryHelper.getPrivateDataList(indexResponse.name).iterator();
                                    while (true) {
                                        if (!memoryIterator.hasNext()) {
                                            break;
                                        }
                                        PrivateData memoryData = memoryIterator.next();
                                        if (Objects.equals(Integer.valueOf(memoryData.entityType), 160)) {
                                            int parseMemoryId = indexRetrieval.parseMemoryId(memoryData.value);
                                            if (parseMemoryId != -1) {
                                                // A matching private entry whose value parses to -1
                                                // still ends the search but leaves groupId unset.
                                                indexResponse.groupId = parseMemoryId;
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    for (AndesMemoriesAlbumEntry andesMemoriesAlbumEntry : memoriesCache.getMemoriesAlbumSet()) {
                                        if (indexResponse.name.equals(andesMemoriesAlbumEntry.mMemoriesName)) {
                                            memoryId = andesMemoriesAlbumEntry.mMemoriesId;
                                            break;
                                        }
                                    }
                                    // If no album name matches, memoryId keeps its initial 0.
                                    indexResponse.groupId = memoryId;
                                }
                            } else {
                                indexResponse.groupId = indexRetrieval.parseMemoryId(((DmpRetrievalRequest) indexResponse.request).request);
                            }
                            LogUtil.d("IndexRetrieval", new StringBuilder("[buildMemoryId] response.mGroupId:  ").append(indexResponse.groupId).toString());
                        }
                        // For types 4096 and 8192, groupId is the request parsed as an integer, or
                        // -1 when parsing fails.
                        if (indexResponse.searchType == 4096 || indexResponse.searchType == 8192) {
                            try {
                                labelId = Integer.parseInt(((DmpRetrievalRequest) indexResponse.request).request);
                            } catch (NumberFormatException e) {
                                LogUtil.w("IndexRetrieval", "[buildLabelId] parse labelId failed.", e);
                            }
                            indexResponse.groupId = labelId;
                        }
                    }
                }
                // Logs the elapsed time for the branch with the entity type. The response is
                // returned even if nothing was found.
                MonitorUtil.formatLog("IndexRetrieval", String.valueOf(dmpRetrievalRequest.entityType), "中子子项", "搜索", LogUtil.getTime(currentTimeMillis));
                return indexResponse;
            case 2:
                MultiRecallComponent multiRecallComponent = (MultiRecallComponent) this.owner;
                RetrievalAbility retrievalAbility = (RetrievalAbility) this.input;
                Objects.requireNonNull(multiRecallComponent);
                long recallStartTime = System.currentTimeMillis();
                // Only the retrieve call is timed. The clock is read before the class-name lookup
                // and logging.
                ResponseItemList retrieve = retrievalAbility.retrieve();
                long time = LogUtil.getTime(recallStartTime);
                String simpleName = retrievalAbility.getClass().getSimpleName();
                int level = MonitorUtil.DEFAULT_LEVEL;
                String className = retrievalAbility.getClass().getSimpleName();
                String engineName = "?";
                // Known retrieval class names map to fixed engine labels for the log. Any other
                // class is logged with "?".
                switch (className) {
                    case "IndexRetrieval":
                        engineName = "中子";
                        break;
                    case "MultiModalRetrieval":
                        engineName = "多模态";
                        break;
                    case "SqliteRetrieval":
                        engineName = "Sqlite";
                        break;
                }
                MonitorUtil.formatLog("MultiRecall", simpleName, engineName, "搜索", time);
                return retrieve;
            case 3:
                // Passes owner and input to a and returns whatever it returns.
                return EffectiveAnimationView.a((EffectiveAnimationView) this.owner, (String) this.input);
            case 4:
                // Types 4 to 6 and the default each call a synchronous composition loader with
                // owner as the source and input as the second string argument.
                return EffectiveCompositionFactory.fromJsonStringSync((String) this.owner, (String) this.input);
            case 5:
                return EffectiveCompositionFactory.fromJsonInputStreamSync((InputStream) this.owner, (String) this.input);
            case 6:
                return EffectiveCompositionFactory.fromJsonSync((JSONObject) this.owner, (String) this.input);
            default:
                // This branch handles every taskType above 6 and every negative one, so an
                // unexpected value lands here and fails on the cast if owner is not a JsonReader.
                return EffectiveCompositionFactory.fromJsonReaderSync((JsonReader) this.owner, (String) this.input);
        }
    }
}
