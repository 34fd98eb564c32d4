/*
 * Supplies a fixed log message for a backup sticker path that is not a file.
 */
package com.oplus.aiunit.vision

object NotAFileMessage : Function0<String> {
    override fun invoke(): String {
        return "[backupStickerFile] not a file."
    }
}
