/*
 * Turns the rows of an album query Cursor into a list of AlbumEntry objects. Plain columns are
 * read by index, and any column the cursor lacks gets a fixed default value. The bucket id, bucket
 * path and cover columns hold JSON text, which JsonUtil parses into lists before they are attached
 * to each entry. Rows are read from the cursor's current position onward, and the cursor is not
 * closed here.
 */
package com.oplus.gallery.business_lib.model.data.cachealbum.set

import android.database.Cursor
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.album.entry.CoverItem
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.text.JsonUtil

class AlbumEntryListConvert : IConvert<Cursor, List<AlbumEntry>> {
    /**
     * Returns an empty list when the cursor is null or has no rows. Otherwise it adds one entry
     * per row, but only while the album id column is present.
     */
    override fun convert(cursor: Cursor?): List<AlbumEntry> {
        val ret = mutableListOf<AlbumEntry>()

        if (null != cursor && cursor.count > 0) {

            // getColumnIndex returns -1 for a missing column. Each read below checks for -1 and
            // falls back to a default: an empty string for the path and name, 0 for the count,
            // position and sort type, -1 for the sub position and 1 for flags.
            val indexAlbumId = cursor.getColumnIndex("album_id")
            val indexAlbumPath = cursor.getColumnIndex("album_path")
            val indexDisplayName = cursor.getColumnIndex("display_name")
            val indexTotalCount = cursor.getColumnIndex("total_count")
            val indexBucketIds = cursor.getColumnIndex("bucket_ids")
            val indexBucketPaths = cursor.getColumnIndex("bucket_paths")
            val indexCoverInfo = cursor.getColumnIndex("cover_info")
            val indexAlbumOrderedPosition = cursor.getColumnIndex("ordered_position")
            val indexAlbumOrderedSubPos = cursor.getColumnIndex("ordered_sub_position")
            val indexAlbumItemSortType = cursor.getColumnIndex("item_sort_type")
            val indexFlags = cursor.getColumnIndex("flags")

            while (cursor.moveToNext()) {
                // Rows are only read when the album id column exists
                if (indexAlbumId != -1) {
                    val albumId = cursor.getInt(indexAlbumId)
                    val albumPath = (if (indexAlbumPath != -1) cursor.getString(indexAlbumPath) else null) ?: ""
                    val displayName = (if (indexDisplayName != -1)  cursor.getString(indexDisplayName) else null) ?: ""
                    val totalCount = if (indexTotalCount != -1) cursor.getInt(indexTotalCount) else 0
                    val bucketIds = if (indexBucketIds != -1) cursor.getString(indexBucketIds) else null
                    val bucketPaths = if (indexBucketPaths != -1) cursor.getString(indexBucketPaths) else null
                    val coverInfo = if (indexCoverInfo != -1) cursor.getString(indexCoverInfo) else null
                    val orderedPosition = if (indexAlbumOrderedPosition != -1) cursor.getInt(indexAlbumOrderedPosition) else 0
                    val orderedSubPosition = if (indexAlbumOrderedSubPos != -1) cursor.getInt(indexAlbumOrderedSubPos) else -1
                    val itemSortType = if (indexAlbumItemSortType != -1) cursor.getInt(indexAlbumItemSortType) else 0
                    val flags = if (indexFlags != -1) cursor.getInt(indexFlags) else 1

                    // A null or empty string gives an empty list without parsing. The nullable
                    // type lets a null parse result skip addBucketId below.
                    val bucketIdList: List<Int>? = if (bucketIds.isNullOrEmpty()) {
                        emptyList()
                    } else {
                        JsonUtil.fromJson(bucketIds, object : TypeToken<List<Int>>() {}.type)
                    }

                    val bucketPathList: List<String>? = if (bucketPaths.isNullOrEmpty()) {
                        emptyList()
                    } else {
                        JsonUtil.fromJson(bucketPaths, object : TypeToken<List<String>>() {}.type)
                    }

                    // Only SQL NULL or a missing column skips parsing here. Unlike the bucket
                    // columns, empty text is still passed to JsonUtil.
                    val coverList: List<CoverItem?>? = if (coverInfo == null) {
                        null
                    } else {
                        JsonUtil.fromJson(coverInfo, object : TypeToken<List<CoverItem?>>() {}.type)
                    }

                    // Only the first cover is kept. It is null when the list is null or empty, or
                    // when its first element is null.
                    val coverItem = coverList?.firstOrNull()

                    // The constructor takes the id, name, path and flags. The remaining fields are
                    // assigned afterwards in apply.
                    ret.add(AlbumEntry(
                        albumId = albumId,
                        albumName = displayName,
                        albumPath = albumPath,
                        flags = flags
                    ).apply {
                        this.totalCount = totalCount
                        this.orderedPosition = orderedPosition
                        this.orderedSubPosition = orderedSubPosition
                        this.itemSortType = itemSortType
                        this.coverItem = coverItem
                        if (bucketIdList != null) {
                            addBucketId(bucketIdList)
                        }
                        if (bucketPathList != null) {
                            addBucketPath(bucketPathList)
                        }
                    })
                }
            }
        }
        // Never null. Callers get an empty list when there is no data.
        return ret
    }

    companion object
}
