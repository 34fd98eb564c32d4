// Stand-in for the tracking SDK's balance upload request of one app: the JSON body with the app id
// and the balance records.
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import com.oplus.nearx.track.internal.utils.BalanceUtils
import org.json.JSONArray
import org.json.JSONObject

class BalanceUploadRequest(val appId: Long) {
    fun body(records: List<IBalanceCompleteness>): JSONObject = JSONObject().apply {
        put("appId", appId)
        put("balance", JSONArray().apply { records.forEach { put(BalanceUtils.toJson(it)) } })
    }
}
