/*
 * Builds a lazily evaluated log message with an album's operation type, update count and total
 * count.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.entry.CShotAlbum

class AlbumCountInsertLog(private val album: CShotAlbum) : () -> String {
    override fun invoke(): String =
        "calculateAlbumCountWhenInsert:classified " + album.operationType + " " + album.updateCount + ":" + album.totalCount
}
