/*
 * Builds, when invoked, a one-line summary of an album table query: cursor row count, sizes of the
 * normal and hidden album lists, the number of duplicate ids, the query cost, and finally a total
 * cost that appendTime derives from queryTime.
 */
package com.oplus.aiunit.vision

import android.database.Cursor
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import java.util.HashSet

class AlbumQueryLogMessage(
    private val cursor: Cursor,
    private val outNormalAlbums: List<AlbumEntry>,
    private val outHideAlbums: List<AlbumEntry>,
    private val duplicateAlbumIds: HashSet<Int>,
    private val queryCostTime: Long,
    private val queryTime: Long,
) : () -> String {
    override fun invoke(): String {
        val builder = newLogBuilder("queryOrderedAllAlbumsFromAlbumTable:count=").append(cursor.count)
            .append(",normalSize=")
        // The third argument is the label of the next field, so the normal list's size is followed
        // by ",hideSize=" and the hidden list's size by ",duplicate=".
        LogStringHelper.appendListSize(outNormalAlbums, builder, ",hideSize=")
        LogStringHelper.appendListSize(outHideAlbums, builder, ",duplicate=")
        return appendTime(
            queryTime,
            builder.append(duplicateAlbumIds.size)
                .append(",queryCost=").append(queryCostTime)
                .append(",totalCost="),
        )
    }
}
