/*
 * Replaces the custom stickers with the repository's list for the current custom page category, in
 * reversed order.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import kotlinx.coroutines.CoroutineScope

class StickerListReverseCoroutine(private val vm: StickerVM) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // asReversed gives a reversed view backed by the repository's list, not a copy.
        vm.customStickers = vm.repository.getStickerItemByCategoryId(vm.customPagerPos.number).stickerList.asReversed()
    }
}
