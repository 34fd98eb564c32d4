/*
 * Extends AlbumEntry with a UseType tag and builds it either from a database cursor row or by
 * copying an existing album. The cursor path looks up column positions by name in a
 * caller-supplied map and reads id, name, path and flags through DatabaseUtils. It then hands the
 * same map and cursor to setup for the remaining fields. The copy constructor takes album id and
 * use type from the caller and all other state from the source album.
 */
package com.oplus.gallery.foundation.database.trigger.operator.entry

import android.database.Cursor
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.util.DatabaseUtils

/**
 * Entry for album, storing the complete info describing an album.
 * @param albumId The id of the album.
 * @param albumName The name of the album.
 * @param albumPath The file path of the album.
 */
class OperationAlbumEntry(
    albumId: Int,
    albumName: String? = null,
    albumPath: String = "",
    flags: Int = 0,
    var useType: UseType = UseType.UNKNOWN,
) : AlbumEntry(albumId, albumName, albumPath, flags) {
    companion object {
        /**
         * useType stays UNKNOWN on this path, and a column absent from the map reaches
         * DatabaseUtils as a null index.
         */
        fun createAlbumEntry(columnIndexMap: Map<String, Int>, cursor: Cursor): OperationAlbumEntry {
            val albumId = DatabaseUtils.getValidInt(columnIndexMap["album_id"], cursor)
            val albumName = DatabaseUtils.getNotNullString(columnIndexMap["display_name"], cursor)
            val albumPath = DatabaseUtils.getNotNullString(columnIndexMap["album_path"], cursor)
            val flags = DatabaseUtils.getValidInt(columnIndexMap["flags"], cursor)
            return OperationAlbumEntry(albumId, albumName, albumPath, flags).apply {
                setup(columnIndexMap, cursor)
            }
        }
    }

    constructor(albumId: Int, useType: UseType, album: AlbumEntry) : this(
        albumId = albumId,
        useType = useType,
    ) {
        albumName = album.albumName
        albumPath = album.albumPath
        flags = album.flags
        // Both lists are appended to rather than assigned, so the new entry does not share list
        // objects with the source album.
        bucketIdList.addAll(album.bucketIdList)
        bucketEntryList.addAll(album.bucketEntryList)
        trashedCount = album.trashedCount
        totalCount = album.totalCount
        itemSortType = album.itemSortType
        orderedPosition = album.orderedPosition
        orderedSubPosition = album.orderedSubPosition
        dateTaken = album.dateTaken
        dateModified = album.dateModified
        coverItem = album.coverItem
        isNeedCompatSort = album.isNeedCompatSort
    }
}
