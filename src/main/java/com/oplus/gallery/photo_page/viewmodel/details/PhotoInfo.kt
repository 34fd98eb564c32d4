/*
 * Holds one photo's slot index, normalized path and extra details Bundle, tagged with how complete
 * the loaded information is.
 */
package com.oplus.gallery.photo_page.viewmodel.details

import android.os.Bundle

/**
 * 图片信息
 * @param index 图片index
 * @param normalizedPath 图片的规范化路径
 * @param details 图片其他信息
 * @param infoCompleteness 图片信息完整程度
 */
data class PhotoInfo(val index: Int, val normalizedPath: String, val details: Bundle, internal val infoCompleteness: InfoCompleteness = InfoCompleteness.BASIC) {
    /*
     * 信息完整程度，分为三种：
     * 仅基本信息（InfoCompleteness.BASIC）
     * 缺失部分或全部信息（InfoCompleteness.MISSING）
     * 成功刷入完整信息（InfoCompleteness.COMPLETION）
     */
    enum class InfoCompleteness {
        BASIC, MISSING, COMPLETION
    }

    /**
     * This is true only for COMPLETION. BASIC, the default, and MISSING both read false.
     */
    internal val isCompletion: Boolean
        get() = infoCompleteness == InfoCompleteness.COMPLETION

    /**
     * Prints the index, path and completeness only. The details Bundle is left out of the log
     * text.
     */
    override fun toString(): String {
        return StringBuilder("[")
            .append("index")
            .append('=')
            .append(index)
            .append(", ")
            .append("normalizedPath")
            .append('=')
            .append(normalizedPath)
            .append(", ")
            .append("isCompletion")
            .append('=')
            .append(isCompletion)
            .append(']')
            .toString()
    }
}
