package com.oplus.aiunit.vision

/**
 * Builds the log message with the count of deleted items that were not trashed.
 */
class DeleteNoTrashedLogLambda(private val noTrashedList: List<String>) : () -> String? {
    /**
     * Builds the text only when called, with the size of noTrashedList after the fixed prefix.
     */
    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("syncDeleteToGoogle, delete no trashed success, count:")
        return ListSizeLog.sizeToString(noTrashedList, builder)
    }
}
