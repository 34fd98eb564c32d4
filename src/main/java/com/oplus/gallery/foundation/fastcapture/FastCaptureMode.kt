/*
 * Lists the capture modes, each with a bit value (1, 2, 4, 8) and the short name used in file
 * names. Each check compares the mode number with a constant's number. get() maps a short name
 * back to a mode and falls back to NORMAL.
 */
package com.oplus.gallery.foundation.fastcapture

/**
 * 快拍图像类型
 * - NORMAL(1, "")
 * - CSHOT(2, "burst000_cover_00")
 * - SUPER_RESOLUTION(4, "sr")
 * - SUPER_CLEAR(8, "sc")
 */
enum class FastCaptureMode(var mode: Int, var shortModelName: String) {
    /**
     * Each mode uses its own bit.
     */
    NORMAL(0x0001, ""), CSHOT(0x0002, "burst000_cover_00"), SUPER_RESOLUTION(0X0004, "sr"), SUPER_CLEAR(
        0x0008, "sc"
    );

    /**
     * 是否精彩时刻
     * @return 是返回true
     */
    val isCShot
        get() = CSHOT.mode == mode

    /**
     * 是否普通
     * @return 是返回true
     */
    val isNormal
        get() = NORMAL.mode == mode

    /**
     * 是否超级清晰
     * @return 是返回true
     */
    val isSuperClear
        get() = SUPER_CLEAR.mode == mode

    /**
     * 是否超级分辨率
     * @return 是返回true
     */
    val isSuperResolution
        get() = SUPER_RESOLUTION.mode == mode

    /**
     * Prints all four checks; at most one is true for any value, since the mode numbers differ.
     */
    override fun toString(): String = StringBuilder().apply {
        append("isNormal=")
        append(isNormal)
        append(", ")
        append("isCShot=")
        append(isCShot)
        append(", ")
        append("isSuperResolution=")
        append(isSuperResolution)
        append(", isSuperClear=")
        append(isSuperClear)
    }.toString()

    companion object {

        /**
         * 根据后缀获取快拍类型
         * @param shortModelName 后缀
         * @return 快拍类型
         */
        fun get(shortModelName: String): FastCaptureMode {
            // The match ignores case, so "SR" gives SUPER_RESOLUTION. The first match in
            // declaration order wins, and any name not listed gives NORMAL.
            return values().find { type ->
                type.shortModelName.equals(shortModelName, ignoreCase = true)
            } ?: NORMAL
        }
    }
}
