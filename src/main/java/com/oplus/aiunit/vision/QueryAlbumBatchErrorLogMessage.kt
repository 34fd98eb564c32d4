package com.oplus.aiunit.vision

/**
 * Builds the log message of a failed queryExistedAlbumByBatch query.
 */
class QueryAlbumBatchErrorLogMessage(private val sql: String) : () -> String? {
    /**
     * The SQL text of the failed query follows the fixed prefix.
     */
    override fun invoke(): String? {
        return newLogBuilder("queryExistedAlbumByBatch query Exception ").apply {
            append(sql)
        }.toString()
    }
}
