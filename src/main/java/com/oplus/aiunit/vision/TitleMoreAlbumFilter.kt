package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.trigger.operator.entry.UseType
import com.oplus.gallery.framework.abilities.album.AlbumSetSyncManager
import kotlin.jvm.internal.Ref

/**
 * Predicate over new albums that detects the "TitleMore" virtual album.
 *
 * When the album's id is Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID, an entry
 * created by [AlbumSetSyncManager] for [UseType.INSERT] is appended to [finalAlbums], its index is
 * stored in [titleAlbumIndex], and `true` is returned. For every other album nothing is appended
 * and `false` is returned.
 *
 * - [finalAlbums]: the album list the TitleMore entry is added to.
 * - [titleAlbumIndex]: holder for the index of the appended TitleMore entry.
 */
class TitleMoreAlbumFilter(
    private val finalAlbums: MutableList<AlbumEntry>,
    private val titleAlbumIndex: Ref.IntRef,
) : (AlbumEntry) -> Boolean {
    override fun invoke(newAlbum: AlbumEntry): Boolean {
        // Only the TitleMore virtual bucket id matches. newAlbum itself is never added; a fresh
        // INSERT entry is built instead.
        val isTitleMoreAlbum = newAlbum.albumId == Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID
        if (isTitleMoreAlbum) {
            finalAlbums.add(AlbumSetSyncManager.createTitleMoreAlbumEntry(UseType.INSERT))
            // lastIndex is read right after add, so it points at the entry just appended. A second
            // match overwrites the index with the newer position.
            titleAlbumIndex.element = finalAlbums.lastIndex
        }
        return isTitleMoreAlbum
    }
}
