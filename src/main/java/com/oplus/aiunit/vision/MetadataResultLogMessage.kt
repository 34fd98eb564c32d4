/*
 * Formats the metadata update result; for example, true gives "[updateMetadata] result true".
 */
package com.oplus.aiunit.vision

/**
 * 元数据更新结果日志。
 */
class MetadataResultLogMessage(
    private val result: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[updateMetadata] result ").append(result).toString()
    }
}
