/*
 * Contract for turning one query's grouped retrieval responses into an AndesMultiQueryResult;
 * CompositeSearchStrategy is one implementation.
 */
package com.oplus.andes.photos.kit.search.strategy;

import com.oplus.andes.photos.kit.search.data.AndesMultiQueryResult;
import com.oplus.andes.photos.kit.search.response.SearchResultHolder;

public interface SearchStrategy {

    // 根据不同策略合并搜索结果
    AndesMultiQueryResult search(String query, SearchResultHolder resultHolder);
}
