package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController

/**
 * Lazy log message that reports how many stickers are on the sticker view.
 *
 * - controller ([EditorStickerUIController]): provides the sticker view whose drawable stack size
 *   is read.
 */
class StickerCountLogMessage(
    private val controller: EditorStickerUIController,
) : () -> String? {
    /**
     * The stack size is read when the message is built, not when this object is created.
     */
    override fun invoke(): String? =
        "Added sticker num = ${controller.stickerView.drawableStack.size}"
}
