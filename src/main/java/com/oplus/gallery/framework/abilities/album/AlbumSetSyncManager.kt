/*
 * Keeps a cached album-list table and its bucket table in step with the local media library, all
 * on one background HandlerThread. asyncMigrateAlbumSetIfNeed queues a one-time migration that
 * wipes both tables and bulk-inserts every album in a computed order. fullSyncAlbumSetAsync and
 * startFullSyncIfNeed queue a full sync that diffs cached rows against freshly loaded albums into
 * one delete batch, one update batch and two bulk inserts. A full sync runs only once
 * canFullSyncAlbumSet is true, which a successful migration ensures through albumSetSyncedToTable
 * and a persisted preference. Both paths add virtual entries, refresh continuous-shot data, save
 * the max generation_modified, clear the sort files and notify a content provider.
 */
package com.oplus.gallery.framework.abilities.album

import android.content.ContentValues
import android.database.Cursor
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.oplus.gallery.business_lib.api.OnMediaSyncListener
import com.oplus.gallery.framework.abilities.album.AlbumSetSortManager.contain
import com.oplus.gallery.framework.abilities.album.AlbumSetSortManager.toIdSet
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.database.album.getJsonColumSqlCondition
import com.oplus.gallery.foundation.database.album.getAlbumTableColumnIndexMap
import com.oplus.gallery.foundation.database.album.getBucketTableColumnIndexMap
import com.oplus.gallery.foundation.database.album.sortAlbumsByCover
import com.oplus.gallery.foundation.database.album.isInterruptAlbumCacheDiffSync
import com.oplus.gallery.foundation.database.album.saveAlbumCacheDiffSyncFlag
import com.oplus.gallery.foundation.database.album.saveGenerationModified
import com.oplus.gallery.foundation.database.album.buildAlbumContentValues
import com.oplus.gallery.foundation.database.album.buildBucketContentValues
import com.oplus.gallery.foundation.database.album.saveCShotAlbumMap
import com.oplus.gallery.foundation.database.album.getCountAndCoverColumnIndexMap
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.trigger.AlbumInteractionManager
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import com.oplus.gallery.foundation.database.trigger.operator.entry.CShotAlbum
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationBucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.UseType
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.database.util.SQLSelectBuilder
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.bracket
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributeView

/**
 * 本地媒体相册列表的数据同步管理
 */
object AlbumSetSyncManager {
    /**
     * Used as the log tag and also as the name of the background HandlerThread.
     */
    private const val TAG = "AlbumSetSyncManager"
    /**
     * The immediate and delayed full-sync codes are handled identically; keeping them separate
     * lets fullSyncAlbumSetAsync cancel queued immediate requests while leaving one pending
     * delayed request in place.
     */
    private const val MSG_MIGRATE_ALBUM_SET = 1
    private const val MSG_FULL_SYNC_ALBUM_SET = 2
    private const val MSG_DELAY_FULL_SYNC_ALBUM_SET = 3
    /**
     * Debounce window used while isFullSyncDelayed is true: the first request schedules a delayed
     * message, and later requests in the window add nothing, so the sync runs 500 ms after that
     * first request.
     */
    private const val FULL_SYNC_ALBUM_SET_DELAY_MS: Long = 500
    /**
     * Log text for album lists is flushed whenever it reaches this many characters, so a long
     * album list is split over several log calls.
     */
    private const val MAX_AGGREGATED_LOGS_LENGTH = 800
    /**
     * Type codes understood by loadVirtualAlbum; each maps there to a virtual bucket id, title,
     * path and row filter, and any other value makes it return null.
     */
    private const val TYPE_ALL_PICTURE = 1
    private const val TYPE_FAVORITE = 2
    private const val TYPE_VIDEO = 3
    private const val TYPE_ENHANCE = 4

    /**
     * Only read here, by canFullSyncAlbumSet: when true a full sync may run even if no migration
     * has been recorded.
     */
    internal var albumSetFullSynced: Boolean = false
    /**
     * Set after a migration inserts at least one album row, alongside the persisted
     * isSyncAlbumToTable preference; asyncMigrateAlbumSetIfNeed checks only this in-memory value.
     */
    internal var albumSetSyncedToTable: Boolean = false
    /**
     * While true, fullSyncAlbumSetAsync turns every request into a single delayed message instead
     * of an immediate one.
     */
    internal var isFullSyncDelayed: Boolean = false

    /**
     * The thread is started lazily on first access, so migrations and full syncs execute strictly
     * one at a time in message order and never on the caller's thread.
     */
    private val syncAlbumSetHandler: Handler by lazy {
        val handlerThread = HandlerThread(TAG).apply { start() }
        object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // Migration runs whenever its message arrives; duplicate suppression happens
                    // only when queuing.
                    MSG_MIGRATE_ALBUM_SET -> migrateAlbumSetSync()
                    MSG_FULL_SYNC_ALBUM_SET, MSG_DELAY_FULL_SYNC_ALBUM_SET -> {
                        // canFullSyncAlbumSet is checked at handling time, not when queuing,
                        // because a migration queued earlier on the same thread may have set the
                        // flag in between.
                        if (canFullSyncAlbumSet()) {
                            fullSyncAlbumSetSync()
                        }
                    }
                }
            }
        }
    }

    /** Delays full sync while the media library sync runs (MediaSyncStateListener). */
    val mediaSyncListener: OnMediaSyncListener by lazy(MediaSyncListenerFactory)

    /**
     * A full sync needs a cached table to diff against, so it is allowed only after a migration
     * recorded in memory or in preferences, or when albumSetFullSynced is set.
     */
    internal fun canFullSyncAlbumSet(): Boolean {
        return albumSetFullSynced || isSyncAlbumSetToTable()
    }

    /**
     * Cached rows are split by flag bit 8 into toAddIncrement and normalAlbumIncrement; cached
     * albums still present locally are merged and keep their saved order, new local albums are
     * placed next to the title entry (normal) or inserted before the merged flag-less rows
     * (hidden), and unmatched cached albums are deleted unless isKeepAlbum protects them.
     */
    internal fun fullSyncAlbumSetSync() {
        val startCost = System.currentTimeMillis()
        // Returns current local albums split into normal and hidden lists plus the maximum
        // modified time seen.
        val albumsInfo = InnerBucketHelper.loadAlbumInfo()
        // With no local albums, cached rows are not deleted: every row's total_count is set to 0,
        // and the end-of-sync steps (interrupt flag, generation save, provider notification, sort
        // file cleanup) are skipped.
        if (albumsInfo.isEmpty()) {
            GLog.d(TAG) { "fullSyncAlbumSetSync: no local album, start=$startCost" }
            var albumTableCount = 0
            try {
                UpdateReq.Builder()
                    .setDaoType(4)
                    .setTableType(1)
                    .setConvert { ContentValues().apply { put("total_count", 0) } }
                    .build()
                    .exec()?.let { albumTableCount = it.toInt() }
            } catch (e: Throwable) {
                // A failed update is only logged; albumTableCount then stays 0 in the log below.
                GLog.w(TAG, e) { "fullSyncAlbumSetSync: clear album table failed" }
            }
            GLog.d(TAG) { "fullSyncAlbumSetSync: album table count=$albumTableCount" }
        } else {
            val localAlbums = albumsInfo.normalAlbumList
            val hiddenLocalAlbums = albumsInfo.hideAlbumList
            val virtualAlbum: MutableList<AlbumEntry> = ArrayList()
            // Virtual entries join the local list so they are matched against cached rows like
            // real albums; after the addAll below the list starts with cloud share, title, other,
            // then the local albums.
            virtualAlbum.add(createCloudShareAlbumSetEntry())
            virtualAlbum.add(createTitleMoreAlbumEntry(UseType.UNKNOWN))
            virtualAlbum.add(createOtherAlbumSetEntry())
            localAlbums.addAll(0, virtualAlbum)

            // May be replaced by the callback of the all-pictures query in loadVirtualAlbums,
            // which reads MAX(generation_modified) over all of local_media.
            var maxModifiedTime = albumsInfo.maxModifiedTime
            val virtualExtraLocalAlbums = loadVirtualAlbums { maxModifiedTime = it }
            // These extra virtual entries go in front of the ones added above; favorites, videos
            // and enhance appear only when they hold items, all-pictures whenever its query
            // returns a row.
            localAlbums.addAll(0, virtualExtraLocalAlbums)
            // Rebuilds the saved continuous-shot album map before the diff; its result is not used
            // directly in this method.
            refreshCShotAlbums()
            // Reference list whose indexes later serve as preferred insert positions for entries
            // returned by filterOutOrderedSystemAlbum(localAlbums, true); it is taken before
            // merging removes items from localAlbums.
            val simpleAlbumsWithoutSystem = AlbumSetSortManager.filterOutOrderedSystemAlbum(localAlbums)
            val toAddIncrement: MutableList<AlbumEntry> = ArrayList()
            val normalAlbumIncrement: MutableList<AlbumEntry> = ArrayList()
            // Collects album_id values that appear on more than one distinct album row (different
            // _id); such albums are later deleted by album_id and reinserted instead of updated.
            val emptyAlbumIds = HashSet<Int>()
            val rawQueryReqBuilder = RawQueryReq.Builder<Cursor>().setDaoType(4).setTableType(4)
            // LEFT JOIN gives one row per album and matching album_count row (bucket_id contained
            // in the album's bucket_ids JSON), or one row with no bucket when nothing matches;
            // ordering by saved position keeps the cached order in the two lists built below.
            val queryBuilder = " SELECT  DISTINCT  *,album._id  AS  id" + " FROM  album  LEFT JOIN  album_count " +
                " ON  ${getJsonColumSqlCondition("bucket_ids", "bucket_id")} " +
                " ORDER BY  ordered_position,ordered_sub_position"
            val queryArg = rawQueryReqBuilder.setQuerySql(queryBuilder).build()
            val queryAlbumCost = System.currentTimeMillis()
            try {
                DataAccess.getAccess().rawQuery(queryArg).use { cursor ->
                    if (cursor == null) {
                        GLog.d(TAG) { "fullSyncAlbumSetSync: album cursor is null" }
                        return@use
                    }
                    val queryCost = GLog.getTime(queryAlbumCost)
                    val mapAlbum = getAlbumTableColumnIndexMap(cursor)
                    val mapBucket = getBucketTableColumnIndexMap(cursor)
                    // Maps album_id to the _id of the first row seen for it, so a later row of the
                    // same album_id with another _id can be detected.
                    val positionList = HashMap<Int, Int>()
                    val idCol = cursor.getColumnIndex("id")
                    while (cursor.moveToNext()) {
                        // Without an album_id column in the result no row is read, leaving both
                        // lists empty.
                        if (!DatabaseUtils.isColumnIndexValid(mapAlbum["album_id"])) {
                            continue
                        }
                        // 带标志位8的相册与其余相册分开记录
                        val normalList = if ((DatabaseUtils.getValidInt(mapAlbum["flags"], cursor) and 8) == 8) {
                            toAddIncrement
                        } else {
                            normalAlbumIncrement
                        }
                        val id = DatabaseUtils.getValidInt(mapAlbum["album_id"], cursor)
                        // Rows of one album share album_id: the first row creates the entry and
                        // later rows only add their bucket to it.
                        val targetAlbum = normalList.findLast { item ->
                            item.albumId == id
                        }
                        if (targetAlbum == null) {
                            val tmpAlbum = createAlbumEntry(mapAlbum, cursor)
                            normalList.add(tmpAlbum)
                            addBucketEntryFromCursor(mapBucket, cursor, tmpAlbum)
                            // Remembers this row's _id for the duplicate check on later rows of
                            // the same album_id.
                            positionList[tmpAlbum.albumId] = DatabaseUtils.getValidInt(idCol, cursor)
                        } else {
                            addBucketEntryFromCursor(mapBucket, cursor, targetAlbum)
                            val posId = DatabaseUtils.getValidInt(idCol, cursor)
                            val position = positionList[targetAlbum.albumId]
                            // The same album_id on a different _id means several album rows exist
                            // for it; e.g. first _id 12 then _id 40 for album 7 puts 7 into
                            // emptyAlbumIds.
                            if (position == null || (posId != position)) {
                                emptyAlbumIds.add(targetAlbum.albumId)
                            }
                        }
                    }
                    GLog.d(TAG) {
                        "fullSyncAlbumSetSync: count=${cursor.count}, toAdd=${toAddIncrement.size}, " +
                            "normal=${normalAlbumIncrement.size}, changed=$emptyAlbumIds, queryCost=$queryCost, " +
                            "totalCost=${GLog.getTime(queryAlbumCost)}"
                    }
                }
            } catch (e: Throwable) {
                // A query failure is only logged; the sync goes on with whatever rows were read
                // before it.
                GLog.e(TAG, e) { "fullSyncAlbumSetSync: query album table failed" }
            }

            // Becomes the final ordered list; its indexes are written as ordered_position further
            // down.
            val filteredLocalAlbumList = ArrayList<AlbumEntry>()
            // Flag-8 cached albums that still exist locally are merged and appended here in saved
            // order, and removeIf drops them from the deletion candidates; unmatched ones stay in
            // toAddIncrement.
            toAddIncrement.removeIf { mergeSavedAlbum(it, localAlbums, filteredLocalAlbumList) }
            // Whatever remains in localAlbums had no matching flag-8 cached row and is placed
            // below as a new entry.
            if (localAlbums.isNotEmpty()) {
                // The title entry anchors every insert position below; it is first looked for
                // among merged albums.
                var titleMoreIndex = filteredLocalAlbumList.indexOfFirst {
                    it.albumId == Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID
                }
                if (titleMoreIndex == -1) {
                    // When the title entry was not cached, the freshly created one is moved out of
                    // localAlbums to the end of the merged list, so it is not also placed among
                    // new albums.
                    localAlbums.removeIf { entry ->
                        if (entry.albumId == Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID) {
                            filteredLocalAlbumList.add(entry)
                            titleMoreIndex = filteredLocalAlbumList.size - 1
                            true
                        } else {
                            false
                        }
                    }
                }
                // Fallback that creates an INSERT-typed title entry, which splitAlbums then routes
                // to insertion.
                if (titleMoreIndex == -1) {
                    // 没有title相册时补充插入一个
                    filteredLocalAlbumList.add(createTitleMoreAlbumEntry(UseType.INSERT))
                    titleMoreIndex = filteredLocalAlbumList.size - 1
                }
                // Insert cursor that starts at the title entry's index and advances by one for
                // each system album placed, so new albums go after all of them.
                var toAddHideInsertedPosition = titleMoreIndex
                // Each returned entry is inserted at its reference index capped at the cursor;
                // e.g. with the title at 5, an entry at reference index 9 goes to 5 (cursor 6),
                // then one at index 2 goes to 2 (cursor 7).
                val toRemoveHead = AlbumSetSortManager.filterOutOrderedSystemAlbum(localAlbums, true)
                toRemoveHead.forEach {
                    filteredLocalAlbumList.add(
                        simpleAlbumsWithoutSystem.indexOf(it).coerceAtMost(toAddHideInsertedPosition),
                        it.toOperationAlbumEntry(),
                    )
                    toAddHideInsertedPosition++
                }
                GLog.d(TAG) {
                    "fullSyncAlbumSetSync: insertPosition=$toAddHideInsertedPosition, systemAlbums=${toRemoveHead.size}, " +
                        "newAlbums=${localAlbums.size}, albums=${filteredLocalAlbumList.size}"
                }
                // Albums still in localAlbums are wrapped as INSERT entries with INSERT buckets,
                // ordered by sortAlbumsByCover and placed in one block right after the insert
                // cursor.
                if (localAlbums.isNotEmpty()) {
                    val sortedNormalAlbumIncrement = localAlbums.mapTo(ArrayList<AlbumEntry>()) { it.toOperationAlbumEntry() }
                    sortAlbumsByCover(sortedNormalAlbumIncrement)
                    // E.g. cursor 6 gives insertIndex 7; if index 7 holds the card-case album and
                    // its switch is on it becomes 8, and coerceAtMost keeps the index within the
                    // list so addAll never passes the end.
                    var insertIndex = toAddHideInsertedPosition + 1
                    if (filteredLocalAlbumList.size > insertIndex
                            && filteredLocalAlbumList[insertIndex].albumId == Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID
                            && AlbumInteractionManager.isTurnOnCardCaseSwitch()) {
                        insertIndex++
                    }
                    filteredLocalAlbumList.addAll(
                        insertIndex.coerceAtMost(filteredLocalAlbumList.size), sortedNormalAlbumIncrement)
                }
            } else {
                GLog.d(TAG) { "fullSyncAlbumSetSync: no new albums" }
            }

            // Boundary captured before the merge below, so merged flag-less cached albums are
            // appended after it and new hidden albums are inserted at it, ahead of those merged
            // albums.
            val hiddenInsertPosition = filteredLocalAlbumList.size
            // Cached albums without flag bit 8 are matched only against hidden local albums;
            // unmatched ones stay in normalAlbumIncrement as deletion candidates.
            normalAlbumIncrement.removeIf { mergeSavedAlbum(it, hiddenLocalAlbums, filteredLocalAlbumList) }
            if (hiddenLocalAlbums.isEmpty()) {
                GLog.d(TAG) { "fullSyncAlbumSetSync: no new hide albums" }
            } else {
                val sortedToInsertAlbumList = hiddenLocalAlbums.mapTo(ArrayList<AlbumEntry>()) {
                    OperationAlbumEntry(it.albumId, UseType.INSERT, it)
                }
                sortAlbumsByCover(sortedToInsertAlbumList)
                filteredLocalAlbumList.addAll(hiddenInsertPosition, sortedToInsertAlbumList)
                GLog.d(TAG) {
                    "fullSyncAlbumSetSync: add hide albums at $hiddenInsertPosition, size=${sortedToInsertAlbumList.size}"
                }
            }
            // List index becomes ordered_position for every entry, and every sub position is reset
            // to -1.
            filteredLocalAlbumList.forEachIndexed { index, entry ->
                entry.orderedPosition = index
                entry.orderedSubPosition = -1
            }
            // 占位相册与固定相册不删除
            toAddIncrement.removeIf { isKeepAlbum(it) }
            // Removing them here only spares their cached rows from deletion; they are not in the
            // ordered list, so their rows are neither updated nor repositioned.
            normalAlbumIncrement.removeIf { isKeepAlbum(it) }

            val toInsertAlbumList = ArrayList<AlbumEntry>()
            val toInsertBucketList = ArrayList<BucketEntry>()
            val shouldDeleteAlbums = ArrayList<AlbumEntry>()
            // Deletion candidates are cached albums that matched no local album; their bucket rows
            // are deleted together with them.
            shouldDeleteAlbums.addAll(toAddIncrement)
            shouldDeleteAlbums.addAll(normalAlbumIncrement)
            val toDeleteBucketList = ArrayList<BucketEntry>()
            val toUpdateAlbumList = ArrayList<AlbumEntry>()
            // Root paths used by updateAlbumDatesFromFiles for albums that are about to be
            // inserted.
            val existRootPaths = OplusEnvironment.getExistRootPaths()
            // Splits the ordered list in place: INSERT albums leave it for insertion, DELETE
            // buckets leave their albums for bucket deletion, and what remains is copied into the
            // update list.
            splitAlbums(filteredLocalAlbumList, existRootPaths, toInsertAlbumList, toInsertBucketList, toDeleteBucketList)
            toUpdateAlbumList.addAll(filteredLocalAlbumList)
            if (emptyAlbumIds.isEmpty()) {
                GLog.d(TAG) { "fullSyncAlbumSetSync: no changed albums" }
            } else {
                // Each duplicated album is pulled from the update list, its rows are deleted by
                // album_id, and a single copy is reinserted with its buckets, collapsing the
                // duplicates into one row.
                emptyAlbumIds.forEach { albumId ->
                    // 相册信息发生过变化,可能相册相关的bucket有变化，先删除后新增
                    toUpdateAlbumList.removeIf { entry ->
                        if (entry.albumId == albumId) {
                            shouldDeleteAlbums.add(entry)
                            toInsertAlbumList.add(entry)
                            toInsertBucketList.addAll(entry.bucketEntryList)
                            true
                        } else {
                            false
                        }
                    }
                }
            }
            // Deletes must run before inserts: the duplicate albums are deleted by album_id and
            // then reinserted, so the reverse order would remove the fresh rows; updates follow
            // deletes, then albums and buckets are bulk-inserted.
            val deleteAlbumState = deleteAlbumAndBucketLocked(shouldDeleteAlbums, toDeleteBucketList)
            val updateAlbumState = updateAlbumEntriesLocked(toUpdateAlbumList)
            val insertAlbumState = insertAlbumEntries(toInsertAlbumList)
            val insertBucketState = insertBucketEntries(toInsertBucketList)
            GLog.d(TAG) {
                "fullSyncAlbumSetSync: cost=${GLog.getTime(startCost)}, delete=$deleteAlbumState, update=$updateAlbumState, " +
                    "insertAlbum=$insertAlbumState, insertBucket=$insertBucketState, normal=${normalAlbumIncrement.size}, " +
                    "toAdd=${toAddIncrement.size}, deleteBuckets=${toDeleteBucketList.size}, " +
                    "updateAlbums=${toUpdateAlbumList.size}, insertAlbums=${toInsertAlbumList.size}, " +
                    "insertBuckets=${toInsertBucketList.size}"
            }
            // Clears the interrupt flag read by startFullSyncIfNeed, so the next launch syncs only
            // if the table looks dirty.
            saveAlbumCacheDiffSyncFlag(false)
            // Stores the maximum generation_modified read while loading albums.
            saveGenerationModified(maxModifiedTime)
            callDatabaseProvider("notifyAlbumSetFullSyncEnd")
            // The sort files are cleared once the table holds the new order.
            deleteAlbumSetSortFiles()
        }
    }

    /**
     * 已保存的相册在最新相册中仍存在时，合并信息后按原有顺序加入[mergedAlbums]
     */
    private fun mergeSavedAlbum(
        savedEntry: AlbumEntry,
        newAlbums: MutableList<AlbumEntry>,
        mergedAlbums: MutableList<AlbumEntry>,
    ): Boolean {
        // Matching is by albumId only; the local entry is kept and receives saved fields through
        // updateLocalAlbumFields, and returning true lets the caller's removeIf drop the saved
        // entry.
        val newEntry = newAlbums.find { it.albumId == savedEntry.albumId } ?: return false
        updateLocalAlbumFields(newEntry, savedEntry)
        // Removing the match from newAlbums keeps it from matching a second saved entry and from
        // being treated later as a new album.
        newAlbums.remove(newEntry)
        mergedAlbums.add(newEntry)
        return true
    }

    /**
     * 新增的相册及其bucket走插入，标记删除的bucket单独删除，其余相册保留在列表中走更新
     */
    private fun splitAlbums(
        albums: MutableList<AlbumEntry>,
        existRootPaths: List<String>,
        insertAlbums: MutableList<AlbumEntry>,
        insertBuckets: MutableList<BucketEntry>,
        deleteBuckets: MutableList<BucketEntry>,
    ) {
        // DELETE buckets, created by updateLocalAlbumFields, are moved to deleteBuckets first so
        // they are neither updated nor inserted with their album.
        albums.removeIf { entry ->
            entry.bucketEntryList.removeIf { bucket ->
                val isDelete = bucket is OperationBucketEntry && bucket.useType == UseType.DELETE
                if (isDelete) {
                    deleteBuckets.add(bucket)
                }
                isDelete
            }
            // INSERT albums get their dates refreshed, then go to insertion with their remaining
            // buckets; returning true removes them from the list that is later updated.
            if (entry is OperationAlbumEntry && entry.useType == UseType.INSERT) {
                updateAlbumDatesFromFiles(entry, existRootPaths)
                insertAlbums.add(entry)
                insertBuckets.addAll(entry.bucketEntryList)
                true
            } else {
                false
            }
        }
    }

    /**
     * Placeholder albums (by flags) and fixed albums (by id) are never deleted by a full sync.
     */
    internal fun isKeepAlbum(entry: AlbumEntry): Boolean {
        return AlbumInteractionManager.isPlaceHolderAlbum(entry.flags) || AlbumInteractionManager.isFixedAlbum(entry.albumId)
    }

    /**
     * Builds one batch: per album a delete by album_id plus deletes for each of its bucket ids,
     * then deletes for the standalone buckets; returns the size of the exec result, or 0 when
     * there is nothing to delete or on any exception.
     */
    private fun deleteAlbumAndBucketLocked(
        toDeleteAlbumList: List<AlbumEntry>,
        toDeleteBucketList: List<BucketEntry>,
    ): Int {
        if (toDeleteAlbumList.isEmpty() && toDeleteBucketList.isEmpty()) {
            GLog.d(TAG) { "deleteAlbumAndBucketLocked: nothing to delete" }
            return 0
        } else {
            val delReqBuilder = BatchReq.Builder()
            var aggregatedAlbumStringBuilder = StringBuilder()
            toDeleteAlbumList.forEach {
                val where = DeleteReq.Builder()
                    .setDaoType(4)
                    .setTableType(1)
                    .setWhere("album_id  =  ${it.albumId}")
                    .build()
                delReqBuilder.addDataReq(where)
                addBucketEntryRequests(it.bucketEntryList, delReqBuilder)
                aggregatedAlbumStringBuilder.append("$it ")
                // Log text is flushed whenever it reaches MAX_AGGREGATED_LOGS_LENGTH characters;
                // the remainder is logged after the loop.
                if (aggregatedAlbumStringBuilder.length >= MAX_AGGREGATED_LOGS_LENGTH) {
                    GLog.d(TAG) { "deleteAlbumAndBucketLocked: $aggregatedAlbumStringBuilder" }
                    aggregatedAlbumStringBuilder = StringBuilder(MAX_AGGREGATED_LOGS_LENGTH)
                }
            }
            GLog.d(TAG) { "deleteAlbumAndBucketLocked: $aggregatedAlbumStringBuilder" }
            // Standalone buckets are those marked DELETE on albums that are kept.
            addBucketEntryRequests(toDeleteBucketList, delReqBuilder)
            return try {
                delReqBuilder
                    .setDaoType(4)
                    .build()
                    .exec()?.size ?: 0
            } catch (e: Throwable) {
                // Exceptions are swallowed and reported as 0 results.
                0.apply {
                    GLog.w(TAG, e) { "deleteAlbumAndBucketLocked: delete failed" }
                }
            }
        }
    }

    /**
     * Builds one batch that updates each album row by album_id and each of its bucket rows by
     * bucket_id with full content values; rows that do not exist are not created. Returns the size
     * of the exec result, 0 on failure.
     */
    private fun updateAlbumEntriesLocked(toInsertAlbum: List<AlbumEntry>): Int {
        var aggregatedAlbumStringBuilder = StringBuilder(toInsertAlbum.size)
        val updateReqBuilder = BatchReq.Builder()
        toInsertAlbum.forEach { toInsertEntry ->
            val albumReq = UpdateReq.Builder()
                .setDaoType(4)
                .setTableType(1)
                .setWhere("album_id  =  ${toInsertEntry.albumId}")
                .setConvert { buildAlbumContentValues(toInsertEntry) }
                .build()
            // Album request precedes its bucket requests, so batch order follows the ordered list.
            updateReqBuilder.addDataReq(albumReq)
            toInsertEntry.bucketEntryList.forEach { bucketEntry ->
                val bucketReq = UpdateReq.Builder()
                    .setDaoType(4)
                    .setTableType(2)
                    .setWhere("bucket_id  =  ${bucketEntry.bucketId}")
                    .setConvert { buildBucketContentValues(bucketEntry) }
                    .build()
                updateReqBuilder.addDataReq(bucketReq)
            }
            aggregatedAlbumStringBuilder.append("$toInsertEntry ")
            // Same chunked logging as in the delete path, flushing at MAX_AGGREGATED_LOGS_LENGTH
            // characters.
            if (aggregatedAlbumStringBuilder.length >= MAX_AGGREGATED_LOGS_LENGTH) {
                GLog.d(TAG) { "updateAlbumEntriesLocked: $aggregatedAlbumStringBuilder" }
                aggregatedAlbumStringBuilder = StringBuilder(toInsertAlbum.size)
            }
        }
        val res = try {
            updateReqBuilder.setDaoType(4).build().exec()?.size ?: 0
        } catch (e: Throwable) {
            0.apply {
                GLog.w(TAG, e) { "updateAlbumEntriesLocked: update failed" }
            }
        }
        GLog.d(TAG) { "updateAlbumEntriesLocked: end $aggregatedAlbumStringBuilder" }
        return res
    }

    /**
     * Rebuilds both tables from scratch: clears them, loads local albums, adds virtual entries,
     * computes one order from the saved sort order plus new albums, then bulk-inserts albums and
     * buckets. Success bookkeeping happens only when at least one album row is inserted.
     */
    internal fun migrateAlbumSetSync() {
        GLog.d(TAG) { "migrateAlbumSetSync: start" }
        val startMigrateTime = System.currentTimeMillis()
        val batchReqBuilder = BatchReq.Builder()
        // Deletes carry no where clause, so every row of both tables is cleared in one batch; a
        // failure is only logged and the rebuild continues.
        batchReqBuilder.addDataReq(
            DeleteReq
                .Builder()
                .setDaoType(4)
                .setTableType(1)
                .build()
        )
        batchReqBuilder.addDataReq(
            DeleteReq
                .Builder()
                .setDaoType(4)
                .setTableType(2)
                .build()
        )
        var clearTableCount = 0
        try {
            val results = batchReqBuilder.setDaoType(4).build().exec()
            if (results != null) {
                clearTableCount = results.size
            }
        } catch (e: Throwable) {
            GLog.w(TAG, e) { "migrateAlbumSetSync: clear cache table failed" }
        }
        GLog.d(TAG) { "migrateAlbumSetSync: clear cache table count=$clearTableCount" }

        val albumsInfo = InnerBucketHelper.loadAlbumInfo()
        val localAlbums = albumsInfo.normalAlbumList
        val hideAlbums = albumsInfo.hideAlbumList
        // An empty load is only logged: virtual entries are still built and inserted.
        if (albumsInfo.isEmpty()) {
            GLog.d(TAG) { "migrateAlbumSetSync: no local album, start=$startMigrateTime" }
        }

        // Cloud share starts in front of the local albums; its final position is decided by the
        // frequent-album check below.
        val cloudShareAlbumSet = createCloudShareAlbumSetEntry()
        localAlbums.add(0, cloudShareAlbumSet)

        var maxModifiedTime = albumsInfo.maxModifiedTime
        // Virtual albums go in front of the cloud share entry, and the all-pictures query supplies
        // maxModifiedTime.
        localAlbums.addAll(0, loadVirtualAlbums { maxModifiedTime = it })

        refreshCShotAlbums()

        // Hidden albums are ordered here once and appended unchanged after the other entry at the
        // end.
        AlbumSetSortManager.sortOtherAlbums(hideAlbums)

        // Reference order for new albums and for finding the last normal album; entries of
        // localAlbums outside it are handled separately below.
        val wrappedAllAlbums = AlbumSetSortManager.filterOutOrderedSystemAlbum(localAlbums)

        // Saved order records; filterOrderedAlbum and filterNotOrderedAlbum compare albums against
        // them.
        val originalAlbumOrder = AlbumSetSortManager.loadAllAlbumSetOrder()

        // When no card-case album exists locally, none appears in the saved order under either id,
        // and it is not hidden, one is created with a fixed display name from cached card-case
        // bucket ids, or ids computed from its path when the cache is empty, and put first in
        // localAlbums.
        localAlbums.find {
            it.albumId == Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID
        } ?: run {
            val cardCaseOrderAlbum = originalAlbumOrder.find {
                it.id == Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID || it.id == Constants.Album.VirtualAlbum.CARD_CASE_SORT_ID
            }
            if (cardCaseOrderAlbum == null) {
                val alreadyIn = hideAlbums.find { it.albumId == Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID } != null
                if (!alreadyIn) {
                    var cBucketIds = BucketIdsCacheHelper.getCardCaseBucketIds()
                    if (cBucketIds.isEmpty()) {
                        cBucketIds = FilePathUtils.getBucketIds(Constants.Album.CardCase.CARD_CASE_DIR.bucketPath)
                    }
                    val oldCardCaseAlbumEntry = AlbumEntry(Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID,
                        "\u968f\u8eab\u5361\u5305\uff08Card case\uff09", Constants.Album.CardCase.CARD_CASE_DIR.bucketPath, 9)
                    oldCardCaseAlbumEntry.addBucketId(cBucketIds)
                    oldCardCaseAlbumEntry.addBucketPath(Constants.Album.CardCase.CARD_CASE_DIR.bucketPath)
                    localAlbums.add(0, oldCardCaseAlbumEntry)
                }
            }
        }

        // Entries of the reference list selected by filterNotOrderedAlbum against the saved order;
        // they are inserted one at a time further below.
        val newAlbums = AlbumSetSortManager.filterNotOrderedAlbum(wrappedAllAlbums, originalAlbumOrder)
        // The same filter applied to localAlbums minus the reference list (which can include a
        // card-case entry created above); these are sorted by cover and placed as one block after
        // the title entry.
        val orderedAlbums = AlbumSetSortManager.filterNotOrderedAlbum(localAlbums.minus(wrappedAllAlbums).toMutableList(), originalAlbumOrder)
        sortAlbumsByCover(orderedAlbums)

        // The title entry joins localAlbums only if the saved order contains its sortId; otherwise
        // it is placed after the last reference album further below.
        val titleMoreAlbum = createTitleMoreAlbumEntry(UseType.UNKNOWN)
        if (originalAlbumOrder.toIdSet().contains(titleMoreAlbum.sortId)) {
            localAlbums.add(titleMoreAlbum)
        }
        // Saved records for the cloud share id are marked revertible before filterOrderedAlbum
        // reads them.
        originalAlbumOrder.filter {
            it.id == Constants.Album.VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID
        }.forEach {
            it.revertible = true
        }
        // localAlbums arranged according to the saved order records.
        val allAlbums = AlbumSetSortManager.filterOrderedAlbum(localAlbums, originalAlbumOrder, true)

        // Each album goes at its reference index, capped at the title entry's current index, which
        // is re-read every pass; e.g. reference index 8 with the title at 4 inserts at 4 and
        // pushes the title to 5.
        newAlbums.forEach {
            val otherSetInsertIndex = allAlbums.indexOf(titleMoreAlbum)
            var insertIndex = wrappedAllAlbums.indexOf(it)
            if (otherSetInsertIndex >= 0) {
                insertIndex = insertIndex.coerceAtMost(otherSetInsertIndex)
            }
            allAlbums.add(insertIndex, it)
        }

        // Without a saved title position, the title goes right after the last entry also in the
        // reference list, or at the end when none match, since output starts at size - 1.
        if (allAlbums.isNotEmpty() && !allAlbums.contain(titleMoreAlbum)) {
            var output = allAlbums.size - 1
            allAlbums.forEachIndexed { index, entry ->
                if (wrappedAllAlbums.contain(entry)) {
                    output = index
                }
            }
            GLog.d(TAG) { "migrateAlbumSetSync: last normal album index=$output" }
            allAlbums.add(output + 1, titleMoreAlbum)
        }

        // The block goes right after the title, or one slot further when the card-case album
        // follows it and its switch is on; e.g. title at 3 and card case at 4 gives index 5. If
        // the title is absent, indexOf gives -1 and the block goes first.
        if (orderedAlbums.isNotEmpty()) {
            val titleInsertIndex = allAlbums.indexOf(titleMoreAlbum)
            val insertIndex = if (
                allAlbums.getOrNull(titleInsertIndex + 1)?.albumId
                == Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID
                && AlbumInteractionManager.isTurnOnCardCaseSwitch()) {
                titleInsertIndex + 2
            } else {
                titleInsertIndex + 1
            }
            allAlbums.addAll(insertIndex, orderedAlbums)
        }

        // Cloud share moves to the end of the frequent section when the saved order had it last
        // there or when it is a new album.
        if (AlbumSetSortManager.isAlbumInLastOfFrequentAlbum(cloudShareAlbumSet.sortId, titleMoreAlbum.sortId, originalAlbumOrder)
                || newAlbums.contain(cloudShareAlbumSet)) {
            AlbumSetSortManager.moveAlbumToLastOfFrequentAlbum(cloudShareAlbumSet, allAlbums)
        }
        // Counts entries before the other entry and hidden albums; only logged.
        val insertSize = allAlbums.size
        // The other entry separates the ordered albums from the hidden albums appended after it.
        allAlbums.add(createOtherAlbumSetEntry())

        allAlbums.addAll(hideAlbums)
        val updateReqCost = GLog.getTime(startMigrateTime)

        val insertBucketList: MutableList<BucketEntry> = ArrayList()
        val existsAlbumPathList = OplusEnvironment.getExistRootPaths()
        var aggregatedAlbumStringBuilder = StringBuilder(allAlbums.size)
        // Index becomes ordered_position while sub positions keep their loaded value; unlike full
        // sync, file dates are refreshed for every entry here.
        allAlbums.forEachIndexed { index, toInsertEntry ->
            toInsertEntry.orderedPosition = index
            updateAlbumDatesFromFiles(toInsertEntry, existsAlbumPathList)
            insertBucketList.addAll(toInsertEntry.bucketEntryList)
            if (Constants.Album.VirtualAlbum.CAMERA_BUCKET_ID == toInsertEntry.albumId) {
                // 相机相册不保留封面
                toInsertEntry.coverItem = null
            }
            aggregatedAlbumStringBuilder.append("$toInsertEntry ")
            if (aggregatedAlbumStringBuilder.length >= MAX_AGGREGATED_LOGS_LENGTH) {
                GLog.d(TAG) { "migrateAlbumSetSync: $aggregatedAlbumStringBuilder" }
                aggregatedAlbumStringBuilder = StringBuilder(MAX_AGGREGATED_LOGS_LENGTH)
            }
        }

        // Buckets are inserted only when albums were; a zero album count also skips the flags and
        // notification, so the migration can be queued again by asyncMigrateAlbumSetIfNeed.
        val albumCount = insertAlbumEntries(allAlbums)
        var bucketCount = 0
        if (albumCount > 0) {
            bucketCount = insertBucketEntries(insertBucketList)
        }
        GLog.d(TAG) { "migrateAlbumSetSync: albumCount=$albumCount, bucketCount=$bucketCount, $aggregatedAlbumStringBuilder" }
        if (albumCount > 0) {
            // Persisting the flag lets isSyncAlbumSetToTable report true after a restart, which
            // enables full sync.
            ComponentPrefUtils.setBooleanPref(ContextGetter.context, "isSyncAlbumToTable", true)
            this.albumSetSyncedToTable = true
            deleteAlbumSetSortFiles()
            saveGenerationModified(maxModifiedTime)
            callDatabaseProvider("notifyAlbumSetSyncEnd")
        }
        GLog.d(TAG) {
            "migrateAlbumSetSync: albumCount=$albumCount, insertSize=$insertSize, hideSize=${hideAlbums.size}, " +
                "updateReqCost=$updateReqCost, totalCost=${GLog.getTime(startMigrateTime)}, maxModifiedTime=$maxModifiedTime"
        }
    }

    /**
     * If the previous full sync was interrupted, a full sync is queued without checking; otherwise
     * a quick probe of the album table decides.
     */
    internal fun startFullSyncIfNeed() {
        if (!isInterruptAlbumCacheDiffSync()) {
            // Subquery that finds any album_id occurring on more than one row; LIMIT 1 keeps it to
            // a single row.
            val pathInvalidWhere = SQLSelectBuilder.build()
                .select("count(*)").alias("duplicateCount").from("album").groupBy("album_id")
                .having("duplicateCount  > 1 ").limit("1").toString()
            // SQL AND binds tighter than OR, so the table is dirty when duplicates exist, or when
            // a row with total_count > 0 has flags exactly 8 or 16 or an empty or null
            // bucket_paths.
            val albumPathInvalid = SQLSelectBuilder.build()
                .select("album_id").from("album").leftJoin(bracket(pathInvalidWhere))
                .where("duplicateCount > 0  OR total_count > 0  AND " +
                        "(flags = 8 OR flags = 16 OR bucket_paths IS NULL OR bucket_paths IS '' OR bucket_paths = '[]')")
                .limit("1").toString()

            // A failed probe counts as clean, so a query error never triggers a sync.
            val needFullSync = try {
                DataAccess.getAccess().rawQuery(RawQueryReq.Builder<Cursor>()
                    .setDaoType(4)
                    .setTableType(4)
                    .setQuerySql(albumPathInvalid)
                    .build()).use { cursor ->
                    val isDirty = cursor != null && cursor.moveToNext()
                    GLog.d(TAG) { "startFullSyncIfNeed: album table dirty=$isDirty" }
                    isDirty
                }
            } catch (e: Throwable) {
                GLog.e(TAG, e) { "startFullSyncIfNeed: query album table failed" }
                false
            }
            if (!needFullSync) {
                return
            }
        }
        // Reached when the interrupt flag is set or the probe found a dirty row.
        fullSyncAlbumSetAsync(FullSyncFrom.FROM_LAUNCH_APP)
    }

    /**
     * @param fromNew            本地最新的相册数据
     * @param fromOld            已经保存了信息对应的相册数据
     */
    internal fun updateLocalAlbumFields(fromNew: AlbumEntry, fromOld: AlbumEntry) {

        // Saved flags win: for the three virtual ids they are copied unchanged; otherwise a saved
        // value of exactly 8 or 16 sets that bit and clears the other on the new flags, and any
        // other saved value replaces them. E.g. new 0x11 with saved 8 gives 0x09, with saved 16
        // stays 0x11.
        val roundRect = fromOld.flags
        if (fromNew.albumId == Constants.Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID ||
            fromNew.albumId == Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID ||
            fromNew.albumId == Constants.Album.VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID) { //保留虚拟相册原有的标志位
            fromNew.flags = roundRect
        } else {
            when (roundRect) {
                8 -> {
                    fromNew.flags = fromNew.flags and 0x10.inv() or 8
                    GLog.d(TAG) { "updateLocalAlbumFields: flags=${fromNew.flags}, $fromNew" }
                }

                16 -> {
                    fromNew.flags = fromNew.flags and 8.inv() or 0x10
                    GLog.d(TAG) { "updateLocalAlbumFields: flags=${fromNew.flags}, $fromNew" }
                }
                else -> {
                    fromNew.flags = roundRect
                }
            }
        }
        // Sort type always comes from the saved entry; a custom saved cover is kept, otherwise the
        // camera album drops its cover and other albums keep the newly loaded one.
        fromNew.itemSortType = fromOld.itemSortType
        if (fromOld.coverItem != null && fromOld.coverItem!!.isCustom) {
            fromNew.coverItem = fromOld.coverItem
        } else if (Constants.Album.VirtualAlbum.CAMERA_BUCKET_ID == fromNew.albumId) {
            // 相机相册不保留封面
            fromNew.coverItem = null
        }
        // A non-empty saved name overrides the local one, while path and dates fall back to saved
        // values only when the local ones are empty or 0.
        if (!TextUtils.isEmpty(fromOld.albumName)) {
            fromNew.albumName = fromOld.albumName
        }
        if (TextUtils.isEmpty(fromNew.albumPath)) {
            fromNew.albumPath = fromOld.albumPath
        }
        if (fromNew.dateTaken == 0L) {
            fromNew.dateTaken = fromOld.dateTaken
        }
        if (fromNew.dateModified == 0L) {
            fromNew.dateModified = fromOld.dateModified
        }
        // Bucket diff: saved buckets still present locally are dropped from the saved list
        // (mutating it), and the rest become DELETE entries appended to the new list; e.g. saved
        // {1,2,3} and new {2,4} leave new as {2,4,DELETE 1,DELETE 3}.
        val toDeleteBucketList = ArrayList<BucketEntry>()
        val newBucketList = fromNew.bucketEntryList
        val oldBucketList = fromOld.bucketEntryList
        // 剩下的旧bucket在新相册中已不存在，需要删除
        oldBucketList.removeIf { oldBucket -> newBucketList.any { it.bucketId == oldBucket.bucketId } }
        oldBucketList.forEach {
            toDeleteBucketList.add(OperationBucketEntry(it.bucketId, useType = UseType.DELETE))
        }
        newBucketList.removeIf { newBucket -> toDeleteBucketList.any { it.bucketId == newBucket.bucketId } }
        newBucketList.addAll(toDeleteBucketList)
    }

    /**
     * The cloud share entry carries one bucket whose id equals its album id.
     */
    private fun createCloudShareAlbumSetEntry(useType: UseType = UseType.UNKNOWN): OperationAlbumEntry {
        val cloudShareAlbumSet = OperationAlbumEntry(
            Constants.Album.VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID,
            "CloudShareAlbumSet", "/.CloudShareAlbumSet", 8, useType)
        cloudShareAlbumSet.addBucketId(cloudShareAlbumSet.albumId)
        return cloudShareAlbumSet
    }

    @JvmStatic
    fun isSyncAlbumSetToTable(): Boolean {
        return albumSetSyncedToTable ||
                ComponentPrefUtils.getBooleanPref(
                    ContextGetter.context, "isSyncAlbumToTable", false)
    }

    /**
     * Adds one delete-by-bucket_id request per entry to the caller's batch without executing it.
     */
    private fun addBucketEntryRequests(list: List<BucketEntry>, builder: BatchReq.Builder) {
        list.forEach {
            val bucketReq = DeleteReq.Builder()
                    .setDaoType(4)
                    .setTableType(2)
                    .setWhere("bucket_id  =  ${it.bucketId}")
                    .build()
            builder.addDataReq(bucketReq)
        }
    }

    /**
     * Queues a migration only when none is pending and this process has not completed one.
     */
    fun asyncMigrateAlbumSetIfNeed() {
        if (!albumSetSyncedToTable && !getSyncHandler().hasMessages(MSG_MIGRATE_ALBUM_SET)) {
            getSyncHandler().sendEmptyMessage(MSG_MIGRATE_ALBUM_SET)
        }
    }

    /**
     * Builds an album from the cursor's current row; setup receives the same index map and cursor
     * for the remaining columns.
     */
    private fun createAlbumEntry(albumIndexMap: Map<String, Int>, cursor: Cursor): AlbumEntry {
        val albumId = DatabaseUtils.getValidInt(albumIndexMap["album_id"], cursor)
        val displayName = DatabaseUtils.getNotNullString(albumIndexMap["display_name"], cursor)
        val albumPath = DatabaseUtils.getNotNullString(albumIndexMap["album_path"], cursor)
        val flags = DatabaseUtils.getValidInt(albumIndexMap["flags"], cursor)

        val albumEntry = AlbumEntry(albumId, displayName, albumPath, flags)
        albumEntry.setup(albumIndexMap, cursor)

        return albumEntry
    }

    /**
     * Does nothing when the cursor has no bucket_id column; the bucket name is derived from its
     * path and counts are read from the row's cached columns.
     */
    private fun addBucketEntryFromCursor(bucketIndexMap: Map<String, Int>, cursor: Cursor, albumEntry: AlbumEntry) {
        if (!DatabaseUtils.isColumnIndexValid(bucketIndexMap["bucket_id"])) {
            return
        }

        val bucketPath = DatabaseUtils.getNotNullString(bucketIndexMap["bucket_path"], cursor)
        val bucketId = DatabaseUtils.getValidInt(bucketIndexMap["bucket_id"], cursor)
        val bucketName = FilePathUtils.getBucketNameByBucketPath(bucketPath)

        BucketEntry(bucketId, bucketName, bucketPath).apply {
            loadCountFromCache(cursor, bucketIndexMap)

            albumEntry.addBucketEntry(this)

            albumEntry.addBucketId(bucketId)
        }
    }

    /**
     * The title entry used by both sync paths as the anchor for insert positions.
     */
    internal fun createTitleMoreAlbumEntry(useType: UseType): OperationAlbumEntry {
        return OperationAlbumEntry(
            Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID,
            "title", "/local/album/title/item", 8, useType)

    }

    /**
     * 将相册及其bucket包装为待插入的操作实体
     */
    private fun AlbumEntry.toOperationAlbumEntry(): OperationAlbumEntry {
        // removeIf empties the bucket list while collecting copies, because ArrayList.add returns
        // true; the copies carry only id, name and path with INSERT use type and are then added
        // back.
        val operationAlbumEntry = OperationAlbumEntry(albumId, UseType.INSERT, this)
        val insertBucketList = ArrayList<OperationBucketEntry>()
        operationAlbumEntry.bucketEntryList.removeIf { bucket ->
            insertBucketList.add(OperationBucketEntry(bucket.bucketId, bucket.bucketName, bucket.bucketPath, UseType.INSERT))
        }
        operationAlbumEntry.bucketEntryList.addAll(insertBucketList)
        return operationAlbumEntry
    }

    /**
     * The other entry separates ordered albums from hidden albums.
     */
    private fun createOtherAlbumSetEntry(): OperationAlbumEntry {
        return OperationAlbumEntry(
            Constants.Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID,
            "OtherAlbumSet", "/.OtherAlbumSet", 8, UseType.UNKNOWN)
    }

    /**
     * Callable from any thread; the source is stored in the message's obj, which the handler does
     * not read.
     */
    fun fullSyncAlbumSetAsync(from: FullSyncFrom) {
        if (isFullSyncDelayed) {
            // In delay mode any queued immediate sync is dropped and a single delayed message
            // stands in for it; calls within the window leave an existing delayed message
            // untouched.
            getSyncHandler().removeMessages(MSG_FULL_SYNC_ALBUM_SET)
            // 新数据来到，重新发送全量同步消息
            if (!getSyncHandler().hasMessages(MSG_DELAY_FULL_SYNC_ALBUM_SET)) {
                val delayMessage = Message.obtain()
                delayMessage.what = MSG_DELAY_FULL_SYNC_ALBUM_SET
                delayMessage.obj = from
                getSyncHandler().sendMessageDelayed(delayMessage, FULL_SYNC_ALBUM_SET_DELAY_MS)
            }
            return
        }
        // Outside delay mode, duplicate requests collapse into the one already queued; a pending
        // delayed message is not cancelled, so both can run.
        if (getSyncHandler().hasMessages(MSG_FULL_SYNC_ALBUM_SET)) {
            GLog.d(TAG) { "fullSyncAlbumSetAsync: already waiting, from=$from" }
        } else {
            val message = Message.obtain()
            message.what = MSG_FULL_SYNC_ALBUM_SET
            message.obj = from
            getSyncHandler().sendMessage(message)
        }
    }

    /**
     * Clears both sort folders; called after a completed full sync and a successful migration.
     */
    private fun deleteAlbumSetSortFiles() {
        val files = Constants.AlbumSetSort
        AlbumSetSortManager.deleteAllFilesInFolder(File(files.allAlbumSortFilePath))
        AlbumSetSortManager.deleteAllFilesInFolder(File(files.otherAlbumSortFilePath))
    }

    /**
     * Builds a selection such as (noCShotCondition OR local_media._id IN (bestPicIds)): rows
     * outside any continuous shot, or the best picture of one.
     */
    private fun getNoCShotOrBestPicWhere(): String {
        return StringBuilder("(").append(DatabaseUtils.getHasNoCShotWhere()).append(" OR ")
            .append("local_media").append(".").append("_id").append(" IN (")
            .append(DatabaseUtils.getCShotBestPicWhereClauseById())
            .append(
                "))",
            ).toString()
    }

    private fun getSyncHandler(): Handler {
        return syncAlbumSetHandler
    }

    /**
     * Converts each album with buildAlbumContentValues into an array sized to the list and
     * bulk-inserts it; returns the count from exec, 0 for empty input, a null result or any
     * exception.
     */
    private fun insertAlbumEntries(list: List<AlbumEntry>): Int {
        if (list.isEmpty()) {
            GLog.d(TAG) { "insertAlbumEntries: list is empty" }
            return 0
        }
        val contentValueList = arrayOfNulls<ContentValues>(list.size)
        var index = 0
        list.forEach {
            contentValueList[index++] = buildAlbumContentValues(it)
        }
        return try {
            BulkInsertReq.Builder()
                    .setDaoType(4)
                    .setTableType(1)
                    .setConvert { contentValueList }.build().exec()?.toInt() ?: 0
        } catch (e: Throwable) {
            0.apply {
                GLog.w(TAG, e) { "insertAlbumEntries: insert failed" }
            }
        }
    }

    /**
     * Same as insertAlbumEntries for bucket rows with buildBucketContentValues.
     */
    private fun insertBucketEntries(list: List<BucketEntry>): Int {
        if (list.isEmpty()) {
            GLog.d(TAG) { "insertBucketEntries: list is empty" }
            return 0
        }
        val contentValueList = arrayOfNulls<ContentValues>(list.size)
        var index = 0
        list.forEach {
            contentValueList[index++] = buildBucketContentValues(it)
        }
        return try {
            BulkInsertReq.Builder()
                    .setDaoType(4)
                    .setTableType(2)
                    .setConvert { contentValueList }.build().exec()?.toInt() ?: 0
        } catch (e: Throwable) {
            0.apply {
                GLog.w(TAG, e) { "insertBucketEntries: insert failed" }
            }
        }
    }

    /**
     * Groups valid, non-trashed continuous-shot rows by cshot_id and saves them keyed by bucket
     * id; when several shots share a bucket, the later row overwrites the earlier one.
     */
    private fun refreshCShotAlbums() {
        val queryBuilder = SQLSelectBuilder.build().apply {
            select("cshot_id , bucket_id , media_id")
            from("local_media")
            where(DatabaseUtils.getHasCShotWhere())
            append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere(null))
            append(" AND ").append(DatabaseUtils.getDataValidWhere())
        }

        val selectAlbum = SQLSelectBuilder.build().apply {
            select("count(*) , cshot_id , bucket_id , media_id")
            from(bracket(queryBuilder.toString()))
            groupBy("cshot_id")
        }.toString()
        val queryArg = RawQueryReq.Builder<Cursor>().setDaoType(0)
            .setTableType(20).setQuerySql(selectAlbum).build()

        val startCost = System.currentTimeMillis()
        var cShotCount = -1
        try {
            DataAccess.getAccess().rawQuery(queryArg).use { cursor ->
                if (cursor == null) {
                    GLog.d(TAG) { "refreshCShotAlbums: cursor is null" }
                    // use is inline, so this return leaves refreshCShotAlbums itself after closing
                    // nothing further and skips the cost log below.
                    return
                }
                cShotCount = cursor.count
                val cShotAlbumMap = LinkedHashMap<Int, CShotAlbum>()
                while (cursor.moveToNext()) {
                    // Column indexes follow the select order: count, cshot_id, bucket_id,
                    // media_id.
                    val bucketId = cursor.getInt(2)
                    val cshotId = cursor.getLong(1)
                    CShotAlbum(cshotId, bucketId, OperationType.INSERT_LOCAL).apply {
                        totalCount = cursor.getInt(0)
                        updateCount = 0
                        // media_id is a bare column of a grouped query, so SQLite takes it from
                        // one row of the group; localCount is 1 when that value is positive.
                        localCount = if (cursor.getInt(3) > 0) 1 else 0
                        cShotAlbumMap[bucketId] = this
                    }
                }

                // An empty result leaves the saved map as it was.
                if (cShotAlbumMap.isNotEmpty()) {
                    saveCShotAlbumMap(cShotAlbumMap)
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, e) { "refreshCShotAlbums: query failed" }
        }
        GLog.d(TAG) { "refreshCShotAlbums: count=$cShotCount, cost=${GLog.getTime(startCost)}" }
    }

    /**
     * 通知数据库Provider相册同步结束
     */
    private fun callDatabaseProvider(method: String) {
        try {
            // Failures, including an unknown authority or method, are only logged.
            ContextGetter.context.contentResolver.call("com.oplus.gallery.database.provider.gallery", method, null, null)
        } catch (e: Throwable) {
            GLog.e(TAG, e) { "callDatabaseProvider: $method failed, $e" }
        }
    }

    /**
     * The list holds favorites, video and enhance entries when they have items, including trashed
     * ones, then all-pictures whenever its query returns a row; only the all-pictures query
     * reports maxModifiedTime through the callback.
     */
    private fun loadVirtualAlbums(updateSyncTime: (maxModifiedTime: Long) -> Unit): List<AlbumEntry> {
        return mutableListOf<AlbumEntry>().apply {
            loadVirtualAlbum(TYPE_FAVORITE, null)?.let {
                if (it.totalCount > 0 || it.trashedCount > 0) it else null
            }?.let {
                add(it)
            }
            loadVirtualAlbum(TYPE_VIDEO, null)?.let {
                if (it.totalCount > 0 || it.trashedCount > 0) it else null
            }?.let {
                add(it)
            }
            loadVirtualAlbum(TYPE_ENHANCE, null)?.let {
                if (it.totalCount > 0 || it.trashedCount > 0) it else null
            }?.let {
                add(it)
            }
            loadVirtualAlbum(TYPE_ALL_PICTURE, updateSyncTime)?.let {
                add(it)
            }
        }
    }

    /**
     * 查询虚拟相册的计数与封面，[updateSyncTime]不为空时同时回调local_media中最大的generation_modified
     */
    private fun loadVirtualAlbum(type: Int, updateSyncTime: ((maxModifiedTime: Long) -> Unit)?): AlbumEntry? {
        // Unknown types map to -1, which returns null before any query is built.
        val bucketId = when (type) {
            TYPE_ALL_PICTURE -> Constants.Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID
            TYPE_FAVORITE -> Constants.Album.VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID
            TYPE_VIDEO -> Constants.Album.VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID
            TYPE_ENHANCE -> Constants.Album.VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID
            else -> -1
        }
        if (bucketId == -1) {
            GLog.d(TAG) { "loadVirtualAlbum: invalid type $type" }
            return null
        }
        val title = when (type) {
            TYPE_ALL_PICTURE -> "AllPicture"
            TYPE_FAVORITE -> "Favorites"
            TYPE_VIDEO -> "AllVideos"
            TYPE_ENHANCE -> "EnhanceText"
            else -> ""
        }
        val bucketPath = when (type) {
            TYPE_ALL_PICTURE -> "/.AllPicture"
            TYPE_FAVORITE -> "/.Favorites"
            TYPE_VIDEO -> "/.AllVideos"
            TYPE_ENHANCE -> "/.EnhanceText"
            else -> ""
        }
        // Row filter per type; the valid-data condition is appended whenever a filter exists,
        // which every known type has.
        val where = when (type) {
            TYPE_ALL_PICTURE -> getNoCShotOrBestPicWhere()
            TYPE_FAVORITE -> "is_favorite = 1 "
            TYPE_VIDEO -> getNoCShotOrBestPicWhere() + " AND media_type = 3"
            TYPE_ENHANCE -> "tagflags > 0  AND media_type = 1 AND tagflags&4096 = 4096"
            else -> ""
        }
        val selectionBuilder = StringBuilder()
        selectionBuilder.append(where)
        if (where.isNotEmpty()) {
            selectionBuilder.append(" AND ")
            selectionBuilder.append(DatabaseUtils.getDataValidWhere())
        }
        val selection = selectionBuilder.toString()
        // Favorites are ordered by date taken, every other type by date modified.
        val sortStr = if (type == TYPE_FAVORITE) {
            DatabaseUtils.getOrderClauseDateTaken(false)
        } else {
            DatabaseUtils.getOrderClauseDateModified(false)
        }
        val needMaxModifiedTime = updateSyncTime != null
        val projection = mutableListOf("_id", "media_id", "media_type", "mime_type", "is_trashed",
            "_data", "datetaken", "date_modified")
        if (needMaxModifiedTime) {
            projection.add("generation_modified")
        }
        // The inner query selects matching rows in sort order; the outer query aggregates them
        // into one row of counts split by trash state, media type and MIME type, plus bare columns
        // from one row, all read by loadCountAndCoverFromLocal.
        val mediaSelect = SQLSelectBuilder.build().select(projection).from("local_media").where(bracket(selection))
            .orderBy(sortStr)
        val countProjection = mutableListOf("_id", "_data", "datetaken", "date_modified",
            "COUNT (CASE WHEN is_trashed = 1 THEN 1 ELSE NULL END) AS trashedCount",
            "COUNT (CASE WHEN is_trashed != 1 THEN 1 ELSE NULL END) AS totalCount",
            "COUNT (CASE WHEN is_trashed != 1 AND media_type = 1 THEN 1 ELSE NULL END) AS imgCount",
            "COUNT (CASE WHEN is_trashed != 1 AND media_type = 1 AND media_id > 0 THEN 1 ELSE NULL END) AS imgLocalCount",
            "COUNT (CASE WHEN is_trashed != 1 AND media_type = 3 AND media_id > 0 THEN 1 ELSE NULL END) AS videoLocalCount",
            "COUNT (CASE WHEN is_trashed != 1 AND media_type = 1  AND mime_type COLLATE NOCASE = 'image/gif' THEN 1 ELSE NULL END) AS gifCount",
            "COUNT (CASE WHEN is_trashed != 1 AND mime_type COLLATE NOCASE = 'image/jpeg' THEN 1 ELSE NULL END) AS jpegCount",
            "COUNT (CASE WHEN is_trashed != 1 AND (mime_type COLLATE NOCASE = 'image/heif' OR mime_type COLLATE NOCASE = 'image/heic') THEN 1 ELSE NULL END) AS heifCount",
            "is_trashed")
        // The max comes from a separate subquery over all of local_media, not only rows matching
        // the filter.
        if (needMaxModifiedTime) {
            countProjection.add(bracket(SQLSelectBuilder.build()
                .select(" MAX " + bracket("generation_modified"))
                .from("local_media").toString()) + " AS maxModifiedTime")
        }
        val selectSql = SQLSelectBuilder.build().select(countProjection).from(bracket(mediaSelect.toString())).toString()
        val selectAlbum = RawQueryReq.Builder<Cursor>().setDaoType(0)
            .setTableType(20).setQuerySql(selectSql).build()
        val startCost = System.currentTimeMillis()
        var queryCount = -1
        try {
            // An aggregate without GROUP BY returns one row even when nothing matches, so this
            // branch mainly handles a null cursor; all-zero counts are filtered out by
            // loadVirtualAlbums.
            DataAccess.getAccess().rawQuery(selectAlbum).use { cursor ->
                if (cursor == null || !cursor.moveToNext()) {
                    // 数据为空
                    GLog.d(TAG) { "loadVirtualAlbum: $title cursor is empty, cursor=$cursor" }
                    return null
                }
                queryCount = cursor.count
                // MAX over an empty table is NULL, which getLong reads as 0; coerceAtLeast also
                // clamps negative values to 0.
                updateSyncTime?.invoke(cursor.getLong(cursor.getColumnIndex("maxModifiedTime")).coerceAtLeast(0L))
                val albumEntry = AlbumEntry(bucketId, title, bucketPath, 10)
                // 创建bucket
                BucketEntry(bucketId, title, bucketPath).run {
                    // 从数据库获取bucket的计数及封面
                    loadCountAndCoverFromLocal(cursor, getCountAndCoverColumnIndexMap(cursor))
                    // The virtual album uses its bucket's id list and single bucket entry.
                    albumEntry.addBucketId(bucketIdList)
                    albumEntry.addBucketEntry(this)
                    // 将bucket的计数累加到album
                    InnerBucketHelper.accumulateBucketCounts(albumEntry, this)
                }
                GLog.d(TAG) { "loadVirtualAlbum: cost=${GLog.getTime(startCost)}, $albumEntry" }
                return albumEntry
            }
        } catch (e: Throwable) {
            GLog.e(TAG, e) { "loadVirtualAlbum: query failed" }
        }
        // Reached only after an exception, because both cursor branches return.
        GLog.d(TAG) { "loadVirtualAlbum: $title count=$queryCount, cost=${GLog.getTime(startCost)}" }
        return null
    }

    /**
     * Albums with flag bit 1 whose path is a key of the allow-list merge map take dates from the
     * first root under which that directory's attributes can be read, e.g. root "/a" plus path
     * "/X" gives "/a/X"; all other albums get the current time for both dates.
     */
    internal fun updateAlbumDatesFromFiles(localAlbum: AlbumEntry, lockedDirs: List<String>) {
        val startTime = System.currentTimeMillis()

        if ((localAlbum.flags and 1) == 1
            && AlbumAllowListConfig.getInstance().getNeedMergeAlbums()[localAlbum.albumPath] != null
        ) {
            for (lockedDir in lockedDirs) {
                val pathFileObj = Paths.get(lockedDir + localAlbum.albumPath)
                // NOFOLLOW_LINKS reads a symbolic link itself, not its target; a null view means
                // the attribute type is unsupported, and a missing directory surfaces as an
                // exception from readAttributes.
                val attributeView = Files.getFileAttributeView(
                    pathFileObj, BasicFileAttributeView::class.java, LinkOption.NOFOLLOW_LINKS)
                if (attributeView == null) {
                    GLog.d(TAG) { "updateAlbumDatesFromFiles: no attribute view, cost=${GLog.getTime(startTime)}" }
                    continue
                }
                try {
                    val attributes = attributeView.readAttributes()
                    // dateTaken is taken from the creation time and dateModified from the last
                    // modified time.
                    localAlbum.dateTaken = attributes.creationTime().toMillis()
                    localAlbum.dateModified = attributes.lastModifiedTime().toMillis()
                } catch (e: Throwable) {
                    GLog.d(TAG) { "updateAlbumDatesFromFiles: read failed, cost=${GLog.getTime(startTime)}" }
                    // On failure the next root is tried; if none succeeds the album's dates stay
                    // unchanged.
                    continue
                }
                GLog.d(TAG) { "updateAlbumDatesFromFiles: cost=${GLog.getTime(startTime)}" }
                // Stops at the first root that yields attributes.
                return
            }
        } else {
            localAlbum.run {
                dateModified = startTime
                dateTaken = startTime
            }
        }
    }
}
