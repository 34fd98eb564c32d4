/*
 * Builds a log line with the number of media id to file path pairs. The list size is read when the
 * message is built, not when this object is constructed.
 */
package com.oplus.aiunit.vision

class DeleteRedundantTrashedDataLog(
    private val mediaIdToFilePathPairs: ArrayList<Pair<Long, String>>
) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("deleteRedundantTrashedData mediaIdToFilePathPairs size = ")
            .append(mediaIdToFilePathPairs.size)
            .toString()
    }
}
