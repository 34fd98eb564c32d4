/*
 * Integer codes for an event's cache status, used as the eventCacheStatus value.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.entity

internal object EventCacheStatus {

    internal const val EVENT_CACHE_STATUS_NOT_VERIFY: Int = 0

    internal const val EVENT_CACHE_STATUS_UPLOAD: Int = 1

    internal const val EVENT_CACHE_STATUS_ABANDON: Int = -1

}
