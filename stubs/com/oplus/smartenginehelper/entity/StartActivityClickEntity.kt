// Stand-in for the outside card-engine's "start an activity on click" description: the intent's
// package, action, category, data, type, extras and flags, written as JSON.
package com.oplus.smartenginehelper.entity

import org.json.JSONObject

open class StartActivityClickEntity {
    var packageName: String? = null
    var action: String? = null
    var category: String? = null
    var intentType: String? = null
    private var data: String? = null
    private val params = LinkedHashMap<String, String>()
    private var flags = 0

    fun setData(data: String?) {
        this.data = data
    }

    fun setParams(key: String, value: String) {
        params[key] = value
    }

    fun addFlag(flag: Int) {
        flags = flags or flag
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("type", "activity")
        put("packageName", packageName)
        put("action", action)
        put("category", category)
        put("data", data)
        put("intentType", intentType)
        put("params", JSONObject(params as Map<*, *>))
        put("flags", flags)
    }
}
