/*
 * Declares the contract both inner-test styles follow, plus a shared helper that pulls one named
 * section out of a combined JSON config. The helper parses the whole text, takes the object under
 * the given key and maps it to InnerJsonEntry. The implementations pass the config text, not a
 * file path, as loadConfig's argument.
 */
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
    // Any failure, such as invalid JSON, a missing key or a mapping error, is logged and becomes a
    // null result instead of an exception.
    val entry = try {
        val jsonObject = JSONObject(jsonStr)
        val typeObject = jsonObject.getJSONObject(type)
        val typeJsonStr = typeObject.toString()
        JsonUtil.fromJson(typeJsonStr, InnerJsonEntry::class.java)
    } catch (e: Exception) {
        GLog.e(TAG, "[parseInnerStyleConfig] failed! e=$e")
        null
    }
    GLog.d(TAG, "[parseInnerStyleConfig]:type->$type")
    return entry
}

interface IAiFilterInnerStyle {
    /**
     * 本地资源文件的当前版本号
     */
    val currentVersion: Int

    /**
     * 是否需要升级
     */
    val isUpgrade: Boolean

    /**
     * 加载本地资源文件
     *
     * @param path 本地资源文件所在的路径
     * @return 返回风格资源对象
     */
    fun loadConfig(path: String): InnerJsonEntry?

    /**
     * 加载配置文件结束的回调方法
     *
     * @param succeed 是否成功，true 代表成功，否则失败
     */
    fun onLoadEnd(succeed: Boolean)
}
