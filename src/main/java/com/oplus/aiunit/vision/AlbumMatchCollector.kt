package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry
import kotlin.jvm.internal.Lambda

/**
 * Adds a new album to [newOrderedSystemAlbums] when its id matches [orderedAlbum] and reports whether it matched.
 */
class AlbumMatchCollector(
    @JvmField val orderedAlbum: OperationAlbumEntry,
    @JvmField val newOrderedSystemAlbums: MutableList<OperationAlbumEntry>
) : Lambda<Boolean>(1), Function1<OperationAlbumEntry, Boolean> {

    override fun invoke(newAlbum: OperationAlbumEntry): Boolean {
        // Only albumId is compared. Every matching call appends, so albums sharing one id are all
        // collected in call order.
        val matches = newAlbum.albumId == orderedAlbum.albumId
        if (matches) {
            newOrderedSystemAlbums.add(newAlbum)
        }
        return matches
    }
}
