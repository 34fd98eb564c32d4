package com.oplus.andes.photos.kit.search.strategy

import com.oplus.andes.photos.kit.search.data.QueryParseData
import com.oplus.andes.photos.kit.search.response.AlwaysMatchResponse

/**
 * 默认全匹配的过滤策略，不进行过滤
 */
class AlwaysMatchStrategy : ResponseFilter<AlwaysMatchResponse> {
    override val type: Int
        get() = 2

    /**
     * Type 2. Returns true for every response, whatever the parse data.
     */
    override fun apply(response: AlwaysMatchResponse, parseData: QueryParseData?): Boolean {
        return true
    }
}
