/*
 * Builds the batch filter log line from the max modified time captured at construction.
 */
package com.oplus.aiunit.vision

class BatchFilterLogMessage(
    private val maxModifiedTime: Long
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("filterOutBatchDataIfNeed: modified=").append(this.maxModifiedTime).toString()
    }
}
