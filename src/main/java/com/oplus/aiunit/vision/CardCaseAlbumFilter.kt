/*
 * Album predicate usable wherever a function from album entry to Boolean is expected.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.helper.Constants

/**
 * Matches the card case virtual album.
 */
object CardCaseAlbumFilter : (AlbumEntry) -> Boolean {

    override fun invoke(localAlbum: AlbumEntry): Boolean {
        // Matching is by album id alone.
        return localAlbum.albumId == Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID
    }
}
