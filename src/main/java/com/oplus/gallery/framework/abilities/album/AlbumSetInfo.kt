package com.oplus.gallery.framework.abilities.album

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import java.util.Collections

data class AlbumSetInfo(
    val normalAlbumList: List<AlbumEntry> = Collections.emptyList(),
    val hideAlbumList: List<AlbumEntry> = Collections.emptyList(),
    val maxModifiedTime: Long = 0L,
) {
    /**
     * maxModifiedTime is ignored, so a set with only a timestamp still counts as empty.
     */
    fun isEmpty(): Boolean {
        return normalAlbumList.isEmpty() && hideAlbumList.isEmpty()
    }
}
