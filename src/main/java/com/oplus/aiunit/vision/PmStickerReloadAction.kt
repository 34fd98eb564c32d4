/*
 * Callback that asks the sticker view model to reload its stickers.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerVM

class PmStickerReloadAction(
    private val vm: PmStickerVM
) : () -> Unit {
    override fun invoke() {
        vm.reloadStickers()
    }
}
