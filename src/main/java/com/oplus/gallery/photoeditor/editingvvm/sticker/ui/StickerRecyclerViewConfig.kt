package com.oplus.gallery.photoeditor.editingvvm.sticker.ui

/**
 * StickerRecyclerViewConfig.
 */
data class StickerRecyclerViewConfig(
    var stickerGridViewItemGap: Int = 0,
    var stickerGridViewMinItemWidth: Int = 0,
    var stickerGridViewMaxItemWidth: Int = 0,
    var stickerGridViewDesignColumn: Int = 5,
    var screenWidth: Int = 0
)
