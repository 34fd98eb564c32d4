/*
 * Lazily builds a batch-parse log line with entry count, success count and elapsed time.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse

/**
 * 批量解析日志记录
 */
class BatchParseLogLambda(
    val entries: List<LocalMediaDataManager.Entry>,
    val successCount: Int,
    val time: Long,
) : () -> String? {
    override fun invoke(): String? {
        val str = StringBuilder("batchParseAndSaveDb, count:")
        str.append(entries.size).append(" successCount:")
        str.append(successCount).append(" cost time: ")
        // Elapsed milliseconds are computed when invoked, so late calls report larger costs.
        return str.append(System.currentTimeMillis() - time)
            .toString()
    }
}
