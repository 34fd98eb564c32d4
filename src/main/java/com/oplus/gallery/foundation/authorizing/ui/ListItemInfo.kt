package com.oplus.gallery.foundation.authorizing.ui

/**
 * @param title 隐私条款标题。
 * @param description 隐私条款描述文案。
 * @param isChecked 隐私条款是否被选中。
 * @param key 隐私授权项对应键值。
 */
data class ListItemInfo(
    val title: String,
    val description: String,
    var isChecked: Boolean = false,
    var key: String = ""
)
