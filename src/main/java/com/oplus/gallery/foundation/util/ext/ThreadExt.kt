/*
 * Blocks on a Future's get, logging any exception at error level and returning null instead.
 */
package com.oplus.gallery.foundation.util.ext

import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.Future

/**
 * 获取[Future]的结果，异常时打印log并返回null
 */
internal fun <V> Future<V>.getOrNull(): V? = runCatching { get() }
    .onFailure { GLog.e(TAG, "future get error", it) }
    .getOrNull()

private const val TAG = "ThreadExt"
