/*
 * Builds a log line, only when invoked, saying no valid bucket path was found, with the album's id
 * and path joined by a colon.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry

class AlbumPathInvalidMessage(private val album: AlbumEntry) : () -> String? {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("makeAlbumPathByMaxBucketId: invalid bucket path list return ")
        .append(album.albumId).append(':').append(album.albumPath).toString()
}
