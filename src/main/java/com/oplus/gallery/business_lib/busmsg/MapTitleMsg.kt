package com.oplus.gallery.business_lib.busmsg

/**
 * 定义了一个数据类 MapTitleMsg，它包含一个 title 属性，类型为 CharSequence?。
 * 并实现了 equals() 和 hashCode() 方法。
 * 重写 toString() 方法，返回一个字符串表示形式，包含标题内容。
 */
data class MapTitleMsg(
    val title: CharSequence?
) {
    /**
     * Equality and hash depend only on title, compared with ==, so a null title hashes to 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapTitleMsg) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        return title?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MapTitleMsg(title=$title)"
    }
}
