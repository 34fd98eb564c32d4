package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM

/**
 * Replaces the whole recentStickers value with the repository's current category.
 */
fun StickerVM.loadRecentStickerCategory() {
    recentStickers = repository.getRecentStickerCategory()
}
