package com.oplus.gallery.photoeditor.editingvvm.sticker

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem

/**
 * 贴纸选中状态数据：最近使用与自定义贴纸的列表、全选状态及单选下标
 */
data class StickerSelectionBean(
    var id: StickerSelectionBeanId = StickerSelectionBeanId.NONE,
    var recentStickerItems: List<StickerItem>? = null,
    var customStickerItems: List<StickerItem>? = null,
    var isRecentSelectAll: Boolean = false,
    var recentStickerSingleIndex: Int = 0,
    var isCustomSelectAll: Boolean = false,
    var customSickerSingleIndex: Int = 0
)
