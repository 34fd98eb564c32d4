package com.oplus.gallery.foundation.util.text

import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.util.debug.GLog

import kotlin.jvm.JvmStatic

object CustomInfoTextUtil {

    private const val TAG: String = "CustomInfoTextUtil"

    /**
     * 返回字符串的字符数（数字、字母和空白字符算1个，其他字符算2个）
     */
    @JvmStatic
    fun getCharCount(str: String): Int {
        var charCount = 0
        for (c in str.toCharArray()) {
            // Counts UTF-16 units, so "ab 中" gives 1+1+1+2 = 5, and each half of a surrogate pair
            // adds 2.
            charCount += if (isDigitOrLetter(c) || Character.isWhitespace(c)) 1 else 2
        }
        return charCount
    }

    /**
     * 判断是否是数字或字母
     */
    @JvmStatic
    fun isDigitOrLetter(c: Char): Boolean {
        return c in '0'..'9' || c in 'a'..'z' || c in 'A'..'Z'
    }

    /**
     * 字符串转成unicode
     */
    @JvmStatic
    fun stringToUnicode(string: String): String? {
        val unicode = StringBuffer()
        for (c in string.toCharArray()) {
            val hex: String = Integer.toHexString(c.code)
            unicode.append(LogTextBuilderUtils.newLogBuilder("\\u").append(hex).toString())
        }
        return unicode.toString()
    }

    /**
     * unicode转成字符串
     */
    @JvmStatic
    fun unicodeToString(string: String): String? {
        val unicode = StringBuffer()
        try {
            val hex: List<String> = string.split("\\u")
            val hexSize = hex.size
            for (i in 1 until hexSize) {
                unicode.append(hex[i].toInt(16).toChar())
            }
        } catch (throwable: Throwable) {
            GLog.w(TAG, LogStringHelper.appendThrowableMessage(throwable, LogTextBuilderUtils.newLogBuilder("unicodeToString, fail: ")))
        }
        return unicode.toString()
    }
}
