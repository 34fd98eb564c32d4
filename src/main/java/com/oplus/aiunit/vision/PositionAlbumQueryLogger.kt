package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry

/**
 * Log message for the position album query: number of albums found and the cost.
 */
class PositionAlbumQueryLogger(
    private val outPositionAlbums: List<OperationAlbumEntry>,
    private val queryTime: Long,
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("queryExistedPositionAlbum:count=")
        // The size is read only when the message is produced, so later changes to the list show in
        // the count.
        ListSizeAppender.appendListSize(outPositionAlbums, builder, ",cost=")
        return TimeAppender.appendTime(queryTime, builder)
    }
}
