/*
 * Builds a one-line album-set sync summary with counts, hidden entries and costs, assembling the
 * text only when invoked rather than when constructed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry

import kotlin.jvm.internal.Ref

class AlbumSetSyncLog(
    private val insertCount: Int,
    private val normalSize: Int,
    private val hideAlbumEntries: List<AlbumEntry>,
    private val orderCost: Long,
    private val time: Long,
    private val maxModifiedTime: Ref.LongRef,
) : () -> String? {
    override fun invoke(): String? {
        val builder = StringBuilder()
            .append("migrateAlbumSetSync").append(":")
            .append("i=").append(insertCount).append(",")
            .append("n=").append(normalSize).append(",")
            .append("h=")
        LogListHelper.appendListInfo(hideAlbumEntries, builder, ",orderCost=")
        builder.append(orderCost)
            .append(",cost=")
        LogTimeHelper.appendTime(time, builder, " genTime=")
        // maxModifiedTime is read from its Ref at invoke time, so the log shows the value current
        // when the message is built, not when this object was created.
        return builder.append(maxModifiedTime.element).toString()
    }
}
