// Stand-in for the tracking SDK's test-device entry of the remote config: the ids one test device
// is known by, read from the config's JSON array (entries that are not objects are skipped).
package com.oplus.nearx.track.internal.remoteconfig

import org.json.JSONArray

data class DeviceInfo(
    val imei: String = "",
    val duid: String = "",
    val ouid: String = "",
    val customClientId: String = ""
) {
    companion object {
        @JvmStatic
        fun jsonArrayToList(jsonData: String): List<DeviceInfo> {
            val array = runCatching { JSONArray(jsonData) }.getOrNull() ?: return emptyList()
            val list = ArrayList<DeviceInfo>()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                list.add(
                    DeviceInfo(
                        item.optString("imei"),
                        item.optString("duid"),
                        item.optString("ouid"),
                        item.optString("customClientId")
                    )
                )
            }
            return list
        }
    }
}
