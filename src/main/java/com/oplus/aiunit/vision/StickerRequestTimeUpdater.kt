/*
 * Stamps a sticker with the current time as its request time and stores it through the view
 * model's repository. It then reloads the recent sticker category into the view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem

class StickerRequestTimeUpdater(
    private val stickerItem: StickerItem,
    private val vm: StickerVM
) {

    /**
     * 更新贴纸的请求时间，并刷新最近使用的贴纸分类
     */
    suspend fun update() {
        stickerItem.requestTime = System.currentTimeMillis()

        vm.repository.updateSticker(stickerItem)
        // Fetched only after the update call returns.
        vm.recentStickers = vm.repository.getRecentStickerCategory()
    }
}
