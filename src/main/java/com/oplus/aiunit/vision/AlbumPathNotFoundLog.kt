/*
 * Builds, only when invoked, a warning that no valid bucket id was found, ending with the album id
 * and path joined by a colon.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry

class AlbumPathNotFoundLog(
    private val album: AlbumEntry,
) : () -> String {
    override fun invoke(): String {
        return StringBuilder()
            .append("makeAlbumPathByMaxBucketId: not found valid bucket id return ")
            .append(album.albumId)
            .append(':')
            .append(album.albumPath)
            .toString()
    }
}
