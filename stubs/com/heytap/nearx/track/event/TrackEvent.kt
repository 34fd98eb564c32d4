// Stand-in for the older tracking SDK's event: category, id and fields, committed to a module's
// context.
package com.heytap.nearx.track.event

import com.heytap.nearx.track.TrackContext

class TrackEvent(val category: String, val eventId: String) {
    val fields: MutableMap<String, Any?> = LinkedHashMap()

    fun add(key: String, value: Any?): TrackEvent = apply { fields[key] = value }

    fun commit(context: TrackContext) {
        context.commit(this)
    }
}
