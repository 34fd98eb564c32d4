/*
 * Lists the suffixes that mark a fast-capture file name, with boolean checks on each. Each check
 * compares this value's suffix with a constant's suffix, ignoring case, rather than comparing the
 * enum values themselves. get() turns a parsed suffix back into a value.
 */
package com.oplus.gallery.foundation.fastcapture

/**
 * 快拍类型
 * - TMP("tmp")
 * - QUICK("quick")
 * - DJQUICK("djquick")
 * - ORIGINAL("")
 */
enum class FastCaptureFormat(var suffix: String) {
    /**
     * DJQUICK counts as QUICK and so as a fast capture too, because isQuick accepts both suffixes.
     */
    TMP(suffix = "tmp"), QUICK(suffix = "quick"), DJQUICK(suffix = "djquick"), ORIGINAL("");

    /**
     * 是否是djquick快拍
     * @return 是返回true
     */
    val isDJQuick
        get() = DJQUICK.suffix.equals(suffix, ignoreCase = true)

    /**
     * 是否是快拍 包含tmp, quick
     * @return 是返回true
     */
    val isFastCapture
        get() = isTmp || isQuick

    /**
     * 是否是原始快拍
     * @return 是返回true
     */
    val isOriginal
        get() = ORIGINAL.suffix.equals(suffix, ignoreCase = true)

    /**
     * 是否是快拍 包含quick, djquick
     * @return 是返回true
     */
    val isQuick
        get() = QUICK.suffix.equals(suffix, ignoreCase = true) || DJQUICK.suffix.equals(suffix, ignoreCase = true)

    /**
     * 是否是tmp快拍
     * @return 是返回true
     */
    val isTmp
        get() = TMP.suffix.equals(suffix, ignoreCase = true)

    /**
     * The "isTemporary" label prints isFastCapture. For DJQUICK, isTemporary, isDJQuick and
     * isQuick are all true.
     */
    override fun toString(): String = StringBuilder().apply {
        append("isTemporary=")
        append(isFastCapture)
        append(", ")
        append("isTmp=")
        append(isTmp)
        append(", ")
        append("isDJQuick=")
        append(isDJQuick)
        append(", ")
        append("isQuick=")
        append(isQuick)
        append(", ")
        append("isOriginal=")
        append(isOriginal)
    }.toString()

    companion object {
        /**
         * 根据suffix获取快拍模式, 未知为FastCaptureFormat.ORIGINAL
         * @param suffix 后缀
         * @return 快拍模式
         */
        fun get(suffix: String): FastCaptureFormat {
            // The match ignores case, so "QUICK" gives QUICK. The first match in declaration order
            // wins, and any unknown suffix gives ORIGINAL.
            return values().find { format ->
                format.suffix.equals(suffix, ignoreCase = true)
            } ?: ORIGINAL
        }
    }
}
