// Stand-in for the tracking SDK's shared rows: an app tracked on this device (AppIds) and an app's
// settings (AppConfig: its custom header JSON), with the JSON form in which they cross to the
// tracking process.
package com.oplus.nearx.track.internal.storage.db.common.entity

import org.json.JSONObject

data class AppIds(
    var appId: Long = 0,
    var createTime: Long = 0
) {
    companion object {
        @JvmStatic
        fun toJson(appIds: AppIds): JSONObject = JSONObject().apply {
            put("appId", appIds.appId)
            put("createTime", appIds.createTime)
        }

        @JvmStatic
        fun fromJson(text: String): AppIds = JSONObject(text).let {
            AppIds(it.optLong("appId"), it.optLong("createTime"))
        }
    }
}

data class AppConfig(
    var appId: Long = 0,
    var customHead: String = ""
) {
    companion object {
        @JvmStatic
        fun toJson(appConfig: AppConfig): JSONObject = JSONObject().apply {
            put("appId", appConfig.appId)
            put("customHead", appConfig.customHead)
        }

        /** Throws org.json.JSONException for text that is no JSON object. */
        @JvmStatic
        fun fromJson(text: String): AppConfig = JSONObject(text).let {
            AppConfig(it.optLong("appId"), it.optString("customHead"))
        }
    }
}
