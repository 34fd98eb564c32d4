/*
 * Carries the normal and hidden album entries from one album-set load plus the largest modified
 * time; isEmpty checks only the two lists.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry

data class AlbumSetInfo(
    val normalAlbumList: MutableList<AlbumEntry> = ArrayList(),
    val hideAlbumList: MutableList<AlbumEntry> = ArrayList(),
    val maxModifiedTime: Long = 0L,
) {
    fun isEmpty(): Boolean {
        return normalAlbumList.isEmpty() && hideAlbumList.isEmpty()
    }
}
