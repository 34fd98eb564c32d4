/*
 * Updates the objects in a JSON array whose "id" matches. Usually it sets the key. For "onClick"
 * the value goes into an array instead: it replaces the first item with type "activity", or is
 * appended when there is none.
 */
package com.oplus.smartenginehelper.sliver

import org.json.JSONArray
import org.json.JSONException

/**
 * @ClassName: SliverUtils
 * @Description:卡片相关工具方法
 */
object SliverUtils {
    @Throws(JSONException::class)
    fun tryReplaceOrAdd(
        jsonArray: JSONArray, id: String, key: String, value: Any
    ) {
        for (i in 0 until jsonArray.length()) {
            //TODO:支持json为string、array类型
            val jsonObject = jsonArray.optJSONObject(i) ?: continue
            // getString throws JSONException when an object has no "type" key. That aborts the
            // loop, and objects already matched stay changed.
            jsonObject.getString("type")
            if (id == jsonObject.optString("id")) {
                if ("onClick" == key) {
                    val subArray = jsonObject.optJSONArray(key)
                    if (subArray != null) {
                        // -1 means no activity item. For example, [{type:toast},{type:activity}]
                        // gives index 1, so the value overwrites position 1 instead of being
                        // appended.
                        var index = -1
                        for (j in 0 until subArray.length()) {
                            val item = subArray.optJSONObject(j)
                            if (item != null && "activity" == item.optString("type")) {
                                index = j
                                break
                            }
                        }
                        if (index == -1) {
                            subArray.put(value)
                        } else {
                            subArray.put(index, value)
                        }
                    } else {
                        val intentArray = JSONArray()
                        intentArray.put(value)
                        jsonObject.put(key, intentArray)
                    }
                } else {
                    jsonObject.put(key, value)
                }

            }
        }
    }

}
