/*
 * A ResponseFilter of type 2 for IndexResponse that keeps every response.
 */
package com.oplus.andes.photos.kit.search.strategy

import com.oplus.andes.photos.kit.search.data.QueryParseData
import com.oplus.andes.photos.kit.search.response.IndexResponse

/**
 * 默认全匹配的过滤策略，不进行过滤
 */
class AlwaysMatchStrategy : ResponseFilter<IndexResponse> {
    override fun getType(): Int =
            2

    /**
     * Returns true even when parseData is null.
     */
    override fun apply(response: IndexResponse, parseData: QueryParseData?): Boolean {
        return true
    }
}
