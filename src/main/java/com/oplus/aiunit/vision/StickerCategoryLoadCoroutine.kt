package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem

/**
 * Load recent category firstly, then the other push to [dstList]
 */
fun StickerVM.loadStickerCategories(dstList: MutableList<List<StickerItem>>) {
    // Inserting at index 0 keeps recent stickers first, even if dstList already has entries.
    dstList.add(0, repository.getRecentStickerCategory())
    repository.getAllStickerItemsByCategory().map {
        it.stickerList
    }.forEach { dstList.add(it) }
}
