package com.oplus.sharealbum.bean

import androidx.annotation.Keep

/**
 * 删除共享相册条目的response
 *
 * @param failIds 删除失败的数据id
 * @param authFails 无操作权限的数据id
 */
@Keep
data class SharedAlbumDeleteItemResponse(
    val failIds: List<String>,
    val authFails: List<String>,
)
