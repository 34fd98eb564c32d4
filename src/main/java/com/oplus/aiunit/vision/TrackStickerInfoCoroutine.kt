/*
 * Reports the stickers in use as a launchable coroutine block. Invoking it reads all tags from the
 * view model's save listener and maps them to name tuples through the repository. It then passes
 * those tuples to StickerTrackHelper.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import kotlinx.coroutines.CoroutineScope

/**
 * 追踪当前使用的贴纸
 */
internal fun StickerVM.trackStickerInfo(): suspend CoroutineScope.() -> Unit = {
    saveListener?.getAllTags()
        ?.let {
            // Skipped entirely when saveListener is null or getAllTags returns null.
            StickerTrackHelper.trackStickerInfo(repository.getStickerNameTupleByIdList(it))
        }
}

/** The coroutine block that callers launch (block = TrackStickerInfoCoroutine(...)); completion is the decompiled continuation argument, null. */
class TrackStickerInfoCoroutine(private val vm: StickerVM, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = vm.trackStickerInfo().invoke(scope)
}
