// Stand-in for the tracking SDK's event record on its way to the upload: group and id, the event's
// JSON fields as text, its upload mode, data kind and network, the header switch and track type
// of its rule, its cache status and the sample intervals of its rule.
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType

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
)
