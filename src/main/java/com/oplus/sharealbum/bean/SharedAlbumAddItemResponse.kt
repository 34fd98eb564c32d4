package com.oplus.sharealbum.bean

import androidx.annotation.Keep

/**
 * 向共享相册增量请求返回的response
 *
 * @param failIds 失败的增量uniqueId数组
 * @param matchIds 增量uniqueId和其对应gid映射关系
 * @param expireIds uniqueId
 */
@Keep
data class SharedAlbumAddItemResponse(
    val failIds: List<String>?,
    val matchIds: Map<String, String>?,
    val expireIds: List<String>?
)
