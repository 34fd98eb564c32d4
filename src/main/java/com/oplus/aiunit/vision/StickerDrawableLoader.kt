/*
 * Decodes a sticker's drawable in the caller's coroutine context, then creates and focuses the
 * sticker on the UI dispatcher. The extension function chooses the source from the item's buildIn
 * value. The object exposes the same work as a plain suspend call that takes the controller as an
 * argument.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.BitmapDrawable
import com.oplus.gallery.foundation.util.graphic.BitmapLoadUtil
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController
import com.oplus.gallery.standard_lib.app.getUI
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditorStickerUIController.loadStickerDrawable(stickItem: StickerItem) {
    // buildIn 2 stickers are decoded from the app's files dir, the others come from assets
    val stickDrawable = if (stickItem.buildIn == 2) {
        // For example, a filePath of "a/b.png" is decoded from the files directory path followed
        // by "/a/b.png".
        val bitmap = DecodeUtils.decode(mContext.filesDir.path + "/" + stickItem.filePath)
        BitmapDrawable(mContext.resources, bitmap)
    } else {
        BitmapLoadUtil.getDrawableByAssetPath(mContext, stickItem.filePath)
    }
    // Only creating and focusing the sticker runs on the UI dispatcher; decoding stays in the
    // caller's context.
    withContext(Dispatchers.getUI()) {
        createAndFocusSticker(stickDrawable, stickItem)
    }
}

object StickerDrawableLoader {
    suspend fun loadSync(stickItem: StickerItem, controller: EditorStickerUIController) = controller.loadStickerDrawable(stickItem)
}
