/*
 * Stores track events for one appId in a TapDatabase, with each ITrackEvent subclass mapped to its
 * own table, and guards the public operations with one private lock. Before inserting, insertEvent
 * compares the database file size with TrackApi's max cache size for this appId. When the file is
 * full, it first evicts up to 100 of the oldest rows, TECH before BIZ, starting with the table of
 * the incoming events, and inserts only if something was deleted. Batches are split by concrete
 * class so that each group goes to its own table. Queries page through rows by _id from a start
 * id, and removeEvent and updateEventCacheStatus act on rows through an _id list.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.ContentValues
import android.os.SystemClock
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.logger
import java.io.File

/**
 * APP库交互具体实现，HeyTapDatabase库。
 *
 */
internal class TrackEventDaoImpl(
    private val appId: Long,
    private val database: TapDatabase,
    private val databaseFile: File
) : TrackEventDao {
    /**
     * INSERT_ERROR is the result for empty input, for a full database where nothing could be
     * evicted, and for a failed insert. MAX_DELETE_COUNT caps the rows removed in one eviction
     * pass.
     */
    companion object {
        const val INSERT_ERROR = -1
        private const val MAX_DELETE_COUNT = 100
        private const val TAG = "Track.TrackEventDaoImpl"
    }


    /**
     * 数据库操作锁。
     */
    private val lock = Any()

    /**
     * 检测数据库是否已满。
     *
     * @return 数据库大小是否满足最大值
     */
    private fun isDatabaseFull(): Boolean {
        var fullFlag = false
        // A missing database file counts as not full. Otherwise the file's byte length is compared
        // with the configured max cache size.
        if (databaseFile.exists()) {
            logger.d(TAG, "database size is:${databaseFile.length() / 1.0485760e6f}M")
            fullFlag = databaseFile.length() >= TrackApi.getInstance(appId).getMaxCacheSize()
        }
        return fullFlag
    }

    private fun groupEventsByClass(events: List<ITrackEvent>): Map<Class<out ITrackEvent>, List<ITrackEvent>> {
        // mutableMapOf keeps insertion order. For example, [Wifi a, AllNet b, Wifi c] becomes
        // {Wifi: [a, c], AllNet: [b]}, and the groups are inserted in that order.
        val groupEvents = mutableMapOf<Class<out ITrackEvent>, MutableList<ITrackEvent>>()
        events.forEach {
            val clazz = it::class.java
            if (groupEvents.containsKey(clazz)) {
                groupEvents[clazz]!!.add(it)
            } else {
                groupEvents[clazz] = mutableListOf(it)
            }
        }
        return groupEvents
    }

    private fun insertGroupedEvents(events: List<ITrackEvent>): Int {
        return runCatching {
            val groupedEvents = groupEventsByClass(events)
            var insertArray: Array<Long>? = null
            groupedEvents.values.forEach {
                // Each group goes in as one batch. Rows that conflict are ignored rather than
                // replacing existing rows.
                insertArray = database.insert(it, ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
                logger.d(TAG, "appId[$appId] insertTrackMetaBean array=${insertArray?.get(0)}")
            }
            val lastInsertArray = insertArray
            // Only the first id of the last group's result array is checked. On success the full
            // input size is returned, whatever count was actually written. Any exception gives
            // INSERT_ERROR.
            if (lastInsertArray != null && lastInsertArray[0] != INSERT_ERROR.toLong()) {
                events.size
            } else {
                INSERT_ERROR
            }
        }.getOrDefault(INSERT_ERROR)
    }

    /**
     * 删除满足条件的数据
     *
     * @param limit 删除数据行数限制
     * @param clazz 表实体
     * @param selection 查询条件
     * @return 删除的数据行数
     */
    private fun removeEventsMatching(
        limit: Int,
        clazz: Class<out ITrackEvent>,
        selection: String
    ): Int {
        // Fetches up to limit rows matching selection, oldest event_time first, and deletes them
        // by _id through removeEvent. removeEvent re-enters the lock that insertEvent already
        // holds, which JVM monitors allow. A null result or an exception gives 0.
        return runCatching {
            val queryParam = QueryParam(
                selection = selection,
                limit = limit.toString(),
                orderBy = "event_time ASC"
            )

            val bufferData = database.query(queryParam, clazz)
            if (bufferData != null) {
                removeEvent(bufferData)
            } else {
                0
            }
        }.getOrDefault(0)
    }

    /**
     * events[0] decides which table is evicted first. insertEvent calls this only with a non-empty
     * list.
     */
    private fun removeOldestEvents(events: List<ITrackEvent>): Int {
        val classList = listOf(
            TrackEventHashWifi::class.java,
            TrackEventHashAllNet::class.java,
            TrackEventWifi::class.java,
            TrackEventAllNet::class.java,
            TrackEventRealTime::class.java
        )

        var eventCount = 0

        var startTime = SystemClock.elapsedRealtime()
        var selection = "data_type = ${DataType.TECH.value()}"
        // The first TECH pass runs on the incoming events' own table with the full limit of 100.
        eventCount = removeEventsMatching(MAX_DELETE_COUNT, events[0]::class.java, selection)

        for (index in 0 until classList.size) {
            if (eventCount >= MAX_DELETE_COUNT) {
                break
            }
            // The incoming class is skipped here because its table was already handled. Each later
            // table gets only the remaining quota. For example, 30 rows from the first table leave
            // a limit of 70 for the next one.
            if (classList[index] != events[0]::class.java) {
                eventCount += removeEventsMatching(MAX_DELETE_COUNT - eventCount, classList[index], selection)
            }
        }

        logger.d(
            "TrackRecord",
            "appId=[$appId], deleted [$eventCount] TECH oldest events. 耗时:${SystemClock.elapsedRealtime() - startTime} ms"
        )

        // BIZ rows are touched only when TECH rows gave fewer than 100. The pass follows the same
        // table order with the remaining quota.
        if (eventCount < MAX_DELETE_COUNT) {
            startTime = SystemClock.elapsedRealtime()
            selection = "data_type = ${DataType.BIZ.value()}"
            eventCount += removeEventsMatching(MAX_DELETE_COUNT - eventCount, events[0]::class.java, selection)

            for (index in 0 until classList.size) {
                if (eventCount >= MAX_DELETE_COUNT) {
                    break
                }
                if (classList[index] != events[0]::class.java) {
                    eventCount += removeEventsMatching(MAX_DELETE_COUNT - eventCount, classList[index], selection)
                }
            }

            logger.d(
                "TrackRecord",
                "appId=[$appId], deleted [$eventCount] BIZ oldest events. 耗时:${SystemClock.elapsedRealtime() - startTime} ms"
            )
        }
        // The total can be below 100, or 0 when no table has TECH or BIZ rows.
        return eventCount
    }

    /**
     * 数据库插入事件数据，如果数据库已满，先删除最旧的事件再插入
     * @param data List<ITrackEvent>
     * @return Int
     */
    override fun insertEvent(data: List<ITrackEvent>): Int {
        logger.i(TAG, "insert ITrackEventList:${data.size}")
        var insertResult = INSERT_ERROR

        // An empty list returns INSERT_ERROR without taking the lock.
        if (data.isEmpty()) {
            return insertResult
        }

        synchronized(lock) {
            if (isDatabaseFull()) {
                logger.i(TAG, "There is not enough space left on the device to store events, so will delete 100 oldest events")
                // 直接删除100条数据
                val deleteCount = removeOldestEvents(data)
                // When eviction deletes nothing, the events are not inserted and INSERT_ERROR is
                // returned.
                if (deleteCount > 0) {
                    insertResult = insertGroupedEvents(data)
                }
            } else {
                insertResult = insertGroupedEvents(data)
            }
            return insertResult
        }

    }

    /**
     * 直接删除上报事件
     * @param data List<ITrackEvent>
     * @return Int 成功返回删除条数，失败返回0
     */
    override fun removeEvent(data: List<ITrackEvent>): Int {
        // An empty list returns 0 at once. This also keeps data[0] below from failing.
        if (data.isEmpty()) {
            logger.d("TrackRecord", "appId=[$appId], delete event data is null or empty.")
            return 0
        }
        synchronized(lock) {
            return runCatching {
                val idFormatStr = StringBuilder().apply {
                    for (event in data) {
                        append(event._id)
                        append(",")
                    }
                }
                // Drops the trailing comma. For example, ids 3 and 7 give "3,7".
                val idStr = idFormatStr.substring(0, idFormatStr.length - 1)
                // All ids are deleted from data[0]'s table only, so in a mixed-class list the ids
                // of other classes are matched against that same table.
                database.delete("_id in ($idStr)", data[0]::class.java)
                // Returns the input size, not a count reported by the database. Any exception
                // gives 0.
                data.size
            }.getOrElse {
                0
            }
        }
    }


    /**
     * 查询原始数据
     * @param startIndex Long 起始 _id
     * @param limit Int
     * @param eventCacheStatus Int 缓存状态参数
     * @param clazz Class<out ITrackEvent>
     * @return List<ITrackEvent>?
     */
    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>

    ): List<ITrackEvent>? {
        // -1 as dataType means no data_type filter (see the check in the overload below).
        return queryEvent(startIndex, limit, -1, eventCacheStatus, clazz)
    }

    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        logger.d(
            TAG,
            "appId[$appId]  queryTrackMetaBeanList start, clazz=${clazz.simpleName}, eventCacheStatus:$eventCacheStatus , dataType:$dataType"
        )
        synchronized(lock) {
            val selectionBuilder = StringBuilder()
            // The start id is inclusive. For example, startIndex 50, status 0 and dataType 1 give
            // "_id >= 50 AND event_cache_status=0 AND data_type=1", ordered by _id ascending and
            // capped at limit rows.
            selectionBuilder.append("_id >= $startIndex")
            selectionBuilder.append(" AND ")
            selectionBuilder.append("event_cache_status=$eventCacheStatus")

            if (dataType != -1) {
                selectionBuilder.append(" AND ")
                selectionBuilder.append("data_type=$dataType")
            }

            val queryParam = QueryParam(
                selection = selectionBuilder.toString(),
                orderBy = "_id ASC",
                limit = limit.toString()
            )
            return database.query(queryParam, clazz)
        }

    }

    /**
     * 修改数据状态
     * @param ids List<Long>
     * @param eventCacheStatus Int
     * @param dataType Int
     * @param clazz Class<out ITrackEvent>
     * @return Int 修改条数
     */
    override fun updateEventCacheStatus(
        ids: List<Long>,
        eventCacheStatus: Int,
        dataType:Int,
        clazz: Class<out ITrackEvent>
    ): Int {
        synchronized(lock) {
            return runCatching {
                val idFormatStr = StringBuilder().apply {
                    for (id in ids) {
                        append(id)
                        append(",")
                    }
                }
                // An empty ids list makes substring(0, -1) throw. runCatching turns that into 0,
                // as it does any database failure.
                val idStr = idFormatStr.substring(0, idFormatStr.length - 1)
                val contentValues = ContentValues().apply {
                    put("event_cache_status", eventCacheStatus)
                }
                // Only event_cache_status is set, and the result is the row count returned by
                // database.update.
                database.update(contentValues, "_id in ($idStr)", clazz)
            }.getOrElse {
                0
            }
        }
    }

    /**
     * 查询数据库数据数量
     * @param dataType Int
     * @param clazz Class<out ITrackEvent>
     * @return Int
     */
    override fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int {
        synchronized(lock) {
            // Counts every row of that data_type in clazz's table, with no filter on cache status.
            return database.queryDataCount(clazz, "data_type=$dataType")
        }
    }

}
