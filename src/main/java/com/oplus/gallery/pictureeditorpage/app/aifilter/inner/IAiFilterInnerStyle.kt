package com.oplus.gallery.pictureeditorpage.app.aifilter.inner

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.InnerJsonEntry
import org.json.JSONObject

private const val TAG = "IAiFilterInnerStyle"

/**
 * 解析内测样式配置文件
 * @param jsonStr
 * @param type
 * @return InnerJsonEntry?
 */
fun parseInnerStyleConfig(jsonStr: String, type: String): InnerJsonEntry? {
    // A malformed string, a missing type key or a mapping exception is logged and becomes null
    // instead of propagating.
    val entry = try {
        val jsonObject = JSONObject(jsonStr)
        val typeObject = jsonObject.getJSONObject(type)
        // Only the type's sub-object is mapped into the entry.
        val typeJsonStr = typeObject.toString()
        JsonUtil.fromJson(typeJsonStr, InnerJsonEntry::class.java)
    } catch (e: Exception) {
        GLog.e(TAG, "[parseInnerStyleConfig] failed! e=$e")
        null
    }
    GLog.d(TAG, "[parseInnerStyleConfig]:type->$type")
    return entry
}
