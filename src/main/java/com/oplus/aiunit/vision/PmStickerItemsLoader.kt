/*
 * Loads the sticker resources and turns each one into a PmStickerItem. Each item holds the
 * resource's normal drawable or its locked one, plus a bitmap of that drawable at iconSizePx on
 * both sides. The class below wraps the suspending extension as a coroutine block, so callers can
 * launch it for a given view model.
 */
package com.oplus.aiunit.vision

import androidx.core.graphics.drawable.toBitmap
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerItem
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerResourcesLoader
import com.oplus.gallery.pictureeditorpage.app.pmsticker.PmStickerViewModel

/**
 * 加载贴纸
 */
private suspend fun PmStickerViewModel.loadPmStickerItems(): List<PmStickerItem> {
    val pmStickerItems = mutableListOf<PmStickerItem>()
    // Resources come through the view model's workDispatcher. An empty result skips the loop and
    // returns an empty list.
    val resources = PmStickerResourcesLoader.getOrLoad(workDispatcher)
    resources.takeIf { it.isNotEmpty() }?.forEachIndexed { index, stickerResource ->
        val isStkUnLock = when (index) {
            5 -> lastGameMissionState
            6 -> lastChargeMissionState
            else -> true
        }
        val stk = if (isStkUnLock) {
            stickerResource.normal
        } else {
            stickerResource.locked
        }
        // The unlock flag also fills the canBeCropped slot. A null drawable gives a null bitmap.
        pmStickerItems.add(
            // The Java constructor takes (iconId, drawableIcon, bitmapIcon, canBeCropped) positionally.
            PmStickerItem(stickerResource.id, stk, stk?.toBitmap(iconSizePx, iconSizePx), isStkUnLock),
        )
    }
    return pmStickerItems
}

/** The coroutine block that callers launch (block = PmStickerItemsLoader(...)); completion is the decompiled continuation argument, null. */
class PmStickerItemsLoader(private val vm: PmStickerViewModel, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> List<PmStickerItem> {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): List<PmStickerItem> = vm.loadPmStickerItems()
}
