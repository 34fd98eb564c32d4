/*
 * Implements the event DAO by forwarding each operation through ContentResolver.call to whatever
 * provider serves TrackEventContract.AUTHORITY_URI, so no database is opened here. Each method
 * packs its arguments into a Bundle under string keys, and reads its result from the reply Bundle.
 * The event class is never sent; it is mapped to eventNetType and uploadType ints. Events cross
 * the boundary as JSON strings, made with TrackEventUtils.toJson on the way out and read back with
 * fromJson. Any exception is caught, logged at debug level and turned into null or 0, so callers
 * cannot tell a failure from an empty result.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getIntSafely
import com.oplus.nearx.track.internal.ext.getStringArrayListSafely
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.logger

/**
 * appId scopes the query, count, insert and remove requests to one app; context is used only to
 * reach the ContentResolver.
 */
internal class TrackEventDaoProviderImpl(
    private val appId: Long,
    private val context: Context
) : TrackEventDao {

    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        // runCatching is inline, so the return statements inside leave queryEvent directly; the
        // final return null is reached only after an exception.
        runCatching {
            val response = context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "queryEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putLong("startIndex", startIndex)
                    putInt("limit", limit)
                    putInt("dataType", dataType)
                    putInt("eventNetType", TrackEventUtils.getEventNetTypeByClazz(clazz))
                    putInt("uploadType", TrackEventUtils.getUploadTypeByClazz(clazz))
                    putInt("eventCacheStatus", eventCacheStatus)
                }
            )
            // A null reply or a missing "queryData" key falls through to the return null below.
            response?.getStringArrayListSafely("queryData")?.let {
                // An empty list from the provider becomes null, not an empty list.
                if (it.isEmpty()) {
                    return null
                }
                return mutableListOf<ITrackEvent>().apply {
                    it.forEach {
                        // Strings that fromJson cannot parse are dropped, so 3 strings with one
                        // bad entry give 2 events, and all bad entries give an empty list rather
                        // than null.
                        TrackEventUtils.fromJson(it)?.let {
                            add(it)
                        }
                    }
                }
            }
            return null
        }.onFailure {
            logger.d("TrackEventDaoProviderImpl", "queryEvent: error=$it")
        }
        return null
    }

    /**
     * Sends dataType as -1 through the five-argument overload; everything else, including failure
     * handling, is shared with it.
     */
    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? = queryEvent(startIndex, limit, -1, eventCacheStatus, clazz)


    /**
     * The result is the "count" int from the reply; a null reply or a thrown exception gives 0.
     */
    override fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int {
        runCatching {
            context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "queryEventCount",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putInt("dataType", dataType)
                    putInt("eventNetType", TrackEventUtils.getEventNetTypeByClazz(clazz))
                    putInt("uploadType", TrackEventUtils.getUploadTypeByClazz(clazz))
                }
            )?.let {
                return it.getIntSafely("count")
            }
        }.onFailure {
            logger.d("TrackEventDaoProviderImpl", "queryEventCount: error=$it")
        }
        return 0
    }

    /**
     * Every event is serialised before the call, so an exception in toJson sends nothing and
     * returns 0; otherwise the provider's "count" is returned as is.
     */
    override fun insertEvent(data: List<ITrackEvent>): Int {
        runCatching {
            val eventList = arrayListOf<String>().apply {
                data.forEach {
                    add(TrackEventUtils.toJson(it).toString())
                }
            }
            context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "insertEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putStringArrayList("eventList", eventList)
                }
            )?.let {
                return it.getIntSafely("count")
            }
        }.onFailure {
            logger.d("TrackEventDaoProviderImpl", "insertEvent: error=$it")
        }
        return 0
    }

    /**
     * Sends the full JSON of each event, in the same form as insertEvent, rather than row ids;
     * returns the provider's "count" or 0.
     */
    override fun removeEvent(data: List<ITrackEvent>): Int {
        runCatching {
            val eventList = arrayListOf<String>().apply {
                data.forEach {
                    add(TrackEventUtils.toJson(it).toString())
                }
            }
            context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "removeEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putStringArrayList("eventList", eventList)
                }
            )?.let {
                return it.getIntSafely("count")
            }
        }.onFailure {
            logger.d("TrackEventDaoProviderImpl", "removeEvent: error=$it")
        }
        return 0
    }

    /**
     * Rows are picked by the "_id" long array together with dataType and the two class-derived
     * ints; the new status goes under eventCacheStatus.
     */
    override fun updateEventCacheStatus(
        ids: List<Long>,
        eventCacheStatus: Int,
        dataType: Int,
        clazz: Class<out ITrackEvent>
    ): Int {
        runCatching {
            context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "updateEventCacheStatus",
                null,
                Bundle().apply {
                    putLongArray("_id", ids.toLongArray())
                    putInt("dataType", dataType)
                    putInt("eventCacheStatus", eventCacheStatus)
                    putInt("eventNetType", TrackEventUtils.getEventNetTypeByClazz(clazz))
                    putInt("uploadType", TrackEventUtils.getUploadTypeByClazz(clazz))
                }
            )?.let {
                return it.getIntSafely("count")
            }
        }.onFailure {
            logger.d("TrackEventDaoProviderImpl", "updateEventCacheStatus: error=$it")
        }
        return 0
    }

    companion object
}
