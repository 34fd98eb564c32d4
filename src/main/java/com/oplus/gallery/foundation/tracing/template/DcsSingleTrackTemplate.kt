/*
 * A SingleTrackTemplate that also carries a client timestamp, serialized under "clientTimeStamp".
 * It is set when the template is created and refreshed on every pack.
 */
package com.oplus.gallery.foundation.tracing.template

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.tracing.TrackEntry

/**
 * 适用于DCS规范的打点模板
 */
open class DcsSingleTrackTemplate : SingleTrackTemplate() {

    /**
     * 字段内容为打点上报的当前的客户端的时间戳
     */
    @SerializedName("clientTimeStamp")
    private var clientTimeStamp: Long = System.currentTimeMillis()

    /**
     * clientTimeStamp is set each time an entry is packed.
     */
    override fun pack(trackId: String, type: String, event: String, entry: Map<String, Any?>): TrackEntry {
        // The value belongs to the template, not the entry, so the latest pack overwrites earlier
        // ones.
        clientTimeStamp = System.currentTimeMillis()
        return super.pack(trackId, type, event, entry)
    }
}
