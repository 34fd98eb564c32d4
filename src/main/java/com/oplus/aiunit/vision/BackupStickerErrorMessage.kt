/*
 * Builds a lazy log message for a failed sticker backup; the error is formatted only when the
 * message is invoked.
 */
package com.oplus.aiunit.vision

/**
 * 备份贴纸失败的日志
 */
internal fun backupStickerFile(error: Throwable): () -> String = {
    "[backupStickerFile] backup sticker error: $error"
}
class BackupStickerErrorMessage(error: Throwable) : () -> String by backupStickerFile(error)
