/*
 * Suspends until the view model has loaded its sticker items.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerVM

suspend fun loadPmStickers(it: PmStickerVM) {
    it.loadStickerItems()
}
