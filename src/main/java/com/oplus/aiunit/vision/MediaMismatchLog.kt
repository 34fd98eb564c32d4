/*
 * Lazily builds a warning line reporting a mismatch, formatted as viewData(id) != mediaItem(path).
 */
package com.oplus.aiunit.vision

class MediaMismatchLog(
    private val id: String,
    private val itemPath: String,
) : () -> String? {
    override fun invoke(): String? =
        LogStringHelper.appendStringAndChar(
            LogMessageBuilder.newLogBuilder("[getContentMediaData] viewData(").append(id).append(") != mediaItem("),
            itemPath,
            ')'
        )
}
