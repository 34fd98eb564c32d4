/*
 * Serves a day-grouped album of picked media. updateTimeNodes builds PICKED_DAY time nodes from a
 * grouped query, caps each node's item range at mMaxCount and merges sparse neighbouring days in
 * two passes. Paging through getPaths and getSubMediaItem maps global indexes to nodes and fetches
 * their time span with getMediaItemInTimeRange. That method unions per-range subqueries, trims
 * each node to mMaxCount and reorders each node so the top-scoring item lands in the typesetting
 * config's high-score grid. Counts come from a Bundle cache tied to a page state; onReload clears
 * it and the cached count SQL, then refills it.
 */
package com.oplus.gallery.business_lib.model.data.base.timeline

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.relativeIndexInNode
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.PickedDayMediaItemListConvert
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayImage
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayVideo
import com.oplus.gallery.business_lib.seniorpicked.PageState
import com.oplus.gallery.business_lib.seniorpicked.PickedDayDBFilterCondition
import com.oplus.gallery.business_lib.seniorpicked.PickedParamManager
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaCondition
import com.oplus.gallery.business_lib.seniorpicked.layout.data.PickedDayTypesettingConfig
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.isInvalid
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps several per-album caches: the count SQL, the last matched node position, the total count
 * and the count bundle. onReload and onClearCache reset some of them, and setGroupThreshold drops
 * the cached PICKED_DAY nodes.
 */
class PickedDayAlbum internal constructor(path: Path, application: Context, albumType: Int) :
    BasePickedAlbum(path, application, albumType) {

    companion object {
        const val KEY_SENIOR_IMAGE_COUNT: String = "key_senior_image_count"

        const val KEY_SENIOR_VIDEO_COUNT: String = "key_senior_video_count"

        const val KEY_IMAGE_NOT_SCANNED_COUNT: String = "key_image_not_scanned_count"

        const val KEY_VIDEO_NOT_SCANNED_COUNT: String = "key_video_not_scanned_count"

        /**
         * Read by getSpecifiedCount: a value of 0 or an absent key hands the request to the parent
         * class, and any other value is answered from the count bundle cache.
         */
        const val KEY_REQUIRE_PICKED_DAY_COUNT: String = "key_require_picked_day_count"

        /**
         * One bit per Count entry, stored in Count.value; COUNT_IMAGE_AND_VIDEO below ors all four
         * bits together, giving 15.
         */
        const val COUNT_SENIOR_IMAGE: Int = 1 shl 0

        const val COUNT_SENIOR_VIDEO: Int = 1 shl 1

        const val COUNT_IMAGE_NOT_SCANNED: Int = 1 shl 2

        const val COUNT_VIDEO_NOT_SCANNED: Int = 1 shl 3

        const val COUNT_IMAGE_AND_VIDEO: Int = COUNT_SENIOR_IMAGE or COUNT_SENIOR_VIDEO or
            COUNT_IMAGE_NOT_SCANNED or COUNT_VIDEO_NOT_SCANNED

        /**
         * Compares the first six characters of the two ids, the prefix that mergeNodesSecondTime
         * groups months by. An id shorter than six characters makes substring throw.
         */
        fun isSameMonth(node: TimeNode, nextNode: TimeNode) =
            nextNode.id.substring(0, 6) == node.id.substring(0, 6)

        private fun isSameYear(node: TimeNode, nextNode: TimeNode) =
            nextNode.id.substring(0, 4) == node.id.substring(0, 4)

        /**
         * True when either node falls on today by TimeUtils.isToday; both merge passes use it to
         * keep today's node out of any group.
         */
        private fun isTodayNodeExist(node: TimeNode, nextNode: TimeNode) =
            TimeUtils.isToday(node.timestamp) || TimeUtils.isToday(nextNode.timestamp)

        /**
         * Short description of the nodes: item count per node, grouped by year, months separated by commas.
         */
        private fun getSimplifyInfo(nodes: List<TimeNode>): String {
            // Starting from an empty year makes the first node always print a year header, and an
            // empty list returns "" rather than "{}". Example: nodes 20230101 with 3 items,
            // 20230102 with 1 item and 20230201 with 5 items give "{ [2023]: 3 1, 5}".
            var year = ""
            if (nodes.isEmpty()) {
                return year
            }
            val builder = StringBuilder("{")
            nodes.forEachIndexed { index, node ->
                val nodeYear = node.id.substring(0, 4)
                if (nodeYear != year) {
                    builder.append(" [$nodeYear]:")
                    year = nodeYear
                }
                builder.append(" ${node.itemCount}")
                val nextNode = nodes.getOrNull(index + 1)
                if (nextNode != null && !isSameMonth(node, nextNode)) {
                    builder.append(",")
                }
            }
            return builder.append("}").toString()
        }
    }

    /**
     * Built lazily by buildSeniorCountSql and set back to null on every onReload, so the next
     * count query rebuilds it.
     */
    private var mCountSql: String? = null

    /**
     * Upper bound on the summed itemCount of a first-pass merge group. With the default 0, every
     * pair fails head + tail > mGroupThreshold, because node counts are always positive, so the
     * first pass never merges.
     */
    private var mGroupThreshold: Int = 0

    /**
     * Position of the node that timeNodeOfKey last matched, tried first before a linear search.
     */
    private var mNodeCache: Int = 0

    /**
     * -1 means the total has not been queried yet; onClearCache resets it to -1.
     */
    private var mTotalCountCache: Int = -1

    private val mTimeNodeLock = ReentrantReadWriteLock()

    /**
     * Per-day cap on shown items, read once at construction. It bounds each node's itemRange and
     * the LIMIT of oversized single-day subqueries.
     */
    private val mMaxCount = PickedParamManager.maxCountInOneDay

    /**
     * Gallery authority URI followed by the lowercased tag. For this class the tag
     * "PickedDayAlbum" gives the path segment "pickeddayalbum".
     */
    val reloadUri: Uri
        get() {
            val authorityUriStr = GalleryStore.getGalleryUri()
            val lowerCase = tag.lowercase()
            return Uri.parse("$authorityUriStr/$lowerCase")
        }

    /**
     * Adds the festival table URI and reloadUri to the parent's URIs, so a change to either one
     * also notifies this album.
     */
    override fun getRegisterNotifierUris(): Array<Uri> {
        val uris = super.getRegisterNotifierUris()

        // monitoring festival
        return uris + GalleryStore.Festival.getContentUri() + reloadUri
    }

    override fun getTag(): String = "PickedDayAlbum"

    /**
     * Also serves as the monitor for every read and write of itself and of mCountBundleState.
     */
    private val mCountBundleCache = Bundle()

    /**
     * Page state the cached bundle was filled for; a request with a different state refills the
     * cache.
     */
    private var mCountBundleState: PageState? = null

    init {
        // Only the day direction differs between the two clauses. Within a day, rows run by
        // senior_score, then datetaken, then media_id, all descending.
        orderClauseAsc = "day ASC, senior_score DESC, datetaken DESC, media_id DESC"
        orderClauseDesc = "day DESC, senior_score DESC, datetaken DESC, media_id DESC"
    }

    /**
     * Maps each count to its Bundle key and bit. mediaTypeIndex picks the row of the
     * querySpecifiedCount result (0 for the image entries, 1 for the video ones), and countType
     * picks the column (0 for SENIOR_*, 1 for *_NOT_SCANNED).
     */
    enum class Count(
        val key: String,
        val value: Int,
        val mediaTypeIndex: Int,
        val countType: Int
    ) {
        SENIOR_IMAGE(KEY_SENIOR_IMAGE_COUNT, COUNT_SENIOR_IMAGE, 0, 0),
        SENIOR_VIDEO(KEY_SENIOR_VIDEO_COUNT, COUNT_SENIOR_VIDEO, 1, 0),
        IMAGE_NOT_SCANNED(KEY_IMAGE_NOT_SCANNED_COUNT, COUNT_IMAGE_NOT_SCANNED, 0, 1),
        VIDEO_NOT_SCANNED(KEY_VIDEO_NOT_SCANNED_COUNT, COUNT_VIDEO_NOT_SCANNED, 1, 1)
    }

    /**
     * get item
     *
     * @param startTime start of the query time range, Milliseconds of epoch, inclusive
     * @param endTime end of the query time range, Milliseconds of epoch, inclusive
     * @return list of mediaItems
     */
    fun getMediaItemInTimeRange(startTime: Long, endTime: Long): List<MediaItem> {
        // Each pair is a time span plus a flag. The flag is true for a span built from a single
        // node, and only those spans get a LIMIT below.
        val timeRanges = getSubTimeRange(startTime..endTime)
        if (timeRanges.isNullOrEmpty()) {
            return ArrayList()
        }

        val stringBuilder = StringBuilder()

        // Every sub range becomes its own parenthesised SELECT with its own ORDER BY, joined by
        // UNION ALL. That way the LIMIT cuts one day to its top mMaxCount rows in that order,
        // instead of cutting the whole union.
        timeRanges.forEach {
            stringBuilder.append(" SELECT ").append(" * ").append(" FROM ").append("(")
                .append(" SELECT ")
                .append(DatabaseUtils.projectionsToString(LocalMediaItem.PROJECTION, "local_media"))
                .append(",")
                .append(DatabaseUtils.projectionsToString(PickedDayImage.EXTEND_PROJECT))
                .append(getFromTableWhereString())
                .append(" AND ")
                .append(
                    SeniorMediaCondition.getConditionForDateTakenInRange(it.first.first, it.first.last)
                )
                .append(" ORDER BY " + mOrder)
            if (it.second) {
                stringBuilder.append(" LIMIT $mMaxCount")
            }
            stringBuilder.append(")")
            if (it != timeRanges.last()) {
                stringBuilder.append(" UNION ALL ")
            }
        }

        GLog.d(tag) {
            "getMediaItemInDateRange. timeRange=${startTime..endTime}" +
                ", subTimeRanges=${timeRanges.toTypedArray().contentToString()}"
        }

        val tempTime = System.currentTimeMillis()
        val mediaItems: ArrayList<MediaItem> = ArrayList()
        // A failed query is only logged; mediaItems stays empty and the method goes on to return
        // an empty list.
        try {
            mediaItems.addAll(
                RawQueryReq.Builder<List<MediaItem>>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(PickedDayMediaItemListConvert())
                    .setQuerySql(stringBuilder.toString())
                    .setSqlArgs(null)
                    .build().exec()
            )
        } catch (e: Exception) {
            GLog.w(tag, e) { "getMediaItemInDateRange." }
        }

        // Trimming runs only when the union returned more than mMaxCount rows. It walks items and
        // nodes in step, starting from the node that holds the first item's day.
        val resultMediaItems =
            if (mediaItems.count() > mMaxCount) {
                val timeNodeList = getTimeNodeList(TimeNodeType.PICKED_DAY)
                if (timeNodeList == null) {
                    GLog.e(tag) { "getMediaItemInDateRange. timeNodeList is null." }
                    mediaItems
                } else {
                    val initMediaItem = mediaItems[0]
                    val initTimeNode = getTimeNodeByDate(TimeNodeType.PICKED_DAY, initMediaItem.day)
                    if (initTimeNode == null) {
                        GLog.e(tag) { "getMediaItemInDateRange. timeNode of first item not found." }
                        mediaItems
                    } else {
                        var nodeIndex = initTimeNode.position
                        val itemsInNode = ArrayList<MediaItem>()
                        var countInNode = 0

                        var index = 0
                        while (index < mediaItems.count()) {
                            // Running past the last node ends the walk; any remaining items are
                            // left out of the result.
                            if (nodeIndex >= timeNodeList.count()) {
                                GLog.e(tag) {
                                    "getMediaItemInDateRange. size: ${timeNodeList.size}, nodeIndex: $nodeIndex"
                                }
                                break
                            }

                            val timeNodeDate = timeNodeList[nodeIndex].id.toInt()
                            val timeRange = timeNodeList[nodeIndex].timeRange
                            // An item inside the node's time range always consumes its index, but
                            // it is kept only while the node holds fewer than mMaxCount items.
                            // Extra rows from a span without LIMIT are dropped here.
                            if (timeRange.contains(mediaItems[index].dateTakenInMs)) {
                                if (countInNode < mMaxCount) {
                                    itemsInNode.add(mediaItems[index])
                                    ++countInNode
                                }
                                ++index
                            } else {
                                // An item outside the node either lies further along in the
                                // current order, which moves to the next node and resets its count
                                // without consuming the item, or lies behind it and is dropped.
                                // Example in ascending order: item day 20230105 against node
                                // 20230103 gives true == true, so the walk advances.
                                val comparerResult = (mediaItems[index].day > timeNodeDate)
                                if (comparerResult == isAscOrder()) {
                                    GLog.d(tag) {
                                        "getMediaItemInDateRange. node: ${timeNodeList[nodeIndex].id}, " +
                                            "countInNode: $countInNode"
                                    }
                                    countInNode = 0
                                    ++nodeIndex
                                } else {
                                    GLog.e(tag) {
                                        "getMediaItemInDateRange. $index, $nodeIndex, " +
                                            "mediaItem day: ${mediaItems[index].day}, time node date: $timeNodeDate"
                                    }
                                    ++index
                                }
                            }
                        }
                        itemsInNode
                    }
                }
            } else {
                mediaItems
            }

        GLog.d(tag) {
            "getMediaItemInDateRange. timeRange=${startTime..endTime}" +
                ", itemSize=${mediaItems.size}" +
                ", limitItemSize=${resultMediaItems.size}" +
                ", consume=${System.currentTimeMillis() - tempTime}"
        }

        // Re-sorts by time taken, then media id, then date added, discarding the SQL score order;
        // descending albums reverse the result. sortAndMakeIndex then reorders items inside each
        // node.
        resultMediaItems.sortWith(
            compareBy({ it.dateTakenInMs }, { it.mediaId }, { it.getDateAddedInSec() })
        )
        if (!isAscOrder()) {
            resultMediaItems.reverse()
        }

        return sortAndMakeIndex(resultMediaItems)
    }

    /**
     * Paths keep the order of getSubMediaItem, so a path's index matches the item index in the
     * time-node item ranges.
     */
    override fun getPaths(startIndex: Int, count: Int): List<Path> {
        val paths = ArrayList<Path>()
        getSubMediaItem(startIndex, count).forEach {
            paths.add(it.getPath())
        }

        GLog.d(tag) {
            "getPaths. start=$startIndex, count=$count), resultCount=${paths.size}"
        }
        return paths
    }

    override fun getSpecifiedCount(extra: Bundle?): Bundle {
        // A missing extra gets an empty Bundle rather than the parent's answer.
        if (extra == null) {
            GLog.w(tag, "getSpecifiedCount, inBundle is null")
            return Bundle()
        }

        val requireCount = extra.getInt(KEY_REQUIRE_PICKED_DAY_COUNT, 0)
        if (requireCount == 0) {
            return super.getSpecifiedCount(extra)
        }

        // Answered from the count bundle cache for the current page state; the cache holds all
        // four counts whatever bits are set.
        return buildSpecifiedCountBundle(requireCount, getPageState())
    }

    public override fun getSubMediaItem(start: Int, count: Int): List<MediaItem> {
        GLog.d(tag, "getSubMediaItem. start=$start, count=$count.")

        // start and count are global indexes into the contiguous capped itemRanges of the nodes.
        // Example: start 10 with count 5 covers index 10 through end 14.
        val end = start + count - 1
        val startTimeNode = getTimeNodeByIndex(TimeNodeType.PICKED_DAY, start)
        val endTimeNode = getTimeNodeByIndex(TimeNodeType.PICKED_DAY, end)
        if (startTimeNode == null || endTimeNode == null) {
            GLog.e(tag) { "getSubMediaItem. timeNode not found, start: $start, end: $end" }
            return ArrayList()
        }

        // Items are fetched for the whole time span from the start node to the end node. Since the
        // fetched list begins with the start node's items, slicing from start's offset inside its
        // node (from relativeIndexInNode) lines up with the global index.
        val startNodeIndex = startTimeNode.relativeIndexInNode(start)
        val startTime = min(startTimeNode.timeRange.first, endTimeNode.timeRange.first)
        val endTime = max(startTimeNode.timeRange.last, endTimeNode.timeRange.last)
        val mediaItems = getMediaItemInTimeRange(startTime, endTime)

        // A result shorter than the offset gives an empty list. Otherwise the slice is cut short
        // at the end of the fetched list, and it is a subList view of that list.
        return if (mediaItems.count() <= startNodeIndex) {
            GLog.d(tag) {
                "getSubMediaItem. mediaItems size: ${mediaItems.size}, startNodeIndex: $startNodeIndex, count: $count"
            }
            ArrayList()
        } else {
            val size = min(count + startNodeIndex, mediaItems.count())
            mediaItems.subList(startNodeIndex, size)
        }
    }

    override fun onClearCache() {
        super.onClearCache()
        // Makes getTotalCountContainSimilar query again on its next call.
        mTotalCountCache = -1
    }

    override fun onReload() {
        GLog.d(tag, "onReload")
        super.onReload()
        // Cleared so buildSeniorCountSql rebuilds the count query against current conditions.
        mCountSql = null
        synchronized(mCountBundleCache) { mCountBundleCache.clear() }

        val tempTime = System.currentTimeMillis()
        // Counts are always built for STATE_PICKED_MEDIA here, whatever the current state, and
        // their totals go to updatePageState.
        val countBundle = buildSpecifiedCountBundle(COUNT_IMAGE_AND_VIDEO, PageState.STATE_PICKED_MEDIA)

        val imageCount = countBundle.getInt(KEY_SENIOR_IMAGE_COUNT) +
            countBundle.getInt(KEY_IMAGE_NOT_SCANNED_COUNT)
        val videoCount = countBundle.getInt(KEY_SENIOR_VIDEO_COUNT) +
            countBundle.getInt(KEY_VIDEO_NOT_SCANNED_COUNT)
        val totalCount = imageCount + videoCount

        // When updatePageState returns true, the cache that was just filled for STATE_PICKED_MEDIA
        // is cleared, so the next request queries again.
        if (updatePageState(totalCount, imageCount)) {
            synchronized(mCountBundleCache) { mCountBundleCache.clear() }
        }

        GLog.d(tag) {
            "onReload. totalCount: $totalCount, imageCount: $imageCount, videoCount: $videoCount, " +
                "countBundle: $countBundle, cost: ${System.currentTimeMillis() - tempTime}"
        }
    }

    /**
     * Node itemRanges run contiguously from 0, so the last node's itemRange.last + 1 is the total
     * of the capped counts. Example: capped counts 3 and 4 give ranges 0..2 and 3..6, so the total
     * is 7. A missing or empty node list gives 0.
     */
    override fun querySubMediaItemCount(): Int {
        val timeNodes = getTimeNodeList(TimeNodeType.PICKED_DAY)
        return timeNodes?.let {
            if (it.isNotEmpty()) {
                it.last().itemRange.last + 1
            } else {
                0
            }
        } ?: 0
    }

    /**
     * Returns [total, images, videos]. Each media count is its senior count plus its not-scanned
     * count from the cached bundle.
     */
    override fun querySubMediaItemTypeCount(): IntArray? {
        val countBundle = buildSpecifiedCountBundle(COUNT_IMAGE_AND_VIDEO, getPageState())

        val imageCount = countBundle.getInt(KEY_SENIOR_IMAGE_COUNT) +
            countBundle.getInt(KEY_IMAGE_NOT_SCANNED_COUNT)
        val videoCount = countBundle.getInt(KEY_SENIOR_VIDEO_COUNT) +
            countBundle.getInt(KEY_VIDEO_NOT_SCANNED_COUNT)

        return intArrayOf(imageCount + videoCount, imageCount, videoCount)
    }

    /**
     * One row per value of the type's column. updateTimeNodes reads column 0 as the key, columns 1
     * to 3 as the counts from getCountProject, columns 4 and 5 as MIN and MAX datetaken, and
     * column 6 as festival_name from the left join.
     */
    override fun queryTimeNodes(type: TimeNodeType): Cursor? {
        val column = TimeNodeType.columnOfType(type)

        val selection = StringBuilder()
            .append(" SELECT ").append("tempTable").append(".").append(" * ").append(",")
            .append("festival_name").append(" FROM ")
            .append("(")
            .append(" SELECT ")
            .append("$column,")
            .append(SeniorMediaCondition.getCountProject()).append(",")
            .append(" MIN (datetaken),")
            .append(" MAX (datetaken)")
            .append(getFromTableWhereString())
            .append(" GROUP BY $column")
            .append(" ORDER BY " + if (isAscOrder()) "day ASC" else "day DESC")
            .append(")")
            .append(" AS ").append("tempTable")
            .append(PickedDayDBFilterCondition.getLeftJoinFestival())

        return RawQueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(20)
            .setConvert(CursorConvert())
            .setQuerySql(selection.toString())
            .setSqlArgs(null)
            .build().exec() as Cursor?
    }

    /**
     * Only an actual change removes the PICKED_DAY entry from mTimeNodesMap; entries for other
     * node types stay.
     */
    fun setGroupThreshold(groupThreshold: Int) {
        if (mGroupThreshold != groupThreshold) {
            mGroupThreshold = groupThreshold
            // just reset PICKED_DAY time node.
            synchronized(mTimeNodesMap) { mTimeNodesMap.remove(TimeNodeType.PICKED_DAY) }
        }
    }

    override fun updateTimeNodes() {
        val tempTime = System.currentTimeMillis()
        val timeNodeType = TimeNodeType.PICKED_DAY
        val result = ArrayList<TimeNode>()
        val countMapTime = System.currentTimeMillis()
        val countMap = HashMap<String, Int>()
        val column = TimeNodeType.columnOfType(timeNodeType)
        // First builds a map from each column value to its row count under the base where clause.
        // These become each node's totalCount, and keys that are empty or have non-positive counts
        // are logged and skipped.
        QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(arrayOf(column, "count(*)"))
            .setWhere(where)
            .setGroupBy(column)
            .setConvert(CursorConvert())
            .build().exec()?.use { cursor ->
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val date = cursor.getString(0)
                        val counts = cursor.getInt(1)
                        if (TextUtils.isEmpty(date)
                                .not() && counts > 0
                        ) {
                            countMap[date] = counts
                        } else {
                            GLog.e(tag, "getTimeNodeCountMap type: $timeNodeType, some error, date: $date, count: $counts")
                        }
                    }
                }
            }
        GLog.d(tag, "getTimeNodeCountMap, cost:${System.currentTimeMillis() - countMapTime}ms")

        val timeNodes = queryTimeNodes(timeNodeType)?.use { cursor ->
            val queryCost = System.currentTimeMillis() - tempTime
            var index = 0
            while (cursor.moveToNext()) {
                val nodeDate: String? = cursor.getString(0)
                // The node count depends on the page state: STATE_ALL_MEDIA takes column 3 as is,
                // and STATE_PICKED_MEDIA computes column 3 - column 2 + column 1. Example: 20, 8
                // and 5 give 17.
                val nodeCount = when (getPageState()) {
                    PageState.STATE_ALL_MEDIA -> {
                        cursor.getInt(3)
                    }
                    PageState.STATE_PICKED_MEDIA -> {
                        cursor.getInt(3) - cursor.getInt(2) + cursor.getInt(1)
                    }
                }
                // Rows with no date or a non-positive count create no node and do not advance
                // index, so item ranges stay contiguous.
                if (nodeDate.isNullOrEmpty() || nodeCount <= 0) {
                    GLog.e(tag, "getTimeNodes type: $timeNodeType, some error, date: $nodeDate, count: $nodeCount")
                    continue
                }
                val timeInterval = cursor.getLong(4)..cursor.getLong(5)
                val festival = cursor.getString(6)
                // The itemRange holds at most mMaxCount indexes while itemCount keeps the uncapped
                // count. Example: with mMaxCount 30, a day of 45 starting at index 10 gets range
                // 10..39 and itemCount 45, and the next node starts at 40.
                val count = nodeCount.coerceAtMost(mMaxCount)
                val node = TimeNode(
                    nodeDate,
                    result.count(),
                    TimeUtils.getDayStartTime(timeInterval.first),
                    timeInterval,
                    index until index + count,
                    IntRange.EMPTY,
                    null,
                    null,
                    festival
                ).apply {
                    itemCount = nodeCount
                    if (countMap.contains(id)) {
                        totalCount = countMap[id]!!
                    }
                }
                result += node
                index += count
            }

            GLog.d(tag) { "updateTimeNodes. origin: ${getSimplifyInfo(result)}" }
            // Both passes rewrite result in place and renumber node positions from 0. The second
            // pass works on the output of the first.
            mergeNodesFirstTime(result)

            GLog.d(tag) { "updateTimeNodes. first merged: ${getSimplifyInfo(result)}" }
            mergeNodesSecondTime(result)

            GLog.d(tag) { "updateTimeNodes. second merged: ${getSimplifyInfo(result)}" }

            GLog.d(tag) {
                "updateTimeNodes. type: $timeNodeType, cursorCount: ${cursor.count}, nodeSize: ${result.size}, " +
                    "queryCost: $queryCost, totalCost: ${System.currentTimeMillis() - tempTime}"
            }
            result
        } ?: return

        // The new list is published under the mTimeNodesMap monitor, the same one
        // setGroupThreshold uses to remove it.
        synchronized(mTimeNodesMap) { mTimeNodesMap[TimeNodeType.PICKED_DAY] = timeNodes }
    }

    @VisibleForTesting
    fun timeNodeOfKey(timeNodeDate: Int, timeNodes: List<TimeNode>): TimeNode? {
        val reentrantReadWriteLock: ReentrantReadWriteLock.ReadLock = mTimeNodeLock.readLock()
        reentrantReadWriteLock.lock()
        return try {
            // Fast path: the cached position is used only when it is inside the list and its id
            // still matches. Otherwise a linear search runs and records the match's position,
            // which equals its list index because groupingGrid numbers positions that way. A
            // non-numeric id makes toInt throw.
            if (mNodeCache >= 0 && mNodeCache < timeNodes.size && timeNodes[mNodeCache].id.toInt() == timeNodeDate) {
                timeNodes[mNodeCache]
            } else {
                timeNodes.find { it.id.toInt() == timeNodeDate }.also {
                    it?.let {
                        mNodeCache = it.position
                    }
                }
            }
        } finally {
            reentrantReadWriteLock.unlock()
        }
    }

    /**
     * 根据每天的最高评分排序，将评分最高照片放在高分宫格位置
     *
     * @param originalList 每天的图片
     * @return 排序好的 MediaItem 列表
     */
    @VisibleForTesting
    fun sortInNode(originalList: MutableList<MediaItem>): List<MediaItem> {
        // Lists of zero or one item are returned as the same list. The caller copies the result
        // with addAll before clearing its own list.
        if (originalList.size <= 1) {
            return originalList
        }
        val sortHighScoreMediaItems = mutableListOf<MediaItem>()
        val originSize = originalList.size
        // The highest-scoring item always goes first. When no item has a positive score the index
        // is -1, so max(..., 0) takes the first item. This removes the item from the caller's
        // list.
        val highScorePosition = findHighestScoreIndex(originalList)
        val highScoreItem = originalList.removeAt(max(highScorePosition, 0))
        sortHighScoreMediaItems.add(highScoreItem)

        val mGridArrangementSort: PickedDayTypesettingConfig? = PickedDayConfig.getPickedDayTypesettingConfig()

        // no typesetting config or only one item left
        if (originalList.size == 1 || mGridArrangementSort == null) {
            sortHighScoreMediaItems.addAll(originalList)
            return sortHighScoreMediaItems
        }

        // judge if you need to set high score image
        if (!mGridArrangementSort.hasHighScoreGrid(originSize)) {
            sortHighScoreMediaItems.addAll(originalList)
            return sortHighScoreMediaItems
        }
        // half of the loop template
        val halfSort = mGridArrangementSort.getGridCountOfLoopTemplate() / 2
        var i = 0
        while (i < originalList.size) {
            val mediaItemsInSort = originalList.subList(i, min(originalList.size, i + halfSort)).toMutableList()
            val sortIndex = mGridArrangementSort.findIndexOfHighScoreGrid(i + 1, originSize)
            // A slot of -1, or a slot beyond the window, leaves the window unchanged. Example:
            // window [a, b, c, d] with scores 0.2, 0.9, 0.1, 0.3 and slot 2 removes b and yields
            // a, c, b, d.
            if (mediaItemsInSort.size - 1 < sortIndex || sortIndex == -1) {
                sortHighScoreMediaItems.addAll(mediaItemsInSort)
            } else {
                val highestScoreIndex = findHighestScoreIndex(mediaItemsInSort)
                if (highestScoreIndex < 0) {
                    sortHighScoreMediaItems.addAll(mediaItemsInSort)
                } else {
                    val removeAt = mediaItemsInSort.removeAt(highestScoreIndex)
                    val beforeCenter = mediaItemsInSort.subList(0, sortIndex)
                    val afterCenter = mediaItemsInSort.subList(sortIndex, mediaItemsInSort.size)
                    sortHighScoreMediaItems.addAll(beforeCenter)
                    sortHighScoreMediaItems.add(removeAt)
                    sortHighScoreMediaItems.addAll(afterCenter)
                }
            }
            i += halfSort
        }
        return sortHighScoreMediaItems
    }

    /**
     * find index of highest scores media item, -1 if none has a positive score
     */
    private fun findHighestScoreIndex(mediaItems: List<MediaItem>): Int {
        var index = -1
        var max = 0F
        mediaItems.forEachIndexed { i, it ->
            when (it) {
                is PickedDayImage -> if (it.seniorScore > max) {
                    max = it.seniorScore
                    index = i
                }
                is PickedDayVideo -> if (it.seniorScore > max) {
                    max = it.seniorScore
                    index = i
                }
            }
        }
        return index
    }

    /**
     * sort media items time node by time node
     */
    @VisibleForTesting
    fun sortAndMakeIndex(mediaItems: List<MediaItem>): List<MediaItem> {
        if (mediaItems.size <= 1) {
            GLog.d(tag, "sortAndMakeIndex. mediaItems size <=1")
            return mediaItems
        }
        // Throws when no PICKED_DAY node list exists. The walk starts at the node matching the
        // first item's day and moves forward by position.
        val timeNodeList = getTimeNodeList(TimeNodeType.PICKED_DAY)!!
        val dateMediaItem = mediaItems[0].day
        val timeNode = timeNodeOfKey(dateMediaItem, timeNodeList)

        if (timeNode == null) {
            GLog.e(tag, "sortAndMakeIndex. timeNode not found. sort cancel.")
            return mediaItems
        }

        val resultArray = ArrayList<MediaItem>()
        val itemsInNode = ArrayList<MediaItem>()

        var nodeIndex = timeNode.position
        var mediaItemIndex = 0

        while (mediaItemIndex < mediaItems.size) {
            if (nodeIndex >= timeNodeList.count()) {
                GLog.e(tag, "sortAndMakeIndex. size: ${timeNodeList.size}, nodeIndex: $nodeIndex")
                break
            }
            val timeNodeDate = timeNodeList[nodeIndex].id.toInt()
            val timeRange = timeNodeList[nodeIndex].timeRange
            if (timeRange.contains(mediaItems[mediaItemIndex].dateTakenInMs)) {
                itemsInNode.add(mediaItems[mediaItemIndex])
                mediaItemIndex++
                if (mediaItemIndex <= mediaItems.size - 1 && itemsInNode.size < timeNodeList[nodeIndex].itemRange.length()) {
                    continue
                }
            } else {
                // A row dated before the node in the current direction is dropped. Otherwise the
                // node is flushed and the walk moves to the next node.
                val comparerResult = (mediaItems[mediaItemIndex].day > timeNodeDate)
                if (comparerResult != isAscOrder()) {
                    GLog.e(
                        tag,
                        "sortAndMakeIndex. $mediaItemIndex, $nodeIndex, " +
                            "mediaItem day:  ${mediaItems[mediaItemIndex].day}, " +
                            "time node date: $timeNodeDate"
                    )
                    mediaItemIndex++
                    continue
                }
            }
            // Each flushed node's items pass through sortInNode. When the next node is chosen
            // because an item lies beyond the current one, that item is not consumed and is tested
            // again against the next node.
            if (itemsInNode.count() > 0) {
                resultArray.addAll(sortInNode(itemsInNode))
                itemsInNode.clear()
            } else {
                GLog.e(
                    tag,
                    "sortAndMakeIndex. itemsInNode.size = 0. " +
                        "$mediaItemIndex, ${mediaItems[mediaItemIndex].day}, $nodeIndex, time node date: $timeNodeDate"
                )
            }

            nodeIndex++
        }

        return resultArray
    }

    private fun querySeniorMediaCountContainSimilar(): Int {
        var result = 0
        // Any failure, including a null result that fails the cast to Cursor, is logged and leaves
        // 0.
        try {
            (RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(buildSeniorCountSql())
                .setSqlArgs(null)
                .build().exec() as Cursor)
                .use {
                    it.moveToFirst()
                    result = it.getInt(0)
                }
        } catch (e: Exception) {
            GLog.e(tag, e) { "querySeniorMediaCountContainSimilar." }
        }
        return result
    }

    /**
     * Keeps the nodes whose start lies in the range. Each node with itemCount above 3 * mMaxCount
     * gets its own flagged span, and the runs between such nodes share one span. A null node list
     * gives null, and no matching nodes gives an empty list.
     */
    private fun getSubTimeRange(timeRange: LongRange): List<Pair<LongRange, Boolean>>? {
        if (timeRange.isEmpty()) {
            GLog.e(tag) { "getSubTimeRange. timeRange is empty: $timeRange" }
            return null
        }
        val timeNodeList = getTimeNodeList(TimeNodeType.PICKED_DAY)
        val timeNodes = timeNodeList?.filter { node ->
            val startTime = timeRange.first
            val endTime = timeRange.last
            node.timeRange.first in startTime..endTime
        } ?: return null

        val subTimeRanges = mutableListOf<Pair<LongRange, Boolean>>()

        var groupStartIndex = 0
        timeNodes.forEachIndexed { index, node ->
            if (node.itemCount > mMaxCount * 3) {
                if (!(groupStartIndex until index).isInvalid()) {
                    subTimeRanges += buildTimeRangePair(timeNodes[groupStartIndex], timeNodes[index - 1])
                }

                // A run of exactly one node also has equal ends and is flagged. Example with
                // mMaxCount 50: nodes of 5, 200 and 4 items yield three single-node spans, all
                // flagged true and all limited.
                subTimeRanges += buildTimeRangePair(node, node)
                groupStartIndex = index + 1
            }
        }
        if (groupStartIndex < timeNodes.size) {
            subTimeRanges += buildTimeRangePair(timeNodes[groupStartIndex], timeNodes.last())
        }

        return subTimeRanges
    }

    /**
     * Equal ends return that node's own range with true. Any other pair spans from the smaller
     * start to the larger end with false, which works in either sort order.
     */
    private fun buildTimeRangePair(
        startMedia: TimeNode,
        endMedia: TimeNode
    ) = if (startMedia == endMedia) {
        startMedia.timeRange to true
    } else {
        val start = min(startMedia.timeRange.first, endMedia.timeRange.first)
        val end = max(startMedia.timeRange.last, endMedia.timeRange.last)
        (start..end) to false
    }

    /**
     * The first call queries and caches the count. A failed query caches 0, which stays until
     * onClearCache.
     */
    fun getTotalCountContainSimilar(): Int {
        if (mTotalCountCache == -1) {
            mTotalCountCache = querySeniorMediaCountContainSimilar()
        }
        return mTotalCountCache
    }

    /**
     * Merges neighbouring day nodes of the same month that hold only a few items,
     * as long as the merged count stays within the group threshold.
     */
    @VisibleForTesting
    fun mergeNodesFirstTime(nodes: MutableList<TimeNode>) {
        // sumCount starts at 50 and grows by the last node's itemCount on every check, including
        // checks that fail earlier conditions. So the first time head == 2 meets a tail above 2,
        // sumCount is reset to 0 and the merge is refused; later merges are allowed only while the
        // accumulated counts stay under 50.
        var sumCount = 50

        val group = nodes.groupingGrid { mergeNodes, nextNode ->
            sumCount += mergeNodes.last().itemCount
            val lastNode = mergeNodes.last()
            if (!isSameMonth(lastNode, nextNode)) {
                false
            } else if (isTodayNodeExist(lastNode, nextNode)) {
                false
            } else {
                val head = mergeNodes.fold(0) { acc, node -> acc + node.itemCount }
                val tail = nextNode.itemCount
                if (head + tail > mGroupThreshold) {
                    false
                } else if (lastNode.itemCount <= 2 && tail <= 2) {
                    true
                } else if (head == 2 && tail > 2) {
                    if (sumCount < 50) {
                        true
                    } else {
                        sumCount = 0
                        false
                    }
                } else {
                    false
                }
            }
        }

        GLog.d(tag) {
            "mergeNodesFirstTime. Node size changed. ${nodes.size}->${group.size}"
        }

        nodes.apply {
            clear()
            addAll(group)
        }
    }

    private fun mergeNodesSecondTime(timeNodes: MutableList<TimeNode>) {
        // Monthly totals come from the input nodes' uncapped itemCount, before any merging in this
        // pass.
        val itemsCountOfMonth = mutableMapOf<String, Int>().apply {
            timeNodes.forEach {
                val monthKey = it.id.substring(0, 6)
                put(monthKey, it.itemCount + (get(monthKey) ?: 0))
            }
        }
        val group = timeNodes.groupingGrid { mergeNodes, nextNode ->
            val lastNode = mergeNodes.last()
            if (!isSameYear(lastNode, nextNode)) {
                false
            } else if (isTodayNodeExist(lastNode, nextNode)) {
                false
            } else {
                val head = itemsCountOfMonth[lastNode.id.substring(0, 6)] ?: 0
                val tail = itemsCountOfMonth[nextNode.id.substring(0, 6)] ?: 0
                // Consecutive nodes of one year merge only when both of their months hold at most
                // 2 items. Example: a January with 1 item next to a March with 2 items forms a
                // group of 3, which becomes one node.
                head <= 2 && tail <= 2
            }
        }

        GLog.d(tag) {
            "mergeNodesSecondTime. Node size changed. ${timeNodes.size}->${group.size}"
        }

        timeNodes.apply {
            clear()
            addAll(group)
        }
    }

    private fun buildSeniorCountSql(): String {
        if (mCountSql == null) {
            mCountSql = StringBuilder(" SELECT ")
                .append("count(*)")
                .append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
                .append(" WHERE ")
                .append("(")
                .append(PickedDayDBFilterCondition.getBasicFilterCondition(filterType = mediaTypeSupport))
                .append(" AND ").append(SeniorMediaCondition.buildSenior()).append(" AND ")
                .append(SeniorMediaCondition.buildSimilarGroupIdFilter(true))
                .append(")")
                .toString()
        }
        // The string is built once and reused until onReload sets it back to null.
        return mCountSql!!
    }

    private fun createMergedNode(nodes: List<TimeNode>, position: Int): TimeNode {
        val startNode = nodes.first()
        val endNode = nodes.last()
        // The id, timestamp, locations, geoRoute and festival come from the first node. The ranges
        // use only the first and last nodes, so they assume the list is in order. itemCount and
        // totalCount sum over every node.
        return TimeNode(
            startNode.id,
            position,
            startNode.timestamp,
            min(startNode.timeRange.first, endNode.timeRange.first)..max(
                startNode.timeRange.last,
                endNode.timeRange.last
            ),
            min(startNode.itemRange.first, endNode.itemRange.first)..max(
                startNode.itemRange.last,
                endNode.itemRange.last
            ),
            IntRange.EMPTY,
            startNode.locationList,
            startNode.geoRoute,
            startNode.festival
        ).apply {
            itemCount = nodes.fold(0) { sum, node -> sum + node.itemCount }
            totalCount = nodes.fold(0) { sum, node -> sum + node.totalCount }
        }
    }

    /**
     * Collects consecutive nodes while [isSameGroup] accepts the next node. A group holding more than
     * two items becomes one merged node, otherwise each of its nodes is kept on its own.
     */
    private fun List<TimeNode>.groupingGrid(
        isSameGroup: (mergeNodes: List<TimeNode>, nextNode: TimeNode) -> Boolean
    ): List<TimeNode> {
        val merged = mutableListOf<TimeNode>()
        var index = 0
        // The do-while puts at least one node in each group, so index always advances. Position
        // merged.size keeps each node's position equal to its list index, which the position-based
        // node walks rely on.
        while (index < size) {
            val currentNodes = mutableListOf<TimeNode>()
            do {
                currentNodes += this[index]
                index++
            } while (index < size && isSameGroup(currentNodes, this[index]))

            currentNodes.fold(0) { sum, node -> sum + node.itemCount }.let { sum ->
                if (sum > 2) {
                    merged += createMergedNode(currentNodes, merged.size)
                } else {
                    currentNodes.forEach {
                        merged += createMergedNode(listOf(it), merged.size)
                    }
                }
            }
        }
        return merged
    }

    private fun buildSpecifiedCountBundle(requireCount: Int, state: PageState): Bundle {
        synchronized(mCountBundleCache) {
            // Filled with every count on the first call after a clear, and refilled when the page
            // state differs from the one the cache was built for.
            if (mCountBundleCache.isEmpty || mCountBundleState != state) {
                mCountBundleCache.clear()
                mCountBundleState = state
                val sql = getFromTableWhereString(state)
                // The query uses the where clause for the requested state, not the current one.
                val resultList = querySpecifiedCount(sql, state)

                // A missing row or column for an entry leaves its key absent, so Bundle.getInt
                // later returns 0. A result with no rows leaves the cache empty, so the next call
                // queries again.
                enumValues<Count>().forEach { count ->
                    if (count.mediaTypeIndex >= 0 && resultList.size > count.mediaTypeIndex) {
                        if (count.countType >= 0 && resultList[count.mediaTypeIndex].size > count.countType) {
                            if ((count.value and COUNT_IMAGE_AND_VIDEO) != 0) {
                                mCountBundleCache.putInt(count.key, resultList[count.mediaTypeIndex][count.countType])
                            }
                        }
                    }
                }
            }
            // Callers get a copy, so changes to the returned Bundle never reach the cache.
            return Bundle(mCountBundleCache)
        }
    }
}
