// Stand-in for the tracking SDK's event helpers: which upload queue (network and upload mode) an
// event table stands for, and the JSON form in which events cross to the tracking process.
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import org.json.JSONException
import org.json.JSONObject

object TrackEventUtils {
    private const val KEY_CLASS = "class"

    @JvmStatic
    fun getEventNetTypeByClazz(clazz: Class<out ITrackEvent>): Int = when (clazz) {
        TrackEventWifi::class.java, TrackEventHashWifi::class.java -> EventNetType.NET_TYPE_WIFI.value()
        else -> EventNetType.NET_TYPE_ALL_NET.value()
    }

    @JvmStatic
    fun getUploadTypeByClazz(clazz: Class<out ITrackEvent>): Int = when (clazz) {
        TrackEventRealTime::class.java -> UploadType.REALTIME.value()
        TrackEventHashAllNet::class.java, TrackEventHashWifi::class.java -> UploadType.HASH.value()
        else -> UploadType.TIMING.value()
    }

    @JvmStatic
    fun toJson(event: ITrackEvent): JSONObject = JSONObject().apply {
        put(KEY_CLASS, event.javaClass.simpleName)
        put("_id", event._id)
        put("data", event.data)
        put("data_type", event.dataType)
        put("event_time", event.eventTime)
        put("event_cache_status", event.eventCacheStatus)
    }

    /** The event that [text] describes; null when it is no event's JSON. */
    @JvmStatic
    fun fromJson(text: String): ITrackEvent? = try {
        val json = JSONObject(text)
        val event: ITrackEvent? = when (json.optString(KEY_CLASS)) {
            TrackEventAllNet::class.java.simpleName -> TrackEventAllNet()
            TrackEventWifi::class.java.simpleName -> TrackEventWifi()
            TrackEventHashAllNet::class.java.simpleName -> TrackEventHashAllNet()
            TrackEventHashWifi::class.java.simpleName -> TrackEventHashWifi()
            TrackEventRealTime::class.java.simpleName -> TrackEventRealTime()
            else -> null
        }
        event?.apply {
            _id = json.optLong("_id")
            data = json.optString("data")
            dataType = json.optInt("data_type")
            eventTime = json.optLong("event_time")
            eventCacheStatus = json.optInt("event_cache_status")
        }
    } catch (e: JSONException) {
        null
    }
}
