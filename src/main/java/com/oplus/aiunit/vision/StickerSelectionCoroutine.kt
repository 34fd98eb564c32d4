package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM

/**
 * A coroutine that handles sticker selection.
 * It processes the selected photo, retrieves its details, and saves it as a sticker.
 */
class StickerSelectionCoroutine(
    private val resultBundle: Bundle,
    private val vm: StickerVM,
) {
    /**
     * Invokes the coroutine to handle sticker selection.
     * It retrieves the media path, gets the media item, tracks the sticker addition and saves the sticker.
     */
    suspend operator fun invoke() {
        // The selection result arrives as a path string under "result_data"; if no path comes from
        // it, only a warning is logged and nothing is saved.
        val path = Path.fromString(resultBundle.getString("result_data"))
        if (path != null) {
            val mediaItem = LocalMediaDataHelper.getLocalMediaItem(path, true)
            if (mediaItem != null) {
                // Tracking runs before the save and reports the pixel count, e.g. 4000 x 3000
                // gives 12000000.
                StickerTrackHelper.trackAddStickerPhotoInfo(
                    mediaItem.filePath,
                    mediaItem.mimeType,
                    mediaItem.width.toLong() * mediaItem.height
                )
                vm.doSaveToStickerAction(mediaItem.filePath, mediaItem.rotation)
            } else {
                GLog.e("StickerVM") { "[saveBitmap] getLocalMediaItem is null" }
            }
        } else {
            GLog.w("StickerVM", "onSelectionFinished: result data is null.")
        }
    }
}
