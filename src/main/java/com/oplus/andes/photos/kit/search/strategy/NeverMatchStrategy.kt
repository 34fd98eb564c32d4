package com.oplus.andes.photos.kit.search.strategy

import com.oplus.andes.photos.kit.search.data.QueryParseData
import com.oplus.andes.photos.kit.search.response.NeverMatchResponse

class NeverMatchStrategy : ResponseFilter<NeverMatchResponse> {
    override val type: Int
        get() = 3

    /**
     * Returns false for every response, whatever the parse data, so type-3 responses never match.
     */
    override fun apply(response: NeverMatchResponse, parseData: QueryParseData?): Boolean {
        return false
    }
}
