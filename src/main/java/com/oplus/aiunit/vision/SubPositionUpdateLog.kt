/*
 * Lazily builds a log message for a sub-position update, with the insert and order positions.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry

class SubPositionUpdateLog(
    private val insertPosition: Int,
    private val orderedPosition: Int,
    private val sameOrderList: List<AlbumEntry>
) : () -> String {

    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("[updateOrderedSubPosition] update insertPosition=")
            .append(insertPosition).append(" order=").append(orderedPosition).append(" size=")
        // The builder ends with "size=", and ListLogAppender.sizeToString returns the finished
        // message for the list.
        return ListLogAppender.sizeToString(sameOrderList, builder)
    }
}
