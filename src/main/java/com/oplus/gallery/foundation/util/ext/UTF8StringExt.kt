/*
 * Reads and writes a javolution Struct.UTF8String field, logging any exception at error level
 * instead of throwing; a failed read returns null.
 */
package com.oplus.gallery.foundation.util.ext

import android.text.TextUtils
import com.oplus.gallery.foundation.util.debug.GLog
import javolution.io.Struct.UTF8String

/**
 * 从[UTF8String]中获取字符串（若底层的 UTF-8 字节存在乱码则可能会出现问题）
 * @receiver [UTF8String]
 * @return [String?]
 */
fun UTF8String.getString(): String? {
    return runCatching {
        // Its result is discarded; the return below leaves getString with get() directly.
        toString()
        return get()
    }.onFailure {
        GLog.e(TAG, 3, "getString error message is : ${it.message}")
    }.getOrNull()
}

/**
 * 向[UTF8String]中设定字符串（若字符串不是 UTF-8 编码则可能会出错）
 * @receiver [UTF8String]
 * @param string [String]
 */
fun UTF8String.setString(string: String) {
    // Empty input writes nothing, so the field keeps its current content.
    if (TextUtils.isEmpty(string)) {
        return
    }
    runCatching {
        set(string)
    }.onFailure {
        GLog.e(TAG, 3, "setString,error string is $string")
        GLog.e(TAG, 3, "setString error message is : ${it.message}")
    }
}

private const val TAG = "UTF8StringExt"
