/*
 * Builds a one-line summary of a full album table sync when invoked. It appends the elapsed time
 * since startTime, the four passed-in counts, and the sizes of the entry lists into one builder,
 * so the string is only formed on invoke.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.album.entry.BucketEntry

class AlbumSyncLogMessage(
    val startTime: Long,
    val delCount: Int,
    val updateACount: Int,
    val insertACount: Int,
    val insertBCount: Int,
    val deleteHideAlbums: List<AlbumEntry>,
    val deleteNormalAlbums: List<AlbumEntry>,
    val deleteBuckets: List<BucketEntry>,
    val updateAlbums: List<AlbumEntry>,
    val insertAlbums: List<AlbumEntry>,
    val insertBuckets: List<BucketEntry>,
) : () -> String? {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder(
            "updateToTable: full sync end cost=",
        )
        LogTimeHelper.appendTimedText(startTime, builder, ",Count[d=")
        // The dA field sums hidden and normal deleted albums into one number, and each helper call
        // below is handed the label of the field that follows it. For example, counts 1, 2, 3, 4
        // with two hidden and one normal deleted album append "1,uA=2,iA=3,iB=4],entry[dA=3,dB=".
        builder.append(delCount).append(",uA=").append(updateACount).append(",iA=").append(insertACount).append(",iB=").append(insertBCount).append("],entry[dA=").append(deleteHideAlbums.size + deleteNormalAlbums.size).append(",dB=")
        LogSizeHelper.appendListSize(deleteBuckets, builder, ",uA=")
        LogSizeHelper.appendListSize(updateAlbums, builder, ",iA=")
        LogSizeHelper.appendListSize(insertAlbums, builder, ",iB=")
        // Closes the entry group with the inserted bucket count.
        builder.append(insertBuckets.size).append(']')
        return builder.toString()
    }
}
