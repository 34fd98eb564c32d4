/*
 * Reads the "result_data" string from a result bundle, turns it into a Path and looks up its local
 * media item. It then records sticker-add tracking with the item's file path, MIME type and pixel
 * count. After that it asks the sticker UI controller to save that file with its rotation as a
 * sticker. A null path only logs a warning and a missing media item only logs an error, so in both
 * cases the controller is never called.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerTrackHelper
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController

internal class SelectionFinishedSaveCoroutine(
    private val resultBundle: Bundle,
    private val controller: EditorStickerUIController,
) {
    fun save() {
        Path.fromString(resultBundle.getString("result_data")).let {
            it?.let {
                // The pixel count widens width to Long before multiplying, so large sizes cannot
                // overflow Int. For example, 50000 × 50000 gives 2,500,000,000.
                LocalMediaDataHelper.getLocalMediaItem(it, true)?.let { mediaItem ->
                    StickerTrackHelper.trackAddStickerPhotoInfo(
                        mediaItem.filePath,
                        mediaItem.mimeType,
                        mediaItem.width.toLong() * mediaItem.height,
                    )
                    controller.doSaveToStickerAction(mediaItem.filePath, mediaItem.rotation)
                } ?: GLog.e(TAG) { "[saveBitmap] getLocalMediaItem is null" }
            } ?: GLog.w(TAG, "onSelectionFinished: result data is null.")
        }
    }

    private companion object {
        private const val TAG = "EditorStickerUIController"
    }
}
