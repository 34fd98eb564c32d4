// Stand-in for the outside card-engine's layout coder: records the changes to a card's views as a
// JSON array of {id, type, key: value} entries (see SliverUtils), which the card host renders.
package com.oplus.smartenginehelper.dsl

import com.oplus.smartenginehelper.entity.AnimEntity
import com.oplus.smartenginehelper.entity.StartActivityClickEntity
import com.oplus.smartenginehelper.sliver.SliverUtils
import org.json.JSONArray
import org.json.JSONObject

open class DSLCoder {
    val jsonArray = JSONArray()

    private fun set(id: String, type: String, key: String, value: Any) {
        var found = false
        for (i in 0 until jsonArray.length()) {
            if (jsonArray.optJSONObject(i)?.optString("id") == id) {
                found = true
                break
            }
        }
        if (!found) jsonArray.put(JSONObject().put("id", id).put("type", type))
        SliverUtils.tryReplaceOrAdd(jsonArray, id, key, value)
    }

    fun setImageViewResource(id: String, uri: String) = set(id, "ImageView", "src", uri)

    fun setImageViewResource(id: String, resId: Int) = set(id, "ImageView", "src", resId)

    fun setTextViewText(id: String, text: String) = set(id, "TextView", "text", text)

    fun setTextViewTextSize(id: String, size: Int) = set(id, "TextView", "textSize", size)

    fun setVisibility(id: String, visibility: Int) = set(id, "View", "visibility", visibility)

    fun setTranslationX(id: String, translationX: Float) = set(id, "View", "translationX", translationX.toDouble())

    fun setAnim(id: String, anim: AnimEntity) = set(id, "View", "anim", anim.toJson())

    fun setOnClickStartActivity(id: String, entity: StartActivityClickEntity) = set(id, "View", "onClick", entity.toJson())

    override fun toString(): String = jsonArray.toString()
}
