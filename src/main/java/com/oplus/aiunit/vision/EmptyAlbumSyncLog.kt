/*
 * Builds the empty-table sync log on demand by passing the start time and the prefixed builder to
 * appendTime.
 */
package com.oplus.aiunit.vision

public class EmptyAlbumSyncLog(
    private val startTime: Long,
) : () -> String {

    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("fullSyncAlbumSetSync:local table is empty, no sync!,cost=")
        return TimeStringHelper.appendTime(startTime, builder)
    }
}
