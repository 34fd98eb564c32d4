package com.oplus.gallery.foundation.util.ext

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 当前对象为空时打印log，并返回当前对象
 * @param tag [String]
 * @return [T?]
 */
internal fun <T> T?.getOrLog(tag: String = "getOrLog"): T? = also {
    // This only logs. The receiver is returned as it is in both cases, so the call can be chained.
    if (this == null) {
        GLog.w(tag, "getOrLog: $tag is null.")
    }
}

/**
 * 当前对象不为空时执行[func]，其结果不为null则返回该结果，否则返回当前对象
 * @param func [Function1]
 * @receiver [T?]
 * @return [T?]
 */
fun <T> T?.takeUnlessOtherNotNull(func: T.() -> T?): T? = if (null != this) func() ?: this else null
