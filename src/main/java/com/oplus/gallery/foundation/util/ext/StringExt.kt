package com.oplus.gallery.foundation.util.ext

import android.text.TextUtils
import kotlin.text.Regex
import kotlin.ranges.LongRange

/**
 * 在指定内容[content]的两边加上括号，得到新的字符串
 * @param content [String]
 * @return [String]
 */
internal fun bracket(content: String): String = "($content)"

/**
 * [bracket] in the extension form 9 callers use.
 */
@JvmName("bracketOf")
internal fun String.bracket(): String = bracket(this)

/**
 * 带有括号的返回新的string
 * @receiver [StringBuilder]
 * @param block    [Function1]
 * @return [StringBuilder]
 */
internal inline fun StringBuilder.appendBracket(block: StringBuilder.() -> Unit): StringBuilder {
    append("(")
    block()
    append(")")
    return this
}

/**
 * 带有括号的返回新的string
 * @param block    [Function1]
 * @return [String]
 */
internal inline fun bracket(block: StringBuilder.() -> Unit): String = StringBuilder().run {
    append("(")
    block()
    // The closing bracket is appended after the block runs, so everything the block appends sits
    // inside the brackets.
    return@run append(")").toString()
}

/**
 * 按逗号拆分字符串为列表，字符串为空时返回null
 */
fun String.convertStringToList(): List<String>? {
    // Only an empty string returns null. A blank " " becomes [" "], and "a,,b" becomes ["a", "",
    // "b"] with no trimming.
    if (TextUtils.isEmpty(this)) {
        return null
    }
    return split(",").toList()
}

/**
 * 插入字符串,并返回新的Str，其中的修改不会影响原有的字符串
 * @receiver [String]
 * @param index [Int]
 * @param string  [String]
 * @return [String]
 */
fun String.insert(index: Int, string: String): String =
    substring(0, index) + string + substring(index, length)

/**
 * 加上单引号得到新的字符串
 * @param content [String]
 * @return [String]
 */
internal fun quote(content: String): String = "'$content'"

/**
 * "*" allows zero digits, so an empty string also returns true.
 */
internal fun String.isPureNum() = matches("^[0-9]*$".toRegex())

internal fun String.containsNumber() = contains("[0-9]".toRegex())

/**
 * 判断是否是int或者long，但没有方法处理多余数字
 * @receiver [String]
 * @return [Boolean]
 */
fun String.isIntOrLong(): Boolean = matches(Regex("^-?\\d+$"))


/**
 * 将形如"a..b"的字符串转化为[LongRange]
 * @receiver [String]
 * @return [LongRange]
 */
public fun String.toLongRange(): LongRange =
    split("..").let {
        // "1..5" gives 1..5. "1..2..3" splits into three parts and throws. A non-numeric part such
        // as " 1" throws from toLong.
        if (it.size == 2) {
            it[0].toLong()..it[1].toLong()
        } else {
            throw IllegalArgumentException("Not range!")
        }
    }

public inline fun String.toLongSafely(): Long? {
    if (isEmpty()) {
        return null
    }
    // Surrounding whitespace is trimmed, so " 42 " parses as 42. Overflow or other bad text yields
    // null through runCatching.
    val str = trim()
    if (str.isEmpty()) {
        return null
    }
    return kotlin.runCatching {
        str.toLong()
    }.getOrNull()
}
