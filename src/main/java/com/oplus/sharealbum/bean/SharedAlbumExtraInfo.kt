package com.oplus.sharealbum.bean

/**
 * 共享相册额外信息
 *
 * [itemId] 条目id
 */
data class SharedAlbumExtraInfo(
    val itemId: String,
)
