/*
 * Builds, when invoked, the log message for a thumbnail pre-decode whose media item was null,
 * including the target file path given at construction.
 */
package com.oplus.aiunit.vision

/**
 * 仅带有一个简单字符串变量
 *
 */
class PreDecodeNullItemLog(targetFilePath: String) : () -> String? {
    private val targetFilePath = targetFilePath
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("<preDecodeThumbnail> mediaItem is null, targetFilePath=")
            .append(targetFilePath).toString()
    }
}
