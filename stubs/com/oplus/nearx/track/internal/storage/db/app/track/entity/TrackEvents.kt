// Stand-in for the tracking SDK's stored events, one TapDatabase table per upload queue (all
// networks, Wi-Fi only, hashed sample on all networks / Wi-Fi, at once): the row id, the event's
// JSON text, its data kind, when it was recorded and its cache status (columns as the DAO's SQL
// names them).
package com.oplus.nearx.track.internal.storage.db.app.track.entity

import com.heytap.baselib.database.annotation.DbFiled

interface ITrackEvent {
    var _id: Long
    var data: String
    var dataType: Int
    var eventTime: Long
    var eventCacheStatus: Int
}

class TrackEventAllNet(
    override var _id: Long = 0,
    override var data: String = "",
    @field:DbFiled("data_type") override var dataType: Int = 0,
    @field:DbFiled("event_time") override var eventTime: Long = 0,
    @field:DbFiled("event_cache_status") override var eventCacheStatus: Int = 0
) : ITrackEvent

class TrackEventWifi(
    override var _id: Long = 0,
    override var data: String = "",
    @field:DbFiled("data_type") override var dataType: Int = 0,
    @field:DbFiled("event_time") override var eventTime: Long = 0,
    @field:DbFiled("event_cache_status") override var eventCacheStatus: Int = 0
) : ITrackEvent

class TrackEventHashAllNet(
    override var _id: Long = 0,
    override var data: String = "",
    @field:DbFiled("data_type") override var dataType: Int = 0,
    @field:DbFiled("event_time") override var eventTime: Long = 0,
    @field:DbFiled("event_cache_status") override var eventCacheStatus: Int = 0
) : ITrackEvent

class TrackEventHashWifi(
    override var _id: Long = 0,
    override var data: String = "",
    @field:DbFiled("data_type") override var dataType: Int = 0,
    @field:DbFiled("event_time") override var eventTime: Long = 0,
    @field:DbFiled("event_cache_status") override var eventCacheStatus: Int = 0
) : ITrackEvent

class TrackEventRealTime(
    override var _id: Long = 0,
    override var data: String = "",
    @field:DbFiled("data_type") override var dataType: Int = 0,
    @field:DbFiled("event_time") override var eventTime: Long = 0,
    @field:DbFiled("event_cache_status") override var eventCacheStatus: Int = 0
) : ITrackEvent
