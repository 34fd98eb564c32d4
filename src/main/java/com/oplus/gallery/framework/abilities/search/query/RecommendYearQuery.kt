/*
 * Picks a single year to recommend in search suggestions, trying last year, then the year before,
 * then the current year, and returns the first one that has media. queryYearCursor builds a
 * one-row cursor for a given year and caches it only when data exists. checkCursorHasData then
 * decides whether to return that cursor or to close it and move on to the next year. A cached year
 * cursor is reused unless forceRefresh is set.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.RecommendCache
import com.oplus.gallery.framework.abilities.search.entry.KeywordString
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.util.io.IOUtils
import java.util.Calendar

class RecommendYearQuery(
    private val forceRefresh: Boolean,
    private val recommendCache: RecommendCache
) : Query {

    /**
     * Returns a cursor with one row when the year has at least one item, and an empty cursor
     * otherwise. The row uses RecommendFestivalQuery's date columns, filled by position with key,
     * media id, count, media type and gallery id. The finally block ends the trace even if the
     * database query throws.
     */
    private fun queryYearCursor(recommendYear: Int, key: String): MatrixCursor {
        return try {
            GTrace.traceBegin("RecommendYearQuery")
            val cursor = MatrixCursor(RecommendFestivalQuery.COLUMN_RECOMMEND_DATE)
            val currentTime = System.currentTimeMillis()
            val entry = DBSearchUtils.queryDateTimeEntryForYears(recommendYear)
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[getRecommendYearCursor] costTime:" + GLog.getTime(currentTime))
            }
            if (entry != null && entry.count > 0) {
                cursor.addRow(
                    arrayOf(
                        key,
                        entry.mediaId,
                        entry.count,
                        entry.mediaType,
                        entry.galleryId
                    )
                )
                // Only a non-empty result is cached, so a year with no data never replaces the
                // cached recommendation.
                recommendCache.updateToYearRecommend(cursor)
                cursor.moveToPosition(-1)
            }
            cursor
        } finally {
            GTrace.traceEnd()
        }
    }

    /**
     * An empty cursor is closed here, so callers must not use it after a false result, while a
     * non-empty cursor is left open so it can be returned.
     */
    private fun checkCursorHasData(startTime: Long, cursor: MatrixCursor): Boolean {
        return if (cursor.getCount() > 0) {
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(
                    TAG,
                    "[isCursorHaveData] costTime:" + GLog.getTime(startTime)
                )
            }
            true
        } else {
            IOUtils.closeQuietly(cursor)
            false
        }
    }

    override fun query(): Cursor? {
        if (!forceRefresh && recommendCache.hasYearRecommend()) {
            return recommendCache.obtainYearRecommend()
        } else {
            val startTime = System.currentTimeMillis()
            // With calendar year Y in the default time zone, the candidates are Y - 1, Y - 2 and
            // Y, tried in that order.
            val recommendYear = Calendar.getInstance()[Calendar.YEAR]
            val lastYear = recommendYear - 1
            val prevYear = recommendYear - 2

            //check last year if has data then return
            var cursor: MatrixCursor = queryYearCursor(lastYear, KeywordString.lastYearKeyword)
            if (checkCursorHasData(startTime, cursor)) {
                return cursor
            }


            //check prev year if has data then return
            cursor = queryYearCursor(prevYear, KeywordString.preYearKeyword)
            if (checkCursorHasData(startTime, cursor)) {
                return cursor
            }


            //check this year if has data then return
            cursor = queryYearCursor(recommendYear, KeywordString.thisYearKeyword)
            if (checkCursorHasData(startTime, cursor)) {
                return cursor
            }
            // All three years were empty, so each of their cursors has already been closed and the
            // caller gets null instead of an empty cursor.
            return null
        }
    }

    companion object {
        private const val TAG = "Search.RecommendYearQuery"
    }
}
