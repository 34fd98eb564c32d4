// Stand-in for the tracking SDK's event store interface, as the first commit's TrackEventDaoImpl
// (own process, TapDatabase) and TrackEventDaoProviderImpl (other processes, via the provider)
// implement it. dataType -1 = every data kind.
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent

interface TrackEventDao {
    fun insertEvent(data: List<ITrackEvent>): Int
    fun removeEvent(data: List<ITrackEvent>): Int
    fun queryEvent(startIndex: Long, limit: Int, eventCacheStatus: Int, clazz: Class<out ITrackEvent>): List<ITrackEvent>?
    fun queryEvent(
        startIndex: Long, limit: Int, dataType: Int, eventCacheStatus: Int, clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>?
    fun updateEventCacheStatus(ids: List<Long>, eventCacheStatus: Int, dataType: Int, clazz: Class<out ITrackEvent>): Int
    fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int
}
