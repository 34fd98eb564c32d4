/*
 * Loads a sticker's drawable and publishes it to the sticker UI as a CREATE_STICKER_FOCUS event.
 * When buildIn is 2, the image is decoded from a file under filesDir; otherwise it is loaded from
 * the assets by filePath. The class lets this run as a coroutine block with a CoroutineScope
 * receiver.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.BitmapDrawable
import com.oplus.gallery.foundation.util.graphic.BitmapLoadUtil
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerUiBean
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerUiEventId
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.standard_lib.codec.DecodeUtils

fun createStickerFocusCoroutine(
    stickerItem: StickerItem?,
    stickerVM: StickerVM
) {
    // buildIn == 2: the sticker file lives under the app's files directory instead of the assets
    val drawable = if (stickerItem != null && stickerItem.buildIn == 2) {
        // If filesDir is null, the interpolated path starts with the text null; otherwise a
        // filePath of a.png gives filesDir's path followed by /a.png.
        val focusPath = "${stickerVM.app.applicationContext.filesDir?.path}/${stickerItem.filePath}"
        BitmapDrawable(
            stickerVM.app.resources,
            DecodeUtils.decode(focusPath)
        )
    } else {
        // A null stickerItem also lands here and passes a null asset path.
        BitmapLoadUtil.getDrawableByAssetPath(stickerVM.app.applicationContext, stickerItem?.filePath)
    }
    // Nothing is published when uiPublisher is null.
    stickerVM.uiPublisher?.publish(
        StickerUiBean(
            StickerUiEventId.CREATE_STICKER_FOCUS, null, null, 0, null, stickerItem,
            drawable
        )
    )
}

/** The coroutine block that callers launch (block = CreateStickerFocusCoroutine(...)); completion is the decompiled continuation argument, null. */
class CreateStickerFocusCoroutine(private val stickerItem: StickerItem?, private val stickerVM: StickerVM, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope is ignored, and the work runs directly in the launching coroutine.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = createStickerFocusCoroutine(stickerItem, stickerVM)
}
