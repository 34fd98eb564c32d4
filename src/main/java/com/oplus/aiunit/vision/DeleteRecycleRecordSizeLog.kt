/*
 * Builds a log line with the number of recycle file paths and the given where string, only when it
 * is invoked.
 */
package com.oplus.aiunit.vision

class DeleteRecycleRecordSizeLog(
    private val recycleFilePathsFromDB: Collection<String>,
    private val where: String,
) : () -> String? {

    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("deleteRecycleRecord size = ")
            .append(recycleFilePathsFromDB.size)
            .append(" , where = ")
            .append(where)
            .toString()
}
