// Stand-in for the network SDK's statistics adapter: collects key/values and hands them to the
// host's StatisticCallback when there is one, else writes them to the local log.
package com.heytap.nearx.net.track

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import org.json.JSONObject

abstract class TrackAdapter {
    protected val data: MutableMap<String, String?> = LinkedHashMap()

    open fun add(key: String, value: String?): TrackAdapter {
        data[key] = value
        return this
    }

    /** A value read now from its supplier (null when there is none). */
    fun add(key: String, supplier: (() -> String)?): TrackAdapter = add(key, supplier?.invoke())

    abstract fun track(appId: Int, categoryId: String, eventId: String)

    companion object {
        @JvmStatic
        fun create(context: Context, callback: StatisticCallback?, logger: Logger): TrackAdapter =
            CallbackTrackAdapter(context, callback, logger)
    }

    private class CallbackTrackAdapter(
        private val context: Context,
        private val callback: StatisticCallback?,
        private val logger: Logger
    ) : TrackAdapter() {
        override fun track(appId: Int, categoryId: String, eventId: String) {
            val map = data.mapValues { it.value.orEmpty() }
            logger.d("TrackAdapter", "track $appId/$categoryId/$eventId $map")
            callback?.recordCustomEvent(context, appId, categoryId, eventId, map)
            data.clear()
        }
    }
}

fun Map<String, String?>.toJSONObject(): JSONObject {
    val json = JSONObject()
    for ((key, value) in this) {
        json.put(key, value ?: "")
    }
    return json
}
