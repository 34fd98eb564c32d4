package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM

/**
 * Replaces the whole recentStickers value with the repository's current category.
 */
fun StickerVM.loadRecentStickerCategory() {
    recentStickers = repository.getRecentStickerCategory()
}

/** The coroutine block that callers launch (block = RecentStickerCategoryLoader(...)); completion is the decompiled continuation argument, null. */
class RecentStickerCategoryLoader(private val vm: StickerVM, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = vm.loadRecentStickerCategory()
}
