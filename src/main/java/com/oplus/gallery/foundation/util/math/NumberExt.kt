/*
 * Extension helpers that test whether a string parses as a number, parse it with a fallback
 * default, or turn a Boolean into 1 or 0.
 */
package com.oplus.gallery.foundation.util.math

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 判断该字符串是否为double类型
 */
fun String.isDouble() = toDoubleOrNull() != null

/**
 * 判断该字符串是否为float类型
 */
fun String.isFloat() = toFloatOrNull() != null

/**
 * 判断该字符串是否为int类型
 */
fun String.isInt() = toIntOrNull() != null

/**
 * 判断该字符串是否为long类型
 */
fun String.isLong() = toLongOrNull() != null

/**
 * 转换为int，失败会返回默认值default
 */
fun String.parseIntSafely(default: Int): Int {
    // runCatching traps any failure, such as "12a" or "2147483648" (which overflows Int), and the
    // call then returns default instead of throwing.
    return runCatching {
        toInt()
    }.onFailure {
        GLog.e("parseIntSafely error", it)
    }.getOrDefault(default)
}

/**
 * 转换为long，失败会返回默认值default
 */
fun String.parseLongSafely(default: Long): Long {
    return runCatching {
        toLong()
    }.onFailure {
        GLog.e("parseLongSafely error", it)
    }.getOrDefault(default)
}

/**
 *Boolean 转 int， 若是true，转1，false转0。
 * @return [Int] 表示true或false的int值
 */
fun Boolean.toInt(): Int {
    return if (this) {
        1
    } else {
        0
    }
}
