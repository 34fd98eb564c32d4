/*
 * Folds every group's retrieval responses into one SingleQueryResult2 for the query, skipping
 * responses without hits. It then adds that result as the keyword result of a new
 * AndesMultiQueryResult.
 */
package com.oplus.andes.photos.kit.search.strategy;

import com.oplus.andes.photos.kit.search.data.AndesMultiQueryResult;
import com.oplus.andes.photos.kit.search.data.SingleQueryResult2;
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse;
import com.oplus.andes.photos.kit.search.response.SearchResultHolder;
import com.oplus.andes.photos.kit.utils.LogUtil;

// 将各分组的检索结果组合为一条查询结果
public class CompositeSearchStrategy implements SearchStrategy {

    @Override
    public AndesMultiQueryResult search(String query, SearchResultHolder resultHolder) {
        AndesMultiQueryResult multiQueryResult = new AndesMultiQueryResult();
        SingleQueryResult2 singleQueryResult = new SingleQueryResult2(query);
        // 跳过无数据的结果，其余按检索类型加入
        resultHolder.requestGroups.forEach(next
                -> next.items.stream().filter(response -> hasData((BaseRetrievalResponse) response))
                .forEach(response -> {
                    int retrievalType = ((BaseRetrievalResponse<?, ?>) response).getRetrievalType();
                    // Groups and their items are visited in list order, so responses reach
                    // buildQueryResult in that order.
                    singleQueryResult.buildQueryResult((BaseRetrievalResponse) response);
                }));
        // 有索引或标签结果时，清除多模结果
        if (!singleQueryResult.indexSearchResult.isEmpty() || !singleQueryResult.labelResult.isEmpty()) {
            LogUtil.d("SearchCompositeStrategy", "[composite] query: " + query
                    + ", mIndexSearchResult or mLabelResult isn't empty, clear mMultiModalSearchResult.");
            singleQueryResult.multiModalSearchResult.clear();
        }
        multiQueryResult.addKeywordResult(singleQueryResult);
        return multiQueryResult;
    }

    /**
     * True when the response holds at least one hit.
     */
    public static boolean hasData(BaseRetrievalResponse<?, ?> data) {
        return !data.dataList.isEmpty();
    }
}
