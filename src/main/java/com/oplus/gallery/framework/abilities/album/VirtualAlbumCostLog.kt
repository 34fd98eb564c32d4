/*
 * Builds the virtual album query cost log: the query time converted by GLog.getTime, a space, then
 * the album entry itself.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.util.debug.GLog

internal class VirtualAlbumCostLog(val queryTime: Long, private val albumEntry: AlbumEntry) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("queryVirtualAlbumFromLocalMedia: cost=").append(GLog.getTime(queryTime))
            .append(' ').append(albumEntry).toString()
    }
}
