package com.oplus.aiwidgets.sdk.data

import android.net.Uri
import android.os.Bundle

/**
 * URI数据信息类
 *
 * 存储URI、MIME类型和额外数据的封装类
 *
 * @property uri 数据URI
 * @property mimeType MIME类型（可空）
 * @property extra 额外数据（可空）
 */
data class UriDataInfo(
    val uri: Uri,
    val mimeType: String?,
    var extra: Bundle?
) {
    /**
     * 更新标签到extra字段
     * 
     * 将标签列表转换为字符串数组并存储到extra的"file_tag"键中，
     * 如果extra为空则自动创建新的Bundle
     * 
     * @param tags 标签列表
     */
    fun updateTags(tags: List<String>) {
        // Other extras are kept; an earlier "file_tag" array is replaced by these tags, not
        // merged.
        extra = extra ?: Bundle()
        extra?.putStringArray("file_tag", tags.toTypedArray())
    }
}
