/*
 * Builds the closing log line for queryExistedAlbumByBucketId from three values: the elapsed query
 * time, the number of albums found and the number of bucket paths.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry

class ExistedAlbumQueryLogMessage(
    private val queryTime: Long,
    private val outExistAlbumMap: Map<Int, OperationAlbumEntry>,
    private val bucketPaths: List<String>,
) : () -> String {
    override fun invoke(): String {
        // BitmapSizeAppender.appendTimedText writes the time into the builder, followed by the
        // ACount label.
        return LogMessageBuilder.newLogBuilder("queryExistedAlbumByBucketId:end cost=")
            .also { builder ->
                BitmapSizeAppender.appendTimedText(queryTime, builder, ",ACount=")
            }
            .apply {
                // ACount is the size of the found-album map. BCount is then added by
                // ListJoiner.sizeToString over bucketPaths, and its return value is the finished
                // message.
                append(outExistAlbumMap.size).append(",BCount=")
            }
            .let { builder ->
                ListJoiner.sizeToString(bucketPaths, builder)
            }
    }
}
