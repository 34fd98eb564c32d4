/*
 * Builds, only when invoked, a log line with an album's id and path, joined by a colon, after no
 * valid bucket id was found.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry

internal class AlbumPathLogLambda(
    private val album: AlbumEntry
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("makeAlbumPathByMaxBucketId: not found valid bucket id return ")
            .append(album.albumId)
            .append(':')
            .append(album.albumPath)
            .toString()
    }
}
