/*
 * Returns a fixed log text saying the backup sticker file is missing.
 */
package com.oplus.aiunit.vision

internal object BackupStickerMissingLogMessage : () -> String? {
    override fun invoke(): String = "[backupStickerFile] file does not exist."
}
