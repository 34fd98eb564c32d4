/*
 * Builds the month recommendation cursor, which holds at most one row. A cached cursor is returned
 * unless forceRefresh is set. Otherwise DBSearchUtils gives a single month entry, and its year and
 * month text become a localized summary through SearchCommonUtils. The cursor uses the columns
 * shared with RecommendFestivalQuery, and it is cached and rewound before it is returned.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import android.database.MatrixCursor
import android.util.Log
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.RecommendCache
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 内存缓存中日期-月维度推荐数据的处理
 */
class RecommendMonthQuery(
    val forceRefresh: Boolean,
    val recommendCache: RecommendCache
) : Query {

    override fun query(): Cursor? {
        if (!forceRefresh && recommendCache.hasMonthRecommend()) {
            val entries = recommendCache.obtainMonthRecommend()
            return entries
        }
        GTrace.traceBegin("RecommendMonthQuery")
        val start = System.currentTimeMillis()
        val cursor = MatrixCursor(RecommendFestivalQuery.COLUMN_RECOMMEND_DATE)
        val start2 = System.currentTimeMillis()
        val dateTimeEntriesForMonths = DBSearchUtils.queryDateTimeEntryForMonths()
        if (GProperty.LOG_GALLERY_OPEN) {
            GLog.v(
                TAG, StringBuilder().append("[query] queryDateTimeEntryForMonths ")
                    .append("costTime:").append(GLog.getTime(start2))
                    .toString()
            )
        }
        // A null result counts as zero. In that case no row is added, but the empty cursor is
        // still cached.
        val count = dateTimeEntriesForMonths?.count ?: 0
        var summary = ""
        var exception: Throwable? = null
        if (count > 0) {
            // Any Throwable while parsing or formatting is caught. The summary then stays empty
            // and the row is still added.
            try {
                val year = dateTimeEntriesForMonths?.year
                val monthInfo = dateTimeEntriesForMonths?.month
                // If either the year or the month text is null, the summary stays empty but the
                // row is still written.
                if (!(year == null || monthInfo == null)) {
                    val y = year.toInt()
                    // Every copy of the year text is removed, and the rest is parsed as the month.
                    // For year text y and month text y followed by "07", the rest is "07", which
                    // parses to 7.
                    val m = monthInfo.replace(year, "").toInt()
                    summary = SearchCommonUtils.getDateYYMM(ContextGetter.context, y, m)
                }
            } catch (e: Throwable) {
                exception = e
            }
            // A failure is reported through SearchTrackHelper and logged as a warning; the query
            // does not stop.
            if (exception != null) {
                SearchTrackHelper.trackOtherQueryException(
                    Log.getStackTraceString(exception),
                    "queryRecommendForMonth Exception"
                )
                GLog.w(TAG, StringBuilder().append("[query], Exception = ").append(exception).toString())
            }
            // The order is summary, media id, count, media type, gallery id. It must line up with
            // RecommendFestivalQuery.COLUMN_RECOMMEND_DATE.
            cursor.addRow(
                arrayOf<Any?>(
                    summary,
                    dateTimeEntriesForMonths?.mediaId,
                    dateTimeEntriesForMonths?.count,
                    dateTimeEntriesForMonths?.mediaType,
                    dateTimeEntriesForMonths?.galleryId
                )
            )
        }
        recommendCache.updateToMonthRecommend(cursor)
        cursor.moveToPosition(-1)
        if (GProperty.LOG_GALLERY_OPEN) {
            GLog.v(TAG, StringBuilder().append("[query] costTime:").append(GLog.getTime(start)).toString())
        }
        GTrace.traceEnd()
        return cursor
    }

    companion object {

        const val TAG = "Search.RecommendMonthQuery"
    }
}
