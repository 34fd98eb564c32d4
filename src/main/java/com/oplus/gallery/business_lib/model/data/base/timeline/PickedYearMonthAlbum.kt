/*
 * Lists one picked media item per month and groups those months into year time nodes.
 * buildMonthGroupSql wraps the shared FROM/WHERE tail in a month-grouped query. getSubMediaItem
 * caches its rows under a lock, while queryTimeNodes reads year, datetaken and senior_score from
 * the same rows for updateTimeNodes, which walks them one year per recursive call. onReload
 * recounts picked media and updates the stored page state, and onClearCache empties the month
 * cache so the next read queries again.
 */
package com.oplus.gallery.business_lib.model.data.base.timeline

import android.content.Context
import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.PickedDayMediaItemListConvert
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayImage
import com.oplus.gallery.business_lib.seniorpicked.PageState
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.io.IOUtils
import kotlin.ranges.IntRange

class PickedYearMonthAlbum(path: Path, application: Context, mediaType: Int) :
    BasePickedAlbum(path, application, mediaType) {

    companion object {
        private const val TAG = "PickedYearMonthAlbum"
    }

    /**
     * Holds one item per month in query order, and every access synchronizes on this list.
     */
    private val mediaItems: MutableList<MediaItem> = ArrayList()

    init {
        // Only the month direction differs between the two clauses. Within a month, rows go by
        // highest senior_score, then newest datetaken, then highest media_id.
        orderClauseAsc = "month ASC, senior_score DESC, datetaken DESC, media_id DESC"
        orderClauseDesc = "month DESC, senior_score DESC, datetaken DESC, media_id DESC"
    }

    override fun getTag(): String {
        return TAG
    }

    /**
     * Month items load once under the lock and stay until onClearCache(). The result is a copy
     * clamped to the cache size, e.g. start 5, count 10, size 8 gives items 5 to 7. A start at or
     * past the end returns an empty list.
     */
    override fun getSubMediaItem(start: Int, count: Int): List<MediaItem> {
        // A negative start or a non-positive count returns an empty list without touching the
        // cache.
        if (start <= -1 || count <= 0) {
            GLog.e(TAG, "getSubMediaItem invalid start:$start or count:$count")
            return ArrayList()
        }
        synchronized(mediaItems) {
            val time = System.currentTimeMillis()
            // An empty query result leaves the cache empty, so the next call queries again.
            if (mediaItems.isEmpty()) {
                val sql = buildMonthGroupSql()
                val monthItems = RawQueryReq.Builder<List<MediaItem>>().setDaoType(0)
                    .setTableType(20)
                    .setConvert(PickedDayMediaItemListConvert())
                    .setQuerySql(sql.toString())
                    .build().exec()
                if (monthItems != null && monthItems.isNotEmpty()) {
                    mediaItems.addAll(monthItems)
                }
            }
            GLog.d(
                TAG, ("getSubMediaItem -> Start index:" + start
                        + ", count:" + count
                        + ", size: " + mediaItems.size
                        + ", cost: " + GLog.getTime(time))
            )
            return if (start < mediaItems.size) {
                ArrayList(mediaItems.subList(start, (start + count).coerceAtMost(mediaItems.size)))
            } else {
                GLog.e(TAG, "getSubMediaItem sub list index out of size.")
                ArrayList()
            }
        }
    }

    override fun onClearCache() {
        super.onClearCache()
        synchronized(mediaItems) {
            mediaItems.clear()
        }
    }

    /**
     * Always builds PICKED_YEAR nodes. The map entry is replaced only when the cursor has a row,
     * so an empty result keeps earlier nodes. The cursor is closed even if building throws.
     */
    override fun updateTimeNodes() {
        var cursor: Cursor? = null
        val currentType = TimeNodeType.PICKED_YEAR
        try {
            val startTime = System.currentTimeMillis()
            cursor = queryTimeNodes(currentType)
            val queryTime = GLog.getTime(startTime)
            val nodes = mutableListOf<TimeNode>()
            if (cursor != null && cursor.moveToNext()) {
                addNextTimeNode(cursor, 0, nodes)
                synchronized(mTimeNodesMap) {
                    mTimeNodesMap.put(currentType, nodes)
                }
            }
            GLog.d(
                TAG, ("updateTimeNodes type:" + currentType
                        + ", getCount:" + cursor?.count
                        + ", nodes.size:" + nodes.size
                        + ", queryTime:" + queryTime
                        + "ms, totalTime:" + GLog.getTime(startTime)
                        + "ms")
            )
        } finally {
            IOUtils.closeQuietly(cursor)
        }
    }

    /**
     * Requires the cursor to sit on a row. A row with a null or empty year is stepped over without
     * advancing startIndex. Otherwise consecutive rows of one year form a node covering startIndex
     * until startIndex + countOfYear. The loop leaves the cursor on the next year's first row, or
     * after the last row.
     */
    private fun addNextTimeNode(cursor: Cursor, startIndex: Int, nodes: MutableList<TimeNode>) {
        val currentYear = cursor.getString(0)

        val isEmpty = currentYear.isNullOrEmpty()
        if (isEmpty) {
            cursor.moveToNext()
            if (!cursor.isAfterLast) {
                addNextTimeNode(cursor, startIndex, nodes)
            }
            GLog.d(TAG) { "addNextTimeNode: end year empty afterLast=${cursor.isAfterLast}" }
            return
        }

        val firstCursorTime = cursor.getLong(1)

        var maxTime = firstCursorTime
        var minTime = firstCursorTime

        // a missing score counts as -1
        var highestScore = if (cursor.isNull(2)) -1f else cursor.getFloat(2)
        var highestScoreIndex = startIndex
        var countOfYear = 1

        while (cursor.moveToNext()) {
            val eventYear = cursor.getString(0)
            val eventTime = cursor.getLong(1)
            val score = if (cursor.isNull(2)) -1f else cursor.getFloat(2)

            if (eventYear != currentYear) {
                break
            }

            countOfYear++
            minTime = minOf(eventTime, minTime)
            maxTime = maxOf(eventTime, maxTime)

            // Strict greater-than keeps the first row on ties. Starting at index 4 with scores
            // 0.5, 0.8 and 0.8, the result is index 5.
            if (score > highestScore) {
                highestScore = score
                highestScoreIndex = startIndex + countOfYear - 1
            }
        }

        // The node's start is the day start of the earliest datetaken, and its item range follows
        // row positions in the cursor.
        val node = TimeNode(
            currentYear!!,
            nodes.size,
            TimeUtils.getDayStartTime(minTime),
            minTime..maxTime,
            startIndex until startIndex + countOfYear,
            IntRange.EMPTY,
            null
        )
        node.coverIndex = highestScoreIndex
        node.highestScoreIndex = highestScoreIndex
        nodes.add(node)

        GLog.d(
            TAG, "create time node -> index:" + startIndex
                    + ", Year:" + currentYear
                    + ", Count:" + countOfYear
                    + ", StartTime:" + minTime
                    + ", EndTime:" + maxTime
                    + ", HighestScoreIndex:" + highestScoreIndex
        )

        // Recursion goes one level deeper per year.
        if (!cursor.isAfterLast) {
            addNextTimeNode(cursor, startIndex + countOfYear, nodes)
        }
    }

    /**
     * The inner query sorts rows by mOrder, the outer GROUP BY leaves one row per month, and
     * isAscOrder sets the month direction. The tail follows the current page state.
     */
    private fun buildMonthGroupSql(): StringBuilder {
        return StringBuilder().append(" SELECT  *  FROM (")
            .append(" SELECT ")
            .append(DatabaseUtils.projectionsToString(LocalMediaItem.PROJECTION, "local_media"))
            .append(",")
            .append(DatabaseUtils.projectionsToString(PickedDayImage.EXTEND_PROJECT))
            .append(getFromTableWhereString())
            .append(" ORDER BY $mOrder")
            .append(")")
            .append(" GROUP BY month")
            .append(" ORDER BY month")
            .append(if (isAscOrder) " ASC " else " DESC ")
    }

    /**
     * super.onReload runs first, so the picked condition is rebuilt. Counts always use the
     * picked-state tail, and each type's total adds its picked count to its state count. The
     * return value of updatePageState is not used.
     */
    override fun onReload() {
        GLog.d(TAG, "onReload")
        super.onReload()
        val startTime = System.currentTimeMillis()
        val listResultGroup = querySpecifiedCount(getFromTableWhereString(PageState.STATE_PICKED_MEDIA), PageState.STATE_PICKED_MEDIA)

        val imageNumAll = listResultGroup[0][0] + listResultGroup[0][1]
        val videoNumAll = listResultGroup[1][0] + listResultGroup[1][1]
        val totalNumAll = imageNumAll + videoNumAll

        updatePageState(totalNumAll, imageNumAll)

        GLog.d(TAG) {
            "onReload, total:$totalNumAll, image:$imageNumAll, video:$videoNumAll" +
                    ", result:$listResultGroup, cost:${GLog.getTime(startTime)}"
        }
    }

    /**
     * The type argument is not read. The three columns come in the order addNextTimeNode reads
     * them: year, datetaken, senior_score.
     */
    override fun queryTimeNodes(type: TimeNodeType): Cursor? {
        val sql = StringBuilder()
        sql.append(" SELECT ")
            .append("year,")
            .append("datetaken,")
            .append("senior_score")
            .append(" FROM (")
            .append(buildMonthGroupSql())
            .append(")")

        return RawQueryReq.Builder<Cursor>().setDaoType(0)
            .setTableType(20)
            .setConvert(CursorConvert())
            .setQuerySql(sql.toString())
            .build().exec()
    }
}
