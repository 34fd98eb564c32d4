/*
 * Cleans grouped results in place. Empty groups are dropped, and each response runs through the
 * filters of its retrieval type. In each group, the recognized-word response is merged into the
 * completed-query response, subtracted from the reduce response, and then removed.
 */
package com.oplus.andes.photos.kit.search.strategy;

import com.oplus.andes.photos.kit.search.data.PrivateData;
import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.search.query.QueryKeyProvider;
import com.oplus.andes.photos.kit.search.request.ResponseItemList;
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse;
import com.oplus.andes.photos.kit.search.response.SearchResultHolder;
import com.oplus.andes.photos.kit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 统一的过滤策略
 */
public class SearchFilterStrategy implements FilterStrategy2 {

    /**
     * Filled by callers; the order of this list is the order in which filters run on a response.
     */
    public final List<ResponseFilter> filters = new ArrayList<>();

    @NotNull
    public final List<ResponseFilter> getFiltersByType(int type) {
        return filters.stream().filter(filter -> filter.getType() == type).collect(Collectors.toList());
    }

    public SearchResultHolder filter2(SearchResultHolder searchResult, QueryParseData query) {
        long startTime = System.currentTimeMillis();
        // 去除空分组
        searchResult.requestGroups = searchResult.requestGroups.stream().filter(
                next -> hasItems(next)).collect(Collectors.toList());
        for (ResponseItemList<?> next : searchResult.requestGroups) {
            // The three keys are read again for every group; a response matches one when a
            // PrivateData built from its search type, request and completed query equals it.
            PrivateData completedQuery1 = QueryKeyProvider.getFirstKey();
            PrivateData indexEntityQuery = QueryKeyProvider.getSecondKey();
            PrivateData indexRecognizeQuery = QueryKeyProvider.getThirdKey();
            BaseRetrievalResponse response1 = null;
            BaseRetrievalResponse responseRight = null;
            BaseRetrievalResponse responseReduce = null;
            for (Object item : next.items) {
                BaseRetrievalResponse response = (BaseRetrievalResponse) item;
                // 按检索类型应用过滤规则
                getFiltersByType(response.getRetrievalType()).forEach(filter -> {
                    filter.apply(response, query);
                });
                PrivateData privateData = new PrivateData(null, response.searchType, response.request.request, response.request.completedQuery);
                // Later matches overwrite response1 and responseReduce, so for these two the last
                // matching response in the group wins.
                if (privateData.equals(completedQuery1)) {
                    response1 = response;
                }
                if (privateData.equals(indexEntityQuery)) {
                    responseReduce = response;
                }
                // 只取第一条匹配的识别词结果
                if (responseRight == null && privateData.equals(indexRecognizeQuery)) {
                    responseRight = response;
                }
            }
            // 过滤1：合并识别词结果并去重
            if (response1 != null && responseRight != null) {
                // Example: response1 [1,2] and responseRight [2,3] give [1,2,2,3], then distinct
                // [1,2,3]. Removal happens after the loop over items, which avoids modifying the
                // list while iterating it.
                response1.dataList.addAll(responseRight.dataList);
                response1.dataList = (List) response1.dataList.stream().distinct().collect(Collectors.toList());
                next.items.remove(responseRight);
            }
            // 过滤2：减去识别词结果并去重
            if (responseReduce != null && responseRight != null) {
                // The merge leaves responseRight's list untouched, so a reduce list [1,2,3] loses
                // 2 and 3 and becomes [1]; removing responseRight again does nothing if it is
                // already gone.
                responseReduce.dataList.removeAll(responseRight.dataList);
                responseReduce.dataList = (List) responseReduce.dataList.stream().distinct().collect(Collectors.toList());
                next.items.remove(responseRight);
            }
        }
        LogUtil.d("SearchFilterStrategy", "[filter] all filters " + LogUtil.getTime(startTime));
        return searchResult;
    }

    public static boolean hasItems(ResponseItemList<?> responseItemList) {
        return !responseItemList.items.isEmpty();
    }
}
