/*
 * Coroutine body that asks the sticker view model's repository to reset the request time of every
 * sticker id in idList.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM

import kotlinx.coroutines.CoroutineScope

class ResetBatchStickerTimeCoroutine(val vm: StickerVM, val idList: List<Int>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        this.vm.repository.resetBatchStickerRequestTime(this.idList)
    }
}
