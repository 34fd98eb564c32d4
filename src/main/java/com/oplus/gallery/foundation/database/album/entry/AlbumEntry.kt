/*
 * Holds one album's values as read from a query row: counts, ordering positions, dates, item sort
 * type, cover, and the buckets the album spans. setup fills these from a cursor through a
 * column-name-to-index map. The addBucket methods add buckets to the album, dropping duplicates.
 * compatSortIdList and sortId derive ids used for ordering from the bucket entries and the album
 * id.
 */
package com.oplus.gallery.foundation.database.album.entry

import android.database.Cursor
import com.oplus.gallery.foundation.database.album.convertToBucketIdList
import com.oplus.gallery.foundation.database.album.convertToBucketPathList
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import kotlin.jvm.JvmField

open class AlbumEntry(
    @JvmField val albumId: Int,
    @JvmField var albumName: String?,
    @JvmField var albumPath: String,
    @JvmField var flags: Int = 0,
) {
    /**
     * Negative values are stored as 0; for example, setting -3 leaves totalCount at 0, and the
     * same holds for trashedCount.
     */
    var totalCount: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
        }
    var trashedCount = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    @JvmField
    var orderedPosition = 0

    @JvmField
    var isNeedCompatSort = false

    @JvmField
    var coverItem: CoverItem? = null

    /**
     * addBucketId skips ids already present, but setup appends parsed ids directly without that
     * check.
     */
    @JvmField
    val bucketIdList: MutableList<Int> = mutableListOf()

    @JvmField
    val bucketPathSet: MutableSet<String> = mutableSetOf()

    /**
     * Unique by bucketId when filled through addBucketEntry; each accepted entry's path also goes
     * into bucketPathSet.
     */
    @JvmField
    val bucketEntryList: MutableList<BucketEntry> = mutableListOf()

    @JvmField
    var dateTaken: Long = 0

    @JvmField
    var dateModified: Long = 0

    @JvmField
    var orderedSubPosition: Int = -1

    /**
     * itemSortType: Column sorting.
     * @see DEFAULT_ITEM_SORT
     */
    @JvmField
    var itemSortType: Int = DEFAULT_ITEM_SORT

    /**
     * Recomputed on every read, keeping bucketEntryList order and skipping entries with an empty
     * bucketPath, so it can be shorter than bucketEntryList.
     */
    val compatSortIdList: List<Int>
        get() = bucketEntryList.filter { entry -> entry.bucketPath.isNotEmpty() }
            .map { entry -> FilePathUtils.getBucketIdWithParentPath(entry.bucketPath) }

    /**
     * A null entry, or one whose bucketId is already listed, changes nothing, so the duplicate's
     * path is not added either.
     */
    fun addBucketEntry(bucketEntry: BucketEntry?) {
        if (bucketEntry == null) return
        if (bucketEntryList.any { it.bucketId == bucketEntry.bucketId }) return
        bucketEntryList += bucketEntry
        addBucketPath(bucketEntry.bucketPath)
    }

    fun addBucketId(bucketId: Int) {
        if (!bucketIdList.contains(bucketId)) {
            bucketIdList += bucketId
        }
    }

    fun addBucketId(idList: List<Int>) {
        idList.forEach { addBucketId(it) }
    }

    fun addBucketPath(bucketPath: String?) {
        if (bucketPath != null) {
            bucketPathSet += bucketPath
        }
    }

    /**
     * The set drops paths already present, so repeated paths collapse to one.
     */
    fun addBucketPath(bucketPaths: Collection<String>) {
        bucketPathSet += bucketPaths
    }

    /**
     * Reads each column by name, so a column missing from the map passes a null index to
     * DatabaseUtils. Counts go through the clamping setters. Bucket ids and paths are added to the
     * existing collections rather than replacing them, so calling setup twice adds them again.
     * coverItem is replaced with whatever CoverItem.fromJson returns.
     */
    fun setup(columnIndexMap: Map<String, Int>, cursor: Cursor) {
        this.trashedCount = DatabaseUtils.getValidInt(columnIndexMap["trashed_count"], cursor)
        this.totalCount = DatabaseUtils.getValidInt(columnIndexMap["total_count"], cursor)
        this.itemSortType = DatabaseUtils.getValidInt(columnIndexMap["item_sort_type"], cursor)
        this.orderedPosition = DatabaseUtils.getValidInt(columnIndexMap["ordered_position"], cursor)
        this.orderedSubPosition = DatabaseUtils.getValidInt(columnIndexMap["ordered_sub_position"], cursor)
        this.dateTaken = DatabaseUtils.getValidLong(columnIndexMap["date_taken"], cursor)
        this.dateModified = DatabaseUtils.getValidLong(columnIndexMap["date_modified"], cursor)
        val bucketIds: String = DatabaseUtils.getNotNullString(columnIndexMap["bucket_ids"], cursor)
        bucketIdList += convertToBucketIdList(bucketIds)
        val bucketPaths: String = DatabaseUtils.getNotNullString(columnIndexMap["bucket_paths"], cursor)
        addBucketPath(convertToBucketPathList(bucketPaths))
        val coverInfo: String = DatabaseUtils.getNotNullString(columnIndexMap["cover_info"], cursor)
        this.coverItem = CoverItem.fromJson(coverInfo)
    }

    /**
     * Only the card case virtual album gets a separate sort id; every other album sorts by its own
     * albumId.
     */
    val sortId: Int
        get() = if (albumId == Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID)
            Constants.Album.VirtualAlbum.CARD_CASE_SORT_ID
        else albumId

    /**
     * Compact form such as "A(5,f=0,10:2,p=3:-1,/a/b,false) ", where the last field is true when
     * no bucket paths are known.
     */
    override fun toString(): String {
        return "A(" +
                albumId + ",f=" + flags +
                "," + totalCount + ":" + trashedCount +
                ",p=" + orderedPosition + ":" + orderedSubPosition + "," +
                albumPath + "," + bucketPathSet.isEmpty() + ")" +
                " "
    }

    companion object {

        /**
         * Default sorting method for items in normal albums.
         */
        const val DEFAULT_ITEM_SORT = -1
    }
}
