/*
 * Lazily builds a log line giving how long the sticker file backup took since startTime.
 */
package com.oplus.aiunit.vision

class BackupStickerTimeLog(private val startTime: Long) : () -> String? {
    override fun invoke(): String = StringBuilder("[backupStickerFile] backup sticker files cost time = ")
        .appendTime(startTime)
        .toString()
}
