/*
 * Reports whether RecommendCache currently holds a year recommendation, as a cursor with one row
 * and one column that holds either RECOMMEND_HAS_CACHE or RECOMMEND_NO_CACHE. Only the year entry
 * is checked, not the person or recently added ones.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.framework.abilities.search.cache.RecommendCache

class RecommendSuggestionCacheQuery(private val recommendCache: RecommendCache) : Query {
    override fun query(): Cursor {
        val cursor = MatrixCursor(cacheColumns)
        cursor.addRow(
            arrayOf(
                if (recommendCache.hasYearRecommend()) SearchSuggestionProviderUtil.RECOMMEND_HAS_CACHE
                else SearchSuggestionProviderUtil.RECOMMEND_NO_CACHE
            )
        )
        return cursor
    }

    companion object {
        private val cacheColumns = arrayOf(SearchSuggestionProviderUtil.COLUMNCACHE)
    }
}
