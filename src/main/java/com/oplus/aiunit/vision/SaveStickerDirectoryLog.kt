package com.oplus.aiunit.vision

/**
 * Returns a constant message stating that the sticker export directory was not made.
 */
object SaveStickerDirectoryLog : Function0<String> {
    override fun invoke(): String {
        return "[saveBitmapToSticker] exportDirectoryName not MakeDirectory"
    }
}
