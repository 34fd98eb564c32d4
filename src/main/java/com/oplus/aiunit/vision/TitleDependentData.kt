/*
 * Holds the data a title depends on: title type and text, selected count, photo key, and the
 * detail panel date and time strings.
 */
package com.oplus.aiunit.vision

data class TitleDependentData(
    val titleType: Int = 0,
    val title: String? = null,
    val selectedCount: Int = 0,
    val photoKey: String = "",
    val detailsDate: String? = null, // 详情面板-日期
    val detailsTime: String? = null, // 详情面板-时间
    val detailsFormatDateTime: String? = null, // 详情面板-格式日期时间
    val detailsExtra: String? = null, // 详情面板-备用字段
) {
    /**
     * The log form lists the selected count, photo key and the date and time fields; titleType,
     * title and detailsExtra are not printed.
     */
    override fun toString(): String {
        return LogMessageBuilder.newLogBuilder("TitleDependentData(")
            .append("selectedCount: ").append(selectedCount).append(", ")
            .append("photoKey: ").append(photoKey).append(", ")
            .append("detailsDate: ").append(detailsDate).append(", ")
            .append("detailsTime: ").append(detailsTime).append(", ")
            .append("detailsFormatDateTime: ").append(detailsFormatDateTime).append(')')
            .toString()
    }
}
