/*
 * Turns one recognised entity into a DMP retrieval request. buildSingleDmpRequest wraps the type
 * and value in a NerEntity, then asks buildSearchExpr for OR-combined alternatives and buildFilter
 * for an optional field filter. buildSearchExpr walks the entity's parallel namesake type and
 * value lists and maps each type code to year, month, day, festival, location or mime-type terms,
 * or to sub-queries on bucket, person, memory, label and display-name fields. Ranges are expanded
 * into one alternative per year, month or day. buildFilter handles two type codes, giving an
 * equality filter on media_type or a range filter on date_taken.
 */
package com.oplus.andes.photos.kit.search.request;

import android.text.TextUtils;

import com.oplus.andes.photos.kit.search.data.NerEntity;
import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;
import com.oplus.dmp.sdk.search.bean.CommonBriefFilter;
import com.oplus.dmp.sdk.search.bean.Equal;
import com.oplus.dmp.sdk.search.bean.Filter;
import com.oplus.dmp.sdk.search.bean.InRange;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.bean.SearchTerm;

import java.util.ArrayList;
import java.util.Locale;

public class DmpRequestBuilder implements RequestBuilder<QueryParseData, DmpRetrievalRequest> {


    /**
     * completedQuery becomes the entity string that both gates and feeds the search expression, so
     * it must not be null, because buildSearchExpr lowercases it.
     */
    public DmpRetrievalRequest buildSingleDmpRequest(int entityTypeTarget,
                                                     String rawQuery, String request,
                                                     String completedQuery) {
        LogUtil.d("IndexRequestBuilder",
                "[buildSingleDmpRequest] " + PhotoSearchUtils.describeEntityType(entityTypeTarget)
                        + ", query: " + rawQuery
                        + ", entityValue: " + request
                        + ", queryLabel: " + completedQuery);

        NerEntity nerEntity = new NerEntity(rawQuery, entityTypeTarget, rawQuery,
                0, 1);

        // These assignments set the fields the two builders read: one namesake pair of the target
        // type and request value, with completedQuery as entityStr.
        nerEntity.entityType = entityTypeTarget;
        nerEntity.entityValue = request;
        nerEntity.namesakeEntityTypes = new ArrayList<>();
        nerEntity.namesakeEntityValues = new ArrayList<>();
        nerEntity.namesakeEntityTypes.add(entityTypeTarget);
        nerEntity.namesakeEntityValues.add(request);
        nerEntity.entityStr = completedQuery;

        // With one namesake pair, the expression holds at most what that one type produces; type
        // codes with no case, such as 4, leave it empty.
        SearchExpr.Builder searchExprBuilder = buildSearchExpr(nerEntity);

        DmpRetrievalRequest dmpRequest = new DmpRetrievalRequest();
        dmpRequest.rawQuery = rawQuery;
        dmpRequest.request = request;
        dmpRequest.completedQuery = completedQuery;
        // Note: use entity type passed in.
        dmpRequest.entityType = entityTypeTarget == -1
                ? 983040 : entityTypeTarget;
        // An empty builder is stored as null rather than as an empty expression; the stored
        // entityType above replaces -1 with 983040, while the NerEntity keeps -1.
        dmpRequest.searchExpr = searchExprBuilder.isExprEmpty() ? null : searchExprBuilder.build();
        // The filter is added independently of the expression, and when buildFilter returns null
        // the filters field stays null, not an empty list. For type 4, for example, the request
        // gets only a date_taken range filter and a null searchExpr.
        Filter filter = buildFilter(nerEntity);
        if (filter != null) {
            dmpRequest.filters = new ArrayList<>();
            dmpRequest.filters.add(filter);
        }
        return dmpRequest;
    }


    /**
     * namesakeEntityTypes and namesakeEntityValues are read as parallel lists, so the value list
     * must be at least as long as the type list. The builder is returned unbuilt so the caller can
     * test isExprEmpty.
     */
    public final SearchExpr.Builder buildSearchExpr(NerEntity nerEntity) {
        int originTypeSize = nerEntity.namesakeEntityTypes.size();
        SearchExpr.Builder searchExprBuilder = new SearchExpr.Builder();
        // An empty entity string returns the empty builder before any namesake pair is examined,
        // even when the pairs hold values.
        String originEntityStr = nerEntity.entityStr.toLowerCase(Locale.getDefault());
        if (TextUtils.isEmpty(originEntityStr)) {
            return searchExprBuilder;
        }

        for (int i = 0; i < originTypeSize; i++) {
            int entityTypeOfIndex = nerEntity.namesakeEntityTypes.get(i);
            String entityValueOfIndex = nerEntity.namesakeEntityValues.get(i)
                    .toLowerCase(Locale.getDefault());
            // A pair with an empty value adds neither a term nor a sub-query.
            if (TextUtils.isEmpty(entityValueOfIndex)) {
                continue;
            }
            // Cases that add their own alternatives set term to null; only cases that set a term
            // rely on the single orHave after the switch.
            SearchTerm term;
            switch (entityTypeOfIndex) {
                // 时间特征
                case 1:
                    term = new SearchTerm(entityValueOfIndex, "year");
                    break;
                case 2:
                    // A value of at most two characters is a bare month. A longer one is four year
                    // digits plus the rest as the month, so 202305 gives year 2023 AND month 05 as
                    // one OR alternative.
                    if (entityValueOfIndex.length() <= 2) {
                        term = new SearchTerm(entityValueOfIndex, "month");
                    } else {
                        String year = entityValueOfIndex.substring(0, 4);
                        String month = entityValueOfIndex.substring(4);
                        SearchExpr.Builder builder = new SearchExpr.Builder();
                        builder.mustHave(new SearchTerm(year, "year"));
                        builder.mustHave(new SearchTerm(month, "month"));
                        searchExprBuilder.orHaveExpr(builder.build());
                        term = null;
                    }
                    break;
                case 3:
                    // Chosen by length: over four characters is year, month, day (20230515 gives
                    // 2023, 05, 15), two or fewer is a bare day, otherwise the first two
                    // characters are the month and the rest the day (0515 gives 05, 15).
                    if (entityValueOfIndex.length() > 4) {
                        String year = entityValueOfIndex.substring(0, 4);
                        String month = entityValueOfIndex.substring(4, 6);
                        String day = entityValueOfIndex.substring(6);
                        SearchExpr.Builder builder = new SearchExpr.Builder();
                        builder.mustHave(new SearchTerm(year, "year"));
                        builder.mustHave(new SearchTerm(month, "month"));
                        builder.mustHave(new SearchTerm(day, "day"));
                        searchExprBuilder.orHaveExpr(builder.build());
                        term = null;
                    } else if (entityValueOfIndex.length() <= 2) {
                        // 只有“日”的情况
                        term = new SearchTerm(entityValueOfIndex, "day");
                    } else {
                        String month = entityValueOfIndex.substring(0, 2);
                        String day = entityValueOfIndex.substring(2);
                        SearchExpr.Builder builder = new SearchExpr.Builder();
                        builder.mustHave(new SearchTerm(month, "month"));
                        builder.mustHave(new SearchTerm(day, "day"));
                        searchExprBuilder.orHaveExpr(builder.build());
                        term = null;
                    }
                    break;
                // 年份跨多年
                case 5: {
                    // The value is a start and end year joined by a comma, both included and
                    // padded to four digits, so 2020,2022 adds year terms 2020, 2021 and 2022.
                    String[] splitTimes = entityValueOfIndex.split(",");
                    for (int y = Integer.parseInt(splitTimes[0]); y <= Integer.parseInt(splitTimes[1]); y++) {
                        searchExprBuilder.orHave(
                                new SearchTerm(String.format(Locale.ROOT, "%04d", y), "year"));
                    }
                    term = null;
                    break;
                }
                case 6: {
                    String[] splitTimes = entityValueOfIndex.split(",");
                    // A start part longer than two characters means both parts are year plus
                    // month. Each month from start to end, across year boundaries, becomes a year
                    // AND month alternative: 202211,202302 gives 2022/11, 2022/12, 2023/1 and
                    // 2023/2. Months come from String.valueOf and are unpadded.
                    if (splitTimes[0].length() > 2) {
                        String yearL = splitTimes[0].substring(0, 4);
                        String monthL = splitTimes[0].substring(4);
                        String yearR = splitTimes[1].substring(0, 4);
                        String monthR = splitTimes[1].substring(4);
                        for (int y = Integer.parseInt(yearL); y <= Integer.parseInt(yearR); y++) {
                            int leftStart = y == Integer.parseInt(yearL)
                                    ? Integer.parseInt(monthL) : 1;
                            int leftEnd = y == Integer.parseInt(yearR)
                                    ? Integer.parseInt(monthR) : 12;
                            for (int m = leftStart; m <= leftEnd; m++) {
                                SearchExpr.Builder subBuilder = new SearchExpr.Builder();
                                subBuilder.mustHave(new SearchTerm(String.valueOf(y), "year"));
                                subBuilder.mustHave(new SearchTerm(String.valueOf(m), "month"));
                                searchExprBuilder.orHaveExpr(subBuilder.build());
                            }
                        }
                    } else {
                        // Bare months wrap past December. For 11,02 the end becomes 14, and values
                        // above 12 are reduced modulo 12, giving month terms 11, 12, 01 and 02.
                        int start = Integer.parseInt(splitTimes[0]);
                        int end = Integer.parseInt(splitTimes[1]);
                        if (end < start) {
                            end += 12;
                        }
                        for (int m = start; m <= end; m++) {
                            searchExprBuilder.orHave(
                                    new SearchTerm(String.format(Locale.getDefault(),
                                            "%02d", m > 12 ? m % 12 : m), "month"));
                        }
                    }
                    term = null;
                    break;
                }
                case 7: {
                    String[] splitTimes = entityValueOfIndex.split(",");
                    // Longer parts are month plus day, and an end month before the start month is
                    // shifted by 12. For 1230,0102 the months run 12 to 13, giving days 30 and 31
                    // of month 12, then days 1 and 2 written as month 1. Each whole month in
                    // between spans days 1 to 31.
                    if (splitTimes[0].length() > 2) {
                        String monthL = splitTimes[0].substring(0, 2);
                        String dayL = splitTimes[0].substring(2);
                        String monthR = splitTimes[1].substring(0, 2);
                        String dayR = splitTimes[1].substring(2);
                        int endMonth = Integer.parseInt(monthR) < Integer.parseInt(monthL)
                                ? Integer.parseInt(monthR) + 12 : Integer.parseInt(monthR);
                        for (int m = Integer.parseInt(monthL); m <= endMonth; m++) {
                            int leftStart = m == Integer.parseInt(monthL)
                                    ? Integer.parseInt(dayL) : 1;
                            int leftEnd = m == endMonth
                                    ? Integer.parseInt(dayR) : 31;
                            for (int d = leftStart; d <= leftEnd; d++) {
                                SearchExpr.Builder subBuilder = new SearchExpr.Builder();
                                subBuilder.mustHave(new SearchTerm(String.valueOf(m > 12 ? m - 12 : m), "month"));
                                subBuilder.mustHave(new SearchTerm(String.valueOf(d), "day"));
                                searchExprBuilder.orHaveExpr(subBuilder.build());
                            }
                        }
                    } else {
                        // Bare days wrap the same way with 31. For 30,02 the end becomes 33 and
                        // values above 31 are reduced modulo 31, giving day terms 30, 31, 01 and
                        // 02.
                        int start = Integer.parseInt(splitTimes[0]);
                        int end = Integer.parseInt(splitTimes[1]);
                        if (end < start) {
                            end += 31;
                        }
                        for (int m = start; m <= end; m++) {
                            searchExprBuilder.orHave(
                                    new SearchTerm(String.format(Locale.getDefault(),
                                            "%02d", m > 31 ? m % 31 : m), "day"));
                        }
                    }
                    term = null;
                    break;
                }
                // 节日特征
                case 8:
                    // Uses the lowercased entity string rather than this pair's value, as the
                    // display-name case does.
                    term = new SearchTerm(originEntityStr, "festival");
                    break;
                // 相册类型
                case 16:
                    // A comma-separated value yields one bucket_id sub-query per id, so 3,7 gives
                    // two alternatives.
                    if (entityValueOfIndex.contains(",")) {
                        String[] bucketIds = entityValueOfIndex.split(",");
                        for (String bucketId : bucketIds) {
                            searchExprBuilder.orHaveSubQuery(bucketId, "bucket_id");
                        }
                    } else {
                        searchExprBuilder.orHaveSubQuery(entityValueOfIndex, "bucket_id");
                    }
                    term = null;
                    break;
                // 人脸特征
                case 144:
                    // Person, memory and label ids are wrapped in double quotes before becoming
                    // sub-queries; bucket ids and the display name are passed without them.
                    searchExprBuilder.orHaveSubQuery("\"" + entityValueOfIndex + "\"", "person_id");
                    term = null;
                    break;
                // 纪念日特征
                case 160:
                    searchExprBuilder.orHaveSubQuery("\"" + entityValueOfIndex + "\"", "memory_id");
                    term = null;
                    break;
                // 地理位置特征
                case 512:
                    term = new SearchTerm(entityValueOfIndex, "country");
                    break;
                case 768:
                    term = new SearchTerm(entityValueOfIndex, "province");
                    break;
                case 1024:
                    term = new SearchTerm(entityValueOfIndex, "city");
                    break;
                case 1280:
                    term = new SearchTerm(entityValueOfIndex, "district");
                    break;
                case 1536:
                    term = new SearchTerm(entityValueOfIndex, "street");
                    break;
                // 标签特征
                case 4096:
                case 8192:
                    searchExprBuilder.orHaveSubQuery("\"" + entityValueOfIndex + "\"", "label_id");
                    term = null;
                    break;
                // 媒体类型
                case 20480:
                    term = new SearchTerm(entityValueOfIndex, "mime_type");
                    break;
                // 文件名称
                case 131072:
                    searchExprBuilder.orHaveSubQuery(originEntityStr, "_display_name");
                    term = null;
                    break;
                // Codes without a case, including 4 and any unknown code, contribute nothing.
                default:
                    term = null;
                    break;
            }
            if (term != null) {
                searchExprBuilder.orHave(term);
            }
        }

        return searchExprBuilder;
    }

    /**
     * Reads only entityType and entityValue, not the namesake lists, and returns null for every
     * type except the two below.
     */
    public final Filter buildFilter(NerEntity nerEntity) {
        int entityType = nerEntity.entityType;
        String request = nerEntity.entityValue;

        switch (entityType) {
            case 458752:
                return new CommonBriefFilter("media_type",
                        new Equal(request));
            case 4:
                // The value must hold a start and end joined by a comma. Both strings go to
                // InRange unparsed, so 1000,2000 gives a date_taken range from 1000 to 2000.
                String[] timeStringsArray = request.split(",");
                return new CommonBriefFilter("date_taken",
                        new InRange(timeStringsArray[0], timeStringsArray[1]));
            default:
                return null;
        }
    }
}
