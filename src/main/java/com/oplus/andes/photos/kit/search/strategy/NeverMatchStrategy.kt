/*
 * A ResponseFilter of type 3 for SqliteResponse that rejects every response.
 */
package com.oplus.andes.photos.kit.search.strategy

import com.oplus.andes.photos.kit.search.data.QueryParseData
import com.oplus.andes.photos.kit.search.response.SqliteResponse

class NeverMatchStrategy : ResponseFilter<SqliteResponse> {
    override fun getType(): Int =
            3

    /**
     * Returns false whatever either argument holds.
     */
    override fun apply(response: SqliteResponse, parseData: QueryParseData?): Boolean {
        return false
    }
}
