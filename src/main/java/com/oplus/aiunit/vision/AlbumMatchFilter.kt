/*
 * Predicate that matches albums by id and, on a match, fills the caller's output lists as a side
 * effect.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.album.entry.BucketEntry

internal class AlbumMatchFilter(
    private val albumId: Int,
    private val outDeleteAlbums: MutableList<AlbumEntry>,
    private val outInsertAlbums: MutableList<AlbumEntry>,
    private val outInsertBuckets: MutableList<BucketEntry>,
    ) : (AlbumEntry) -> Boolean {

    override fun invoke(album: AlbumEntry): Boolean {
        // A match is queued for both deletion and reinsertion along with all its buckets; matching
        // the same album twice adds it twice.
        if (album.albumId == albumId) {
            outDeleteAlbums.add(album)
            outInsertAlbums.add(album)
            outInsertBuckets.addAll(album.bucketEntryList)
            return true
        }
        return false

    }
}
