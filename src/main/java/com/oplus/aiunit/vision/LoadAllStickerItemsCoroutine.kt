package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import kotlinx.coroutines.CoroutineScope

/**
 * The IO block of StickerVM.getAllStickerItemsByCategory: fills the list with the recent category
 * first, then every other category's stickers.
 */
class LoadAllStickerItemsCoroutine(
    private val dstList: MutableList<List<StickerItem>>,
    private val vm: StickerVM,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.loadStickerCategories(dstList)
    }
}
