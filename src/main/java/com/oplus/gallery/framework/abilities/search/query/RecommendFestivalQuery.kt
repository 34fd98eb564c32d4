/*
 * Returns the festival recommendation cursor, reusing the cached one unless a refresh is forced.
 * Otherwise it rebuilds the cursor from festivals found in local media and stores it back in the
 * cache.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.RecommendCache
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils

/**
 * With forceRefresh set, the cache is skipped for this call but is still overwritten when rows are
 * built.
 */
class RecommendFestivalQuery(
    private val forceRefresh: Boolean,
    private val recommendCache: RecommendCache
) : Query {
    override fun query(): Cursor? {
        try {
            GTrace.traceBegin("RecommendFestivalQuery")
            // A cache hit returns early. The finally block below still ends the trace.
            if (!forceRefresh && recommendCache.hasFestivalRecommend()) {
                return recommendCache.obtainFestivalRecommend()
            }

            val time = System.currentTimeMillis()
            val festivalEntries = DBSearchUtils.queryFestivalsFromLocalMedia()
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(
                    TAG,
                    "[query] queryFestivalsFromLocalMedia costTime:${GLog.getTime(time)}"
                )
            }
            val cursor = MatrixCursor(COLUMN_RECOMMEND_DATE)
            // A null or empty festival list returns an empty cursor with the same columns, and the
            // cache is left untouched.
            if (festivalEntries.isNullOrEmpty()) {
                GLog.d(TAG, "[query] festivalEntries isEmpty!")
                SearchTrackHelper.trackOtherQueryException("festivalEntries isEmpty", TAG)
                return cursor
            }


            festivalEntries.forEach { festivalEntry ->

                val media = festivalEntry.coverMediaEntry
                // Festivals without a cover media entry are skipped, so the row count can be
                // smaller than the festival count.
                if (media != null) {
                    cursor.addRow(
                        arrayOf<Any?>(
                            festivalEntry.festivalName,
                            media.mediaId,
                            festivalEntry.count,
                            media.mediaType,
                            media.galleryId,
                        )
                    )
                }

            }
            recommendCache.updateToFestivalRecommend(cursor)
            // Moves the cursor back before its first row so the caller's first moveToNext reads
            // row zero.
            cursor.moveToPosition(-1)
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[query] costTime:${GLog.getTime(time)}")
            }
            return cursor
        } finally {
            GTrace.traceEnd()
        }
    }

    companion object {

        private const val TAG = "Search.RecommendFestivalQuery"

        /**
         * The column order must match the order of values in each addRow array: name, media id,
         * count, media type, gallery id.
         */
        internal val COLUMN_RECOMMEND_DATE = arrayOf(
            SearchSuggestionProviderUtil.COLUMNNAME,
            SearchSuggestionProviderUtil.COLUMN_ID,
            SearchSuggestionProviderUtil.COLUMN_COUNT,
            SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID,
        )

    }
}
