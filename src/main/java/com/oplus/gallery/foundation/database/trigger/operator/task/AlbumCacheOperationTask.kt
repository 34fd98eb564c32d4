/*
 * Turns a batch of changed media rows into album cache updates. run first sorts the rows by bucket
 * (directory), keeping both the operation type and the directory path. It then loads in batches
 * the existing album rows that cover those paths, together with their per-bucket counts. After
 * that it sets aside the special, placeholder and root-compatibility albums. Finally it hands the
 * groups to AlbumCacheSyncChecker to compute differences and to AlbumCacheDataUpdater to save them
 * in order. Each run builds all of its working maps locally, so the task shares no state between
 * calls except the lazily loaded burst-shot album directories.
 */
package com.oplus.gallery.foundation.database.trigger.operator.task

import android.content.ContentValues
import android.database.Cursor
import android.util.SparseArray
import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.database.album.getAlbumTableColumnIndexMap
import com.oplus.gallery.foundation.database.album.getBucketTableColumnIndexMap
import com.oplus.gallery.foundation.database.album.getCShotInAlbumDirPath
import com.oplus.gallery.foundation.database.album.getJsonColumSqlCondition
import com.oplus.gallery.foundation.database.album.isCShotInCamera
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.trigger.AlbumInteractionManager
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationBucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.RowMediaItem
import com.oplus.gallery.foundation.database.trigger.operator.entry.UseType
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.database.util.SQLSelectBuilder
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.bracket
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

/**
 * Holds row changes keyed by operation type; each pair is (new values, old values), and the old
 * values are only read for UPDATE_LOCAL and for debug logging. taskListener is told when run
 * starts and ends.
 */
class AlbumCacheOperationTask(
    private val contentMap: Map<OperationType, List<Pair<ContentValues, ContentValues?>>>,
    var taskListener: IOperationTaskListener? = null
) : IOperationTask {

    companion object {
        /** 兼容根相册的 album_id */
        const val COMPAT_ROOT_ALBUM_ID = 47
        private const val TAG = "AlbumCacheOperationTask"
    }

    /**
     * Read from AlbumInteractionManager on first use, which is the first burst-shot row grouped by
     * this task, and then reused for every later row.
     */
    private val cShotDirPaths: Array<String> by lazy { AlbumInteractionManager.getCShotInAlbumDirPaths() }

    /**
     * Fixed for every instance, so getType always reports ALBUM_SET_SYNC.
     */
    private val taskType: OperationTaskType = OperationTaskType.ALBUM_SET_SYNC

    override fun getType(): OperationTaskType {
        return taskType
    }

    /**
     * Does the whole sync on the calling thread: group rows, query existing albums, split out
     * special albums, merge placeholders, diff, save, then notify the listener. A failed album
     * query is logged and simply leaves fewer albums in the maps.
     */
    override fun run() {
        val startMillis = System.currentTimeMillis()
        GLog.d(TAG, 3) { "run: start sync $startMillis" }
        taskListener?.onStart()
        // 影响相册和子相册的数据
        val bucketIdPathMap = SparseArray<MutableMap<OperationType, MutableList<Pair<RowMediaItem, RowMediaItem?>>>>()
        // bucketId -> 目录路径
        val bucketIdDirPathMap = SparseArray<String>()
        // Insert and delete rows are grouped under their own type; update rows are split further
        // below; any other type is only logged.
        for ((type, value) in contentMap) {
            when (type) {
                OperationType.INSERT_LOCAL, OperationType.DELETE_LOCAL -> {
                    processContentValues(value, bucketIdPathMap, bucketIdDirPathMap, type)
                }

                OperationType.UPDATE_LOCAL -> {
                    // 新旧bucket_id不一致处理为删除和插入
                    for (pair in value) {
                        // Compared as nullable Integers, so a missing old value or a missing
                        // bucket_id also counts as a bucket change.
                        val newBucketId = pair.first.getAsInteger("bucket_id")
                        val oldBucketId = pair.second?.getAsInteger("bucket_id")
                        // A move between buckets becomes an insert in the new bucket plus a delete
                        // in the old bucket, so each affected album is recounted on its own.
                        if (newBucketId != oldBucketId) {
                            groupByBucket(
                                bucketIdDirPathMap,
                                bucketIdPathMap,
                                RowMediaItem.createRowMediaItem(pair.first),
                                null,
                                OperationType.INSERT_LOCAL,
                            )
                            // The old row is grouped with no old item of its own, under the bucket
                            // that the old values name.
                            pair.second?.run {
                                RowMediaItem.createRowMediaItem(this)?.also {
                                    groupByBucket(
                                        bucketIdDirPathMap,
                                        bucketIdPathMap,
                                        it,
                                        type = OperationType.DELETE_LOCAL,
                                    )
                                }
                            }
                        } else {
                            // Same bucket: kept as one update pair, which groupByBucket drops if
                            // the new and old items are equal.
                            groupByBucket(
                                bucketIdDirPathMap,
                                bucketIdPathMap,
                                RowMediaItem.createRowMediaItem(pair.first),
                                pair.second?.run { RowMediaItem.createRowMediaItem(this) },
                                OperationType.UPDATE_LOCAL
                            )
                        }
                    }
                }

                else -> GLog.d(TAG, 5) {
                    "operationTask: not handler for ${type.toString()}"
                }
            }
        }
        // Keyed by album_id. LinkedHashMap keeps the order in which rows arrive from the query,
        // which is the order passed on to the checker and updater.
        val albumEntryMap: MutableMap<Int, OperationAlbumEntry> = LinkedHashMap()
        // Only set when a changed path equals the root bucket path; it is then kept apart from the
        // normal albums.
        var compatRootAlbum: OperationAlbumEntry? = null
        // Placeholder albums, keyed by album_id, found during the query and filled with bucket
        // paths below.
        val folderAlbumMap = SparseArray<OperationAlbumEntry>()
        // 虚拟相册
        bucketIdDirPathMap.put(Constants.Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID, "/.AllPicture")
        bucketIdDirPathMap.put(Constants.Album.VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID, "/.EnhanceText")
        bucketIdDirPathMap.put(Constants.Album.VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID, "/.Favorites")
        bucketIdDirPathMap.put(Constants.Album.VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID, "/.AllVideos")
        if (bucketIdDirPathMap.size() == 0) {
            GLog.d(TAG) { "run: no bucket path to query" }
        } else {
            var hasRootDir = false
            val pathSet = mutableSetOf<String>()
            for (index in 0 until bucketIdDirPathMap.size()) {
                val bucketPath = bucketIdDirPathMap.valueAt(index)
                // A change at the root path also queries "/", so that albums stored under either
                // form of the root are found.
                if (Constants.Album.VirtualAlbum.ROOT_BUCKET_PATH == bucketPath) {
                    pathSet.add("/")
                    hasRootDir = true
                }
                pathSet.add(bucketPath)
            }
            // The set removes duplicate paths before batching, so each path is sent to the
            // database only once.
            val pathList = pathSet.toMutableList()
            var isFirst = true
            // 分批查询数据库中已经存在的相册
            val findAlbumStart = System.currentTimeMillis()
            // Paths are queried 250 at a time, which bounds the number of SQL arguments per query;
            // results from all batches go into the same albumEntryMap.
            val findTask = object : BatchProcess<String>(pathList, 250) {
                override fun processOneBatch(bucketPathList: List<String>): MutableList<String> {
                    queryExistedAlbumByBatch(bucketPathList, albumEntryMap, folderAlbumMap, isFirst)
                    // 查询完一次后，不再附带查询“更多”相册的条件
                    isFirst = false
                    // Results are collected through the maps, so each batch returns an empty list.
                    return arrayListOf()
                }
            }
            findTask.process()
            // 根目录发生变化时取出兼容根相册
            if (hasRootDir) {
                // remove returns null when that album was not found, which leaves compatRootAlbum
                // null.
                albumEntryMap.remove(COMPAT_ROOT_ALBUM_ID).let {
                    compatRootAlbum = it
                    GLog.d(TAG, 3) { "run:query compatAlbum $it" }
                }
            }

            GLog.d(TAG, 3) {
                "run: query existed album cost=${System.currentTimeMillis() - findAlbumStart}" +
                        " albumCount=${albumEntryMap.size} pathCount=${pathList.size}"
            }
        }
        // 特殊相册单独取出
        val specialAlbumMap: MutableMap<Int, OperationAlbumEntry> = LinkedHashMap()
        // The four virtual albums are taken out so the checker handles them apart from normal
        // folder albums; a virtual album that is absent from the query is simply not added.
        albumEntryMap.remove(Constants.Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID)
            ?.apply { specialAlbumMap[Constants.Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID] = this }
        albumEntryMap.remove(Constants.Album.VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID)
            ?.apply { specialAlbumMap[Constants.Album.VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID] = this }
        albumEntryMap.remove(Constants.Album.VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID)
            ?.apply { specialAlbumMap[Constants.Album.VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID] = this }
        albumEntryMap.remove(Constants.Album.VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID)
            ?.apply { specialAlbumMap[Constants.Album.VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID] = this }
        // If the title "more" album row was not returned, a new entry marked UseType.INSERT is
        // made so the updater can create it.
        val titleMoreAlbum = albumEntryMap.remove(Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID)
            ?: OperationAlbumEntry(
                Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID,
                null,
                "/local/album/title/item",
                12,
                UseType.INSERT
            )
        // 占位相册更新
        if (folderAlbumMap.size() != 0) {
            GLog.d(TAG, 3) { "run: placeholder albums ${getAlbumMapLog(folderAlbumMap)}" }
            // For each touched bucket, the parent path is turned into a bucket id and looked up
            // among the placeholder albums by album_id; buckets without a matching placeholder are
            // skipped.
            for (index in 0 until bucketIdDirPathMap.size()) {
                val archiveId = bucketIdDirPathMap.keyAt(index)
                val dirPath = bucketIdDirPathMap.valueAt(index)
                var updatePaths = dirPath
                val folderAlbum = folderAlbumMap[FilePathUtils.getBucketIdWithParentPath(dirPath)] ?: continue
                val updateArchiveIds = mutableListOf<Int>().also { it.add(archiveId) }
                val updateDirPaths = mutableSetOf<String>().also { it.add(dirPath) }
                // When a merge album exists, its best directory path becomes the album path and
                // its extra ids and paths are added next to this bucket's own.
                AlbumInteractionManager.findMergeAlbum(archiveId, dirPath)?.also {
                    val (optimalDirPath, optimalArchiveIds, optimalDirPaths) = it
                    updatePaths = optimalDirPath
                    updateArchiveIds.addAll(optimalArchiveIds)
                    updateDirPaths.addAll(optimalDirPaths)
                }
                folderAlbum.apply {
                    this.albumPath = updatePaths
                    this.addBucketId(updateArchiveIds)
                    this.addBucketPath(updateDirPaths)
                    // Bit 1 is set only when bit 2 is not already set; the other flag bits are
                    // left unchanged.
                    if (flags and 2 != 2) {
                        flags = flags or 1
                    }
                }
            }
        }
        // 查询差异
        AlbumCacheSyncChecker.traversalBucketIdGroup(bucketIdPathMap, bucketIdDirPathMap, albumEntryMap, specialAlbumMap)

        // 事务顺序保存
        AlbumCacheDataUpdater.updateToTableAfterOrder(specialAlbumMap, albumEntryMap, titleMoreAlbum, compatRootAlbum)

        // Taken before onEnd, so listenerCost in the log covers the listener call.
        val endMillis = System.currentTimeMillis()
        taskListener?.onEnd()
        GLog.d(TAG, 3) {
            "run: end sync $startMillis cost=${System.currentTimeMillis() - startMillis}" +
                    " listenerCost=${System.currentTimeMillis() - endMillis}"
        }
        // Debug only: every input row is logged as new/old summaries, flushed in chunks of about
        // 800 characters so no single log line grows too large.
        if (GProperty.DEBUG) {
            var logContent = StringBuilder(800)
            for ((type, value) in contentMap) {
                logContent.append("${type.toString()}:")
                for (pair in value) {
                    appendValuesLog(logContent, pair.first, "new")
                    pair.second?.apply {
                        appendValuesLog(logContent, this, "old")
                    }
                    logContent.append("\n")
                    if (logContent.length >= 800) {
                        GLog.d(TAG, 5) {
                            "run: content=$logContent"
                        }
                        logContent = StringBuilder(800)
                    }
                }
            }
            if (logContent.isNotEmpty()) {
                GLog.d(TAG, 5) { "run: content=$logContent" }
            }
        }
    }

    /**
     * Loads the album rows that match this batch of paths, plus all rows whose flags have bit 4
     * set (and, on the first batch only, the title "more" album). Each result row is one album
     * joined to one of its buckets in album_count. The matching entries are merged into
     * albumEntryMap, and the placeholder albums are also put into folderAlbumMap.
     */
    private fun queryExistedAlbumByBatch(
        bucketPathList: List<String>,
        albumEntryMap: MutableMap<Int, OperationAlbumEntry>,
        folderAlbumMap: SparseArray<OperationAlbumEntry>,
        isFirst: Boolean
    ) {
        val bucketPathId = mutableListOf<String>()
        val allAlbumClause = "album_id = ${Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID}"
        // getJsonColumSqlCondition builds the bucket_paths condition and fills bucketPathId with
        // the matching bind arguments. That list is passed as sqlArgs below, so the placeholders
        // and the arguments stay in the same order.
        val whereClause = (if (isFirst) "${allAlbumClause.bracket()}  OR  " else "") +
                "flags  &  4  =  4".bracket() + "  OR  " +
                getJsonColumSqlCondition(
                    "bucket_paths",
                    bucketPathList.iterator(),
                    bucketPathId,
                ).bracket() + " "
        val innerSelect = SQLSelectBuilder
            .build()
            .select(" * ")
            .from("album")
            .where(whereClause)
            .toString()
        // The left join gives one row per (album, matching album_count bucket). An album with no
        // matching bucket still yields one row, with null bucket columns.
        val querySql = SQLSelectBuilder
            .build()
            .select("DISTINCT ")
            .append(" * ")
            .from(innerSelect.bracket())
            .leftJoin("album_count")
            .on(getJsonColumSqlCondition("bucket_ids", "bucket_id"))
            .toString()
        val rawQueryReq = RawQueryReq.Builder<Cursor>()
            .setDaoType(4)
            .setTableType(4)
            .setQuerySql(querySql)
            .setSqlArgs(bucketPathId.toTypedArray())
            .build()
        var logContent = StringBuilder(800)
        // Any exception from the query or the cursor is caught and logged, so the caller continues
        // with whatever rows were read before the failure.
        runCatching {
            DataAccess.getAccess().rawQuery(rawQueryReq).use { cursor ->
                if (cursor == null) {
                    GLog.e(TAG, null) { "queryExistedAlbumByBatch: cursor is null, pathCount=${bucketPathList.size}" }
                    // Returns from queryExistedAlbumByBatch itself, because runCatching and use
                    // are inline.
                    return
                }
                val fixedIndexMap = getAlbumTableColumnIndexMap(cursor)
                val relatedIndexMap = getBucketTableColumnIndexMap(cursor)
                while (cursor.moveToNext()) {
                    // Rows are skipped when the album_id column index is invalid.
                    if (!DatabaseUtils.isColumnIndexValid(fixedIndexMap["album_id"])) {
                        continue
                    }
                    val idValue = DatabaseUtils.getValidInt(fixedIndexMap["album_id"], cursor)
                    val operationAlbumEntry: OperationAlbumEntry
                    // The same album appears once per joined bucket and may also appear again in
                    // later batches. It is created only once, and each later row only adds its
                    // bucket.
                    val existAlbum = albumEntryMap[idValue]
                    if (existAlbum != null) {
                        addBucketFromCursor(relatedIndexMap, cursor, existAlbum)
                        operationAlbumEntry = existAlbum
                    } else {
                        val albumEntry = OperationAlbumEntry.createAlbumEntry(fixedIndexMap, cursor)
                        addBucketFromCursor(relatedIndexMap, cursor, albumEntry)
                        albumEntryMap[idValue] = albumEntry
                        operationAlbumEntry = albumEntry
                    }
                    logContent.append("$operationAlbumEntry,")
                    if (logContent.length >= 800) {
                        GLog.d(TAG, 3) { "queryExistedAlbumByBatch: $logContent" }
                        logContent = StringBuilder(800)
                    }
                    // 占位相册
                    if (AlbumInteractionManager.isPlaceHolderAlbum(operationAlbumEntry.flags)) {
                        // The same entry object is shared by albumEntryMap and folderAlbumMap, so
                        // the path updates made in run reach both maps.
                        folderAlbumMap.put(idValue, operationAlbumEntry)
                    }
                }
                GLog.d(TAG, 3) { "queryExistedAlbumByBatch: $logContent" }
            }
        }.exceptionOrNull()?.let { throwable ->
            GLog.e(TAG, throwable) { "queryExistedAlbumByBatch: query failed, sql=$querySql" }
        }
    }

    /**
     * Joins each "id->album" pair with no separator; the builder's starting capacity is only the
     * entry count, and the builder grows as needed.
     */
    internal fun getAlbumMapLog(albumMap: SparseArray<OperationAlbumEntry>): String {
        val builder = StringBuilder(albumMap.size())
        for (index in 0 until albumMap.size()) {
            builder.append("${albumMap.keyAt(index)}->${albumMap.valueAt(index)}")
        }
        return builder.toString()
    }

    /**
     * Turns the joined album_count columns of the current row into a bucket entry with its cached
     * counts, then adds it and its id to the album.
     */
    private fun addBucketFromCursor(relatedIndexMap: Map<String, Int>, cursor: Cursor, operationAlbumEntry: OperationAlbumEntry) {
        val bucketIdIndex = relatedIndexMap["bucket_id"] ?: -1
        // A missing bucket_id column, or a null value from the left join, means the album has no
        // bucket in this row, so nothing is added.
        if (!DatabaseUtils.isColumnIndexValid(bucketIdIndex) ||
            (if (cursor.isNull(bucketIdIndex)) null else cursor.getInt(bucketIdIndex)) == null
        ) {
            return
        }
        val bucketDirPath = DatabaseUtils.getNotNullString(relatedIndexMap["bucket_path"], cursor)
        // The bucket name is derived from the bucket path, not read from a column.
        val bucketEntry: BucketEntry = OperationBucketEntry(
            DatabaseUtils.getValidInt(bucketIdIndex, cursor),
            FilePathUtils.getBucketNameByBucketPath(bucketDirPath),
            bucketDirPath
        )
        bucketEntry.loadCountFromCache(cursor, relatedIndexMap)
        operationAlbumEntry.addBucketEntry(bucketEntry)
        operationAlbumEntry.addBucketId(bucketEntry.bucketId)
    }


    /**
     * Records one row change under its bucket id and remembers that bucket's directory path.
     * Burst-shot rows are moved to the bucket of the album directory they belong to. Later rows
     * for the same bucket id overwrite the stored path.
     */
    private fun groupByBucket(
        bucketDirPathMap: SparseArray<String>,
        bucketOpRowMap: SparseArray<MutableMap<OperationType, MutableList<Pair<RowMediaItem, RowMediaItem?>>>>,
        newItem: RowMediaItem,
        oldItem: RowMediaItem? = null,
        type: OperationType
    ) {
        // An update whose new and old items are equal changes nothing, so it is not recorded.
        if (type == OperationType.UPDATE_LOCAL && newItem == oldItem) {
            return
        }
        var bucketId = newItem.bucketId
        var bucketPath = newItem.bucketPath
        val pair = with(newItem) {
            // Rows without a valid burst-shot id keep their own bucket.
            if (!DatabaseUtils.isCShotIdValid(cShotId)) {
                return@with bucketId to bucketPath
            }
            // 连拍照片归到其所在的相册目录
            val cshotSpecialPath = getCShotInAlbumDirPath(data, cShotDirPaths)
            // A burst shot that lies outside every known burst-shot album directory also keeps its
            // own bucket.
            if (cshotSpecialPath.isNullOrEmpty()) {
                GLog.d(TAG, 3) { "groupByBucket: no cshot album dir, type=$type bucketId=$bucketId bucketPath=$bucketPath" }
                return@with bucketId to bucketPath
            } else if (isCShotInCamera(cshotSpecialPath)) {
                bucketPath = Dir.CAMERA.bucketPath
                bucketId = FilePathUtils.getBucketIdWithParentPath(cshotSpecialPath)
            } else { // 取相册目录下的一级子目录作为所属 bucket
                // Keeps the first path segment below the album directory. For example, with album
                // dir "/a/Album" and data "/a/Album/Burst01/IMG.jpg", the remainder
                // "Burst01/IMG.jpg" becomes "Burst01". The bucket path is then the album's bucket
                // path plus "/Burst01", and the id comes from "/a/Album/Burst01".
                var cshotChildPath = data.substring(cshotSpecialPath.length + 1)
                val length = cshotChildPath.indexOf(File.separator)
                cshotChildPath = cshotChildPath.substring(0, length)
                val cshotDirPath = FilePathUtils.getBucketPathFromData(cshotSpecialPath)
                bucketPath = cshotDirPath + File.separator + cshotChildPath
                bucketId = FilePathUtils.getBucketIdWithParentPath(cshotSpecialPath + File.separator + cshotChildPath)
            }
            return@with bucketId to bucketPath
        }
        bucketId = pair.first
        bucketPath = pair.second

        // The path map also feeds the album query and placeholder merging in run, so every grouped
        // bucket id here takes part in both.
        bucketDirPathMap.put(bucketId, bucketPath)
        val dirContentMap = bucketOpRowMap[bucketId]
        // Each bucket keeps one list per operation type; the first row of a bucket creates its
        // map.
        if (dirContentMap != null) {
            dirContentMap.computeIfAbsent(type) { mutableListOf() }
                .add(Pair<RowMediaItem, RowMediaItem?>(newItem, oldItem))
        } else {
            bucketOpRowMap.put(bucketId,
                mutableMapOf(type to mutableListOf(Pair<RowMediaItem, RowMediaItem?>(newItem, oldItem))))
        }
    }

    /**
     * Writes a one-line summary of the fields the sync depends on; the display name goes through
     * PathMask before it is logged.
     */
    private fun appendValuesLog(logContent: StringBuilder, contentValues: ContentValues, msg: String) {
        logContent.append(
            StringBuilder(msg).append("[bId=")
                .append(contentValues["bucket_id"]).append(",cId=")
                .append(contentValues["cshot_id"])
                .append(",mId=")
                .append(contentValues["media_id"]).append(",inv=")
                .append(contentValues["invalid"])
                .append(",pend=")
                .append(contentValues["is_pending"]).append(",fav=")
                .append(contentValues["is_favorite"])
                .append(",trs=")
                .append(contentValues["is_trashed"]).append(",tagF=")
                .append(contentValues["tagflags"])
                .append(',')
                .append(contentValues.getAsString("bucket_path")).append(',')
                .append(PathMask.mask(contentValues.getAsString("_display_name")))
                .append("]; ")
                .toString()
        )
    }

    /**
     * Groups insert or delete rows; only the new values of each pair are read, and each row is
     * grouped with no old item.
     */
    private fun processContentValues(
        contentsList: List<Pair<ContentValues, ContentValues?>>,
        bucketIdPathMap: SparseArray<MutableMap<OperationType, MutableList<Pair<RowMediaItem, RowMediaItem?>>>>,
        bucketIdDirPathMap: SparseArray<String>,
        type: OperationType
    ) {
        for (pair in contentsList) {
            groupByBucket(bucketIdDirPathMap,
                bucketIdPathMap,
                RowMediaItem.createRowMediaItem(pair.first),
                type = type)
        }
    }
}
