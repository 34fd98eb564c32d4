/*
 * Decides whether a support list and an extension list share an entry, ignoring case, and returns
 * "1" if they do and "0" otherwise. The input holds both lists separated by "_:_". The first part
 * is a JSON string array and the second a "_,_"-separated list. Both parsed lists are memoized in
 * CacheDBCustomFuncManager.cache under their raw text, so a repeated input skips JSON parsing and
 * splitting.
 */
package com.oplus.aiunit.vision

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.database.util.CacheDBCustomFuncManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import java.util.function.UnaryOperator

/**
 * 判断支持列表与扩展名列表是否有交集（忽略大小写），有则返回"1"，否则返回"0"
 */
object CustomFuncMatchOperator : UnaryOperator<String?> {

    override fun apply(t: String?): String? {
        var result = "0"
        val match = t as String?
        if (!match.isNullOrEmpty()) {
            // Example: ["mp4"]_:_MKV_,_mp4 gives the JSON array and MKV_,_mp4, which yields "1".
            // Input with no second part stays "0", and any parts after the second are ignored.
            val splitList = match.split("_:_")
            if (splitList.count() > 1) {
                val supportList = splitList[0]
                var cacheSupportList = CacheDBCustomFuncManager.cache[supportList]
                if (cacheSupportList == null) {
                    cacheSupportList = if (TextUtils.isEmpty(supportList)) {
                        emptyList()
                    } else {
                        // 支持列表为json数组，解析失败时按空列表处理
                        val parseResult = runCatching {
                            JsonUtil.fromJson<List<String>>(
                                supportList,
                                object : TypeToken<List<String>>() {}.type
                            ) ?: emptyList()
                        }
                        if (parseResult.exceptionOrNull() != null) {
                            GLog.e("CacheDBCustomFuncManager") { "fromJson failed, json=$supportList" }
                        }
                        parseResult.getOrDefault(emptyList())
                    }
                    // Empty lists, including those from failed parses, are not cached, so such
                    // input is parsed again on every call.
                    if (cacheSupportList.isNotEmpty()) {
                        CacheDBCustomFuncManager.cache.put(supportList, cacheSupportList)
                    }
                }
                if (cacheSupportList.isNotEmpty()) {
                    val videoExtension = splitList[1]
                    var videoExtensionList = CacheDBCustomFuncManager.cache[videoExtension]
                    if (videoExtensionList == null) {
                        videoExtensionList = videoExtension.split("_,_")
                        if (videoExtensionList.isNotEmpty()) {
                            CacheDBCustomFuncManager.cache.put(videoExtension, videoExtensionList)
                        }
                    }
                    if (videoExtensionList.isNotEmpty()) {
                        for (videoExtensionStr in videoExtensionList) {
                            // Stops at the first case-insensitive match; for example, "MP4" in the
                            // support list matches extension "mp4".
                            if (cacheSupportList.any {
                                    it.equals(videoExtensionStr, true)
                                }) {
                                result = "1"
                                break
                            }
                        }
                    }
                }
            }
        }
        return result
    }
}
