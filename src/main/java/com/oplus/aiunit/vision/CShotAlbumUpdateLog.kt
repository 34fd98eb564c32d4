/*
 * Builds a log line about updating an existing CShot album only when invoked, so callers pay for
 * string building only if the text is requested.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.AlbumBatchOperationProcessor
import com.oplus.gallery.foundation.database.trigger.operator.entry.CShotAlbum

class CShotAlbumUpdateLog(
    private val updateCount: Int,
    private val processor: AlbumBatchOperationProcessor,
    private val album: CShotAlbum
) : () -> String? {
    override fun invoke(): String? {
        // For example, an updateCount of 3 gives "updateExistedCShot:updateCount=3->0 " followed
        // by the processor's getAlbumLog text for the album.
        return newLogBuilder("updateExistedCShot:updateCount=")
            .append(updateCount)
            .append("->0 ")
            .append(processor.getAlbumLog(album))
            .toString()
    }
}
