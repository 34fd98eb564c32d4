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
            // Skipped when saveListener or its tags are null; an empty tag list is still tracked.
            StickerTrackHelper.trackStickerInfo(repository.getStickerNameTupleByIdList(it))
        }
}
