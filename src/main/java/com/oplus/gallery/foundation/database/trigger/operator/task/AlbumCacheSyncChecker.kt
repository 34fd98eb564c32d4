/*
 * Folds the media rows changed in one sync run into the album entries already held in memory, as
 * signed count changes. traversalBucketIdGroup walks each bucket group, finds or makes its album
 * and bucket, and turns every insert, delete or update into +1 and -1 steps. For each step,
 * visibleChange uses the burst map to decide whether it counts as a shown item, and applyRow and
 * applyToVirtualAlbums then move the counts and covers. The burst map and the set of albums whose
 * cover left are shared across the whole run. Covers are read again only after every row is
 * applied, and the burst map is saved once at the end if it changed.
 */
package com.oplus.gallery.foundation.database.trigger.operator.task

import android.database.Cursor
import android.util.SparseArray
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.database.album.entry.CoverItem
import com.oplus.gallery.foundation.database.album.loadCShotAlbumMap
import com.oplus.gallery.foundation.database.album.saveCShotAlbumMap
import com.oplus.gallery.foundation.database.album.shouldReplaceCoverInfo
import com.oplus.gallery.foundation.database.helper.Constants.Album.VirtualAlbum
import com.oplus.gallery.foundation.database.trigger.AlbumInteractionManager
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import com.oplus.gallery.foundation.database.trigger.operator.entry.CShotAlbum
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationBucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.RowMediaItem
import com.oplus.gallery.foundation.database.trigger.operator.entry.UseType
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

/**
 * Applies the media rows changed in one sync run, grouped by bucket, to the cached albums: every
 * row that enters or leaves a bucket moves the counts of its bucket and album, and of the virtual
 * albums it belongs to (all pictures, videos, favorites, enhanced text). A bucket or album that is
 * not cached yet is created for insertion; a cover that left is read again from the media table.
 * Every entry that changes is marked for [AlbumCacheDataUpdater].
 */
internal object AlbumCacheSyncChecker {

    private const val TAG = "AlbumCacheSyncChecker"
    private const val MEDIA_TYPE_IMAGE = 1
    private const val MEDIA_TYPE_VIDEO = 3
    private const val ENHANCE_TAG_FLAG = 4096

    /** Album id to title, as the full sync names the virtual albums. */
    private val VIRTUAL_ALBUM_TITLES = mapOf(
        VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID to "AllPicture",
        VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID to "Favorites",
        VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID to "AllVideos",
        VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID to "EnhanceText",
    )

    fun traversalBucketIdGroup(
        bucketIdPathMap: SparseArray<MutableMap<OperationType, MutableList<Pair<RowMediaItem, RowMediaItem?>>>>,
        bucketIdDirPathMap: SparseArray<String>,
        albumEntryMap: MutableMap<Int, OperationAlbumEntry>,
        specialAlbumMap: MutableMap<Int, OperationAlbumEntry>
    ) {
        // Working copy of the stored burst map, changed in place by visibleChange and written back
        // only at the end, so a run that leaves bursts alone saves nothing.
        val cShotMap = LinkedHashMap(loadCShotAlbumMap())
        var cShotChanged = false
        val coverReloads = LinkedHashSet<AlbumEntry>()
        for (index in 0 until bucketIdPathMap.size()) {
            val bucketId = bucketIdPathMap.keyAt(index)
            // A bucket id without a directory path is skipped with all its rows.
            val dirPath = bucketIdDirPathMap[bucketId] ?: continue
            val changes = bucketIdPathMap.valueAt(index)
            // The bucket name comes from the first row of the first non-empty change list; a group
            // whose lists are all empty is skipped.
            val firstRow = changes.values.firstOrNull { it.isNotEmpty() }?.first()?.first ?: continue
            val album = findOrCreateAlbum(albumEntryMap, bucketId, dirPath, firstRow.bucketName)
            // The album is resolved first so the bucket is found or attached inside it.
            val bucket = findOrCreateBucket(album, bucketId, dirPath, firstRow.bucketName)
            for ((type, rows) in changes) {
                for ((newRow, oldRow) in rows) {
                    // A burst member that stays in its burst, shown or trashed as before, leaves the
                    // burst's one shown item as it is; only the virtual albums follow it.
                    val sameBurst = (oldRow != null) && DatabaseUtils.isCShotIdValid(newRow.cShotId) &&
                        (oldRow.cShotId == newRow.cShotId) && (oldRow.isTrashed == newRow.isTrashed) &&
                        (oldRow.isInvalid == newRow.isInvalid)
                    when (type) {
                        OperationType.INSERT_LOCAL -> listOf(newRow to 1)
                        OperationType.DELETE_LOCAL -> listOf(newRow to -1)
                        // An update is a removal of the old row followed by an insert of the new
                        // one; for example a row leaving the trash steps trashedCount by -1 and
                        // then count by +1. Without an old row it counts as a plain insert.
                        OperationType.UPDATE_LOCAL -> listOfNotNull(oldRow?.let { it to -1 }, newRow to 1)
                    }.forEach { (row, sign) ->
                        val shown = if (sameBurst) (false to false) else visibleChange(row, sign, bucketId, cShotMap)
                        if (shown.second) cShotChanged = true
                        if (shown.first) {
                            applyRow(row, sign, bucket, album, coverReloads)
                        }
                        applyToVirtualAlbums(row, sign, shown.first, specialAlbumMap, bucketIdDirPathMap, coverReloads)
                    }
                }
            }
        }
        // The set holds each album once, so an album whose cover left several times is queried
        // once, after all counts are final.
        coverReloads.forEach { reloadCover(it) }
        if (cShotChanged) {
            saveCShotAlbumMap(cShotMap)
        }
        GLog.d(TAG, 3) { "traversalBucketIdGroup: buckets=${bucketIdPathMap.size()}, coverReloads=${coverReloads.size}" }
    }

    /**
     * Whether the row counts as a shown item (a burst shows as one item per bucket, kept in the
     * burst map by bucket id as the full sync keeps it), and whether the burst map changed.
     */
    private fun visibleChange(row: RowMediaItem, sign: Int, bucketId: Int, cShotMap: MutableMap<Int, CShotAlbum>): Pair<Boolean, Boolean> {
        // Invalid rows never count and never touch the burst map.
        if (row.isInvalid) return false to false
        // Rows outside any burst, and trashed rows, each count as their own item.
        if (!DatabaseUtils.isCShotIdValid(row.cShotId) || row.isTrashed) return true to false
        // The map keeps one burst per bucket, so an entry for a different burst id is treated as
        // absent.
        val cShot = cShotMap[bucketId]?.takeIf { it.cShotId == row.cShotId }
        if (sign > 0) {
            if (cShot == null) {
                // The first member seen makes the burst shown; this replaces any other burst
                // stored under the same bucket id, and localCount is set only here.
                cShotMap[bucketId] = CShotAlbum(row.cShotId, bucketId, OperationType.INSERT_LOCAL).apply {
                    totalCount = 1
                    localCount = if (row.mediaId > 0) 1 else 0
                }
                return true to true
            }
            cShot.totalCount += 1
            // Example: a second member of burst 7 in this bucket raises totalCount from 1 to 2 and
            // adds no shown item.
            return false to true
        }
        // Removing a member of a burst not in the map changes nothing.
        if (cShot == null) return false to false
        cShot.totalCount -= 1
        // Example: totalCount 2 falls to 1 and the shown item stays; at 0 the entry is removed and
        // the one shown item leaves.
        if (cShot.totalCount > 0) return false to true
        cShotMap.remove(bucketId)
        return true to true
    }

    private fun findOrCreateAlbum(
        albumEntryMap: MutableMap<Int, OperationAlbumEntry>,
        bucketId: Int,
        dirPath: String,
        bucketName: String
    ): OperationAlbumEntry {
        // An existing album matches by bucket id or by directory path ignoring case; the first
        // match wins.
        albumEntryMap.values.firstOrNull { album ->
            album.bucketIdList.contains(bucketId) || album.bucketPathSet.any { it.equals(dirPath, true) }
        }?.let { return it }
        // A new album takes its id from its lowercase path, as the full sync builds it, or from the
        // merged directory when the album provider merges this one into another.
        val merged = AlbumInteractionManager.findMergeAlbum(bucketId, dirPath)
        // When merged, first is the album's directory and second and third are the other bucket's
        // id and path, all recorded on the new album.
        val albumPath = merged?.first ?: dirPath
        // Lowercasing makes paths that differ only in case give the same album id.
        val albumId = FilePathUtils.getBucketIdWithParentPath(albumPath.lowercase())
        // An entry already under this id is returned as it is, without adding this bucket to it.
        albumEntryMap[albumId]?.let { return it }
        // An empty bucket name falls back to the name derived from the path.
        val name = bucketName.ifEmpty { FilePathUtils.getBucketNameByBucketPath(albumPath) }
        return OperationAlbumEntry(albumId, name, albumPath, 1, UseType.INSERT).apply {
            addBucketId(bucketId)
            addBucketPath(dirPath)
            merged?.let {
                addBucketId(it.second)
                addBucketPath(it.third)
            }
            // Registered at once so later buckets of the same run find this album.
            albumEntryMap[albumId] = this
            GLog.d(TAG, 3) { "findOrCreateAlbum: new $this" }
        }
    }

    private fun findOrCreateBucket(album: AlbumEntry, bucketId: Int, dirPath: String, bucketName: String): BucketEntry {
        // Buckets match by id only.
        album.bucketEntryList.firstOrNull { it.bucketId == bucketId }?.let { return it }
        val name = bucketName.ifEmpty { FilePathUtils.getBucketNameByBucketPath(dirPath) }
        return OperationBucketEntry(bucketId, name, dirPath, UseType.INSERT).also {
            // Adding the id as well lets findOrCreateAlbum find this album by bucket id later in
            // the run.
            album.addBucketEntry(it)
            album.addBucketId(bucketId)
        }
    }

    /** Moves the counts of [bucket] and [album] by the row's [sign] and follows the cover. */
    private fun applyRow(row: RowMediaItem, sign: Int, bucket: BucketEntry, album: AlbumEntry, coverReloads: MutableSet<AlbumEntry>) {
        // An entry already marked for insertion keeps that mark; only an unmarked one becomes an
        // update, and the bucket below follows the same rule.
        markUpdated(album)
        (bucket as? OperationBucketEntry)?.takeIf { it.useType == UseType.UNKNOWN }?.useType = UseType.UPDATE
        // Trashed rows move only the trashed counts and never the cover.
        if (row.isTrashed) {
            bucket.trashedCount += sign
            album.trashedCount += sign
            return
        }
        bucket.count += sign
        album.totalCount += sign
        // Images count by type, local images only with a positive media id, and GIFs within
        // images; videos add only to the local video count.
        if (row.mediaType == MEDIA_TYPE_IMAGE) {
            bucket.imageCount += sign
            if (row.mediaId > 0) bucket.imageLocalCount += sign
            if (row.mimeType.equals("image/gif", true)) bucket.gifCount += sign
        } else if ((row.mediaType == MEDIA_TYPE_VIDEO) && (row.mediaId > 0)) {
            bucket.videoLocalCount += sign
        }
        // JPEG and HEIF counts go by MIME type alone, whatever the media type.
        if (row.mimeType.equals("image/jpeg", true)) bucket.jpegCount += sign
        if (row.mimeType.equals("image/heif", true) || row.mimeType.equals("image/heic", true)) bucket.heifCount += sign
        // The album's cover check gets the album id as its second argument; the bucket's check
        // below gets the bucket id.
        followCover(row, sign, album, album.albumId, coverReloads)
        // The bucket's cover is read again together with its album's.
        if ((sign > 0) && (bucket.coverItem?.shouldReplaceCoverInfo(row.createCoverItem(), bucket.bucketId) != false)) {
            bucket.coverItem = row.createCoverItem()
        }
    }

    private fun followCover(row: RowMediaItem, sign: Int, album: AlbumEntry, timeType: Int, coverReloads: MutableSet<AlbumEntry>) {
        val cover = album.coverItem
        // An insert becomes the album cover when there is none or the replace check prefers it.
        if (sign > 0) {
            val candidate = row.createCoverItem()
            if ((cover == null) || cover.shouldReplaceCoverInfo(candidate, timeType)) {
                album.coverItem = candidate
            }
        } else if ((cover == null) || (cover.id == row.localId)) {
            coverReloads.add(album)
        }
    }

    private fun applyToVirtualAlbums(
        row: RowMediaItem,
        sign: Int,
        shown: Boolean,
        specialAlbumMap: MutableMap<Int, OperationAlbumEntry>,
        bucketIdDirPathMap: SparseArray<String>,
        coverReloads: MutableSet<AlbumEntry>
    ) {
        // Invalid rows reach no virtual album.
        if (row.isInvalid) return
        val albumIds = mutableListOf<Int>()
        // All pictures and videos take only shown items, so a burst counts once there; favorites
        // and enhanced text take every member.
        if (shown) {
            albumIds.add(VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID)
            if (row.mediaType == MEDIA_TYPE_VIDEO) albumIds.add(VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID)
        }
        if (row.isFavorite) albumIds.add(VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID)
        // Enhanced text needs an image whose tag flags contain the whole ENHANCE_TAG_FLAG bit.
        if ((row.mediaType == MEDIA_TYPE_IMAGE) && (row.tagFlags and ENHANCE_TAG_FLAG == ENHANCE_TAG_FLAG)) {
            albumIds.add(VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID)
        }
        albumIds.forEach { albumId ->
            val title = VIRTUAL_ALBUM_TITLES[albumId] ?: return@forEach
            // Without a stored path the virtual album gets "/." plus its title, for example
            // "/.Favorites".
            val path = bucketIdDirPathMap[albumId] ?: "/.$title"
            val album = specialAlbumMap.getOrPut(albumId) {
                // Like the full sync, a virtual album holds one bucket of its own id.
                OperationAlbumEntry(albumId, title, path, 10, UseType.INSERT)
            }
            // The bucket is looked up or made with the album's own id, path and title.
            val bucket = findOrCreateBucket(album, albumId, path, title)
            // A trashed favorite thus moves the favorites album's trashed counts rather than its
            // shown counts.
            applyRow(row, sign, bucket, album, coverReloads)
        }
    }

    private fun markUpdated(album: OperationAlbumEntry) {
        if (album.useType == UseType.UNKNOWN) {
            album.useType = UseType.UPDATE
        }
    }

    /**
     * Entries that are not OperationAlbumEntry carry no mark and are left as they are.
     */
    private fun markUpdated(album: AlbumEntry) {
        (album as? OperationAlbumEntry)?.let { markUpdated(it) }
    }

    /** Reads the newest shown item of the album's buckets (or of its virtual set) as its cover. */
    private fun reloadCover(album: AlbumEntry) {
        // Every query takes valid rows outside the trash.
        val where = StringBuilder(DatabaseUtils.getDataValidWhere()).append(" AND is_trashed != 1")
        val args = mutableListOf<String>()
        when (album.albumId) {
            // Favorites have no burst filter, so any favorite burst member can become the cover.
            VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID -> where.append(" AND is_favorite = 1")
            VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID ->
                where.append(" AND media_type = 1 AND tagflags&$ENHANCE_TAG_FLAG = $ENHANCE_TAG_FLAG")
            // All pictures and videos look only at shown rows, so one burst gives one candidate.
            VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID, VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID -> {
                where.append(" AND ").append(shownWhere())
                if (album.albumId == VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID) where.append(" AND media_type = 3")
            }
            else -> {
                // Bucket ids come from the bucket entries, else from the id list; with neither,
                // the album keeps its current cover.
                val ids = album.bucketEntryList.map { it.bucketId }.ifEmpty { album.bucketIdList }
                if (ids.isEmpty()) return
                where.append(" AND ").append(shownWhere())
                    .append(" AND bucket_id IN (").append(ids.joinToString(",") { "?" }).append(")")
                // Arguments follow the placeholders in order: ids 5 and 9 give "bucket_id IN
                // (?,?)" with "5" and "9".
                ids.forEach { args.add(it.toString()) }
            }
        }
        // Favorites sort by date taken and the rest by date modified; LIMIT 1 keeps the first row
        // of that order.
        val order = if (album.albumId == VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID) {
            DatabaseUtils.getOrderClauseDateTaken(false)
        } else {
            DatabaseUtils.getOrderClauseDateModified(false)
        }
        val sql = "SELECT _id, _data, date_modified, datetaken, is_trashed FROM local_media WHERE $where ORDER BY $order LIMIT 1"
        // Table type 20 is the position of raw_query in GalleryDbDao's table list.
        val request = RawQueryReq.Builder<Cursor>().setDaoType(0).setTableType(20)
            .setQuerySql(sql).setSqlArgs(args.toTypedArray()).build()
        // A failed query is logged and the album keeps its cover.
        runCatching {
            DataAccess.getAccess().rawQuery(request).use { cursor ->
                val cover = if ((cursor != null) && cursor.moveToFirst()) {
                    // Column indexes are mapped by name for CoverItem.fromCursor.
                    val indexMap = cursor.columnNames.associateWith { cursor.getColumnIndex(it) }
                    CoverItem.fromCursor(cursor, indexMap)
                } else {
                    null
                }
                // The old id is taken before the cover is replaced, so buckets still showing it
                // can be found.
                val oldCoverId = album.coverItem?.id
                album.coverItem = cover
                // Only buckets with no cover or with the album's old cover take the new one: with
                // old cover 42, a bucket showing 42 takes the new cover and one showing 17 keeps
                // 17.
                album.bucketEntryList.forEach { bucket ->
                    if ((bucket.coverItem == null) || (bucket.coverItem?.id == oldCoverId)) bucket.coverItem = cover
                }
            }
        }.onFailure { GLog.e(TAG, it) { "reloadCover: failed, album=${album.albumId}" } }
    }

    /** Rows without a burst, or the best picture of a burst. */
    private fun shownWhere(): String =
        "(${DatabaseUtils.getHasNoCShotWhere()} OR local_media._id IN (${DatabaseUtils.getCShotBestPicWhereClauseById()}))"
}
