// Stand-in for the tracking SDK's balance record codec: a record as JSON (id, event time, created
// and uploaded counts) and back; text that isn't such JSON gives null.
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import org.json.JSONObject

object BalanceUtils {
    @JvmStatic
    fun toJson(balance: IBalanceCompleteness): JSONObject = JSONObject().apply {
        put("_id", balance._id)
        put("eventTime", balance.eventTime)
        put("createNum", balance.createNum)
        put("uploadNum", balance.uploadNum)
    }

    private inline fun <T> parse(json: String, make: (Long, Long, Long, Long) -> T): T? = runCatching {
        val obj = JSONObject(json)
        make(obj.optLong("_id"), obj.getLong("eventTime"), obj.optLong("createNum"), obj.optLong("uploadNum"))
    }.getOrNull()

    @JvmStatic
    fun fromJson(json: String): BalanceCompleteness? = parse(json, ::BalanceCompleteness)

    @JvmStatic
    fun fromHashJson(json: String): BalanceHashCompleteness? = parse(json, ::BalanceHashCompleteness)

    @JvmStatic
    fun fromRealTimeJson(json: String): BalanceRealtimeCompleteness? = parse(json, ::BalanceRealtimeCompleteness)
}
