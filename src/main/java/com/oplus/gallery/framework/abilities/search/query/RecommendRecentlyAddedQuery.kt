/*
 * Builds the recently added recommendation cursor, reusing the cached one unless forceRefresh is
 * set or the cache has none. A fresh build reads media id entries for recently added items, sorts
 * them and writes one row per non-null entry. It then stores the cursor in RecommendCache before
 * returning that same cursor, so later non-forced calls skip the database read.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.search.cache.RecommendCache
import com.oplus.gallery.framework.abilities.search.entry.KeywordString
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class RecommendRecentlyAddedQuery(
    private val forceRefresh: Boolean,
    private val recommendCache: RecommendCache
) : Query {

    override fun query(): Cursor? {
        var cursor: Cursor?

        if (!forceRefresh && recommendCache.hasRecentlyAddedRecommend()) {
            cursor = recommendCache.obtainRecentlyAddedRecommend()
        } else {
            val startTime = System.currentTimeMillis()
            val matrixCursor = MatrixCursor(recentlyAddedColumns)

            val currentTime = System.currentTimeMillis()
            val entries = DBSearchUtils.queryMediaIdEntryByRecentlyAdded(ContextGetter.context)
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[query] queryMediaIdEntryByRecentlyAdded costTime:" + GLog.getTime(currentTime))
            }
            // A null or empty result skips the row loop, so an empty cursor is still cached and
            // returned rather than null.
            if (!entries.isNullOrEmpty()) {
                // Sorts the list in place by MediaIdEntry's natural ordering, so the row order
                // follows that ordering rather than the order the database returned.
                entries.sort()
                entries.forEach { entry: MediaIdEntry? ->
                    if (entry != null) {
                        // Every row carries the same recently added keyword in the name column,
                        // and the other three values follow recentlyAddedColumns by position.
                        matrixCursor.addRow(
                            arrayOf(
                                KeywordString.recentAddedKeyword,
                                entry.mediaId,
                                entry.dateTaken,
                                entry.galleryId
                            )
                        )
                    }
                }
            }
            recommendCache.updateToRecentlyAddedRecommend(matrixCursor)
            // Rewinds to before the first row so callers iterating with moveToNext begin at the
            // first row.
            matrixCursor.moveToPosition(-1)
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[query] costTime:" + GLog.getTime(startTime))
            }
            cursor = matrixCursor
        }
        return cursor
    }

    companion object {
        private const val TAG = "Search.RecommendRecentlyAddedQuery"

        private val recentlyAddedColumns = arrayOf(
            SearchSuggestionProviderUtil.COLUMNNAME,
            SearchSuggestionProviderUtil.COLUMN_ID,
            SearchSuggestionProviderUtil.COLUMN_DATETAKEN,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID
        )
    }
}
