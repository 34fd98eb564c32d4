/*
 * Filter run on one retrieval response: getType names the retrieval type it serves, and apply
 * receives the response with a query that may be null.
 */
package com.oplus.andes.photos.kit.search.strategy;

import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 过滤器接口，不同的实现，可以基于不同的数据结构的过滤逻辑
 */
public interface ResponseFilter<T extends BaseRetrievalResponse<?, ?>> {
    int getType();

    boolean apply(@NotNull T response, @Nullable QueryParseData query);
}
