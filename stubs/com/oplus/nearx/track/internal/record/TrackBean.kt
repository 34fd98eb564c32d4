// Stand-in for the tracking SDK's event record on its way to the upload: group and id, the event's
// JSON fields as text, its upload mode, data kind and network, the header switch and track type
// of its rule, its cache status and the sample intervals of its rule.
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import org.json.JSONObject

data class TrackBean @JvmOverloads constructor(
    var event_group: String = "",
    var event_id: String = "",
    var event_info: String = "{}",
    var upload_type: Int = UploadType.TIMING.value(),
    var data_type: Int = DataType.BIZ.value(),
    var event_sample_intervals: String = "",
    var head_switch: Int = 0,
    var track_type: Int = 0,
    var event_cache_status: Int = 0,
    var event_net_type: EventNetType = EventNetType.NET_TYPE_ALL_NET
) {
    companion object {
        /** The bean as JSON, for handing it to the tracking process through a Bundle. */
        @JvmStatic
        fun toJsonWhenRemote(bean: TrackBean): JSONObject = JSONObject().apply {
            put("event_group", bean.event_group)
            put("event_id", bean.event_id)
            put("event_info", bean.event_info)
            put("upload_type", bean.upload_type)
            put("data_type", bean.data_type)
            put("event_sample_intervals", bean.event_sample_intervals)
            put("head_switch", bean.head_switch)
            put("track_type", bean.track_type)
            put("event_cache_status", bean.event_cache_status)
            put("event_net_type", bean.event_net_type.value())
        }

        /** The bean that toJsonWhenRemote wrote. */
        @JvmStatic
        fun fromJsonWhenRemote(json: JSONObject): TrackBean = TrackBean(
            json.optString("event_group"),
            json.optString("event_id"),
            json.optString("event_info", "{}"),
            json.optInt("upload_type", UploadType.TIMING.value()),
            json.optInt("data_type", DataType.BIZ.value()),
            json.optString("event_sample_intervals"),
            json.optInt("head_switch"),
            json.optInt("track_type"),
            json.optInt("event_cache_status"),
            EventNetType.values().firstOrNull { it.value() == json.optInt("event_net_type") }
                ?: EventNetType.NET_TYPE_ALL_NET
        )
    }
}
