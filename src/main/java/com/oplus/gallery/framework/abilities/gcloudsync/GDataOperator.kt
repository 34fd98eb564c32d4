/*
 * Keeps local database rows in step with cloud file metadata. saveMetadata is the main entry. It
 * sorts incoming cloud metadata and matches it to local rows by global id or by media id. From
 * those matches it builds one batch of local updates, MediaStore trash-flag operations, a bulk
 * insert and deletes of stale rows. checkAndCorrectUniqueFilePath moves colliding local paths to
 * free names, and clearMetaData, clearDeletedMetaData and deleteMetaData remove or detach cloud
 * rows. The object holds no mutable state between calls, and long id lists go through BatchProcess
 * in batches of at most 999 items.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.MediaStore
import com.oplus.aiunit.vision.ContentValuesConverter
import com.oplus.aiunit.vision.DeleteReqUtils
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.MultiCallbackAdapter
import com.oplus.aiunit.vision.OperationDispatcher
import com.oplus.aiunit.vision.createQueryBuilder
import com.oplus.aiunit.vision.ReqBuilderUtils
import com.oplus.aiunit.vision.StringBuilderUtils
import com.oplus.aiunit.vision.UpdateReqUtils
import com.oplus.aiunit.vision.UpdateValuesConverter
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.basecloudability.utils.RecyclePathAdapter
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Locale

object GDataOperator {

    private const val TAG = "GDataOperator"

    // 回收站数据最长保留60天
    const val TRASHED_MAX_RETENTION_TIME = 60 * 24 * 60 * 60 * 1000L

    /**
     * Turns a cursor shaped by LOCAL_PROJECTION into one GFileMetaData per row. Columns are read
     * by position, so the cursor must come from a query that used exactly this projection, as
     * queryLocalMetadata does.
     */
    private val LOCAL_CONVERT = object : IConvert<Cursor?, List<GFileMetaData>> {
        override fun convert(cursor: Cursor?): List<GFileMetaData> {
            // A null cursor and a cursor with zero rows both give an empty list, so callers never
            // see null.
            return if (cursor != null && cursor.count > 0) {
                val fileList = mutableListOf<GFileMetaData>()
                // moveToNext starts from the position the cursor is in, so a cursor that has
                // already been moved past its first row would lose rows here.
                while (cursor.moveToNext()) {
                    val fileMetaData = GFileMetaData()
                    fileMetaData.mediaId = cursor.getLong(mediaIdIndex)
                    // A null global id or file id becomes an empty string, so later id comparisons
                    // and map lookups work on non-null strings.
                    fileMetaData.id = cursor.getString(globalIdIndex) ?: ""
                    fileMetaData.datetaken = cursor.getLong(datetakenIndex)
                    fileMetaData.displayName = cursor.getString(displayNameIndex)
                    fileMetaData.uniqueKey = cursor.getString(fileIdIndex) ?: ""
                    fileMetaData.duration = cursor.getInt(durationIndex)
                    fileMetaData.width = cursor.getInt(cloudWidthIndex)
                    fileMetaData.height = cursor.getInt(cloudHeightIndex)
                    fileMetaData.mimeType = cursor.getString(mimeTypeIndex)
                    fileMetaData.size = cursor.getLong(cloudSizeIndex)
                    fileMetaData.trashStatus = cursor.getInt(isTrashedIndex)
                    fileMetaData.dateRecycled = cursor.getLong(dateRecycledIndex)
                    fileMetaData.filePath = cursor.getString(dataIndex)
                    fileMetaData.localId = cursor.getInt(idIndex)
                    // The null check keeps a missing cloud status apart from 0. saveMetadata
                    // depends on this: a null status still counts as "not 0" when the status is
                    // reset, but it does not trigger the restore-from-recycle branch.
                    fileMetaData.cloudDataStatus =
                        if (cursor.isNull(cloudDataStatusIndex)) null else cursor.getInt(cloudDataStatusIndex)
                    fileMetaData.localFileStatus = cursor.getInt(localFileStatusIndex)
                    fileMetaData.invalid = cursor.getInt(invalidIndex)
                    fileMetaData.mediaType = cursor.getInt(mediaTypeIndex)
                    fileMetaData.fileSyncCount = cursor.getInt(fileSyncCountIndex)
                    fileMetaData.fileSyncTime = cursor.getLong(fileSyncTimeIndex)
                    fileMetaData.localFileSize = cursor.getLong(sizeIndex)
                    fileMetaData.favoriteStatus = cursor.getInt(isFavoriteIndex)
                    fileList.add(fileMetaData)
                }
                fileList
            } else {
                emptyList()
            }
        }

        // The order of this array fixes every column index below. There are 22 columns: _id is at
        // index 0, media_id at 1, MediaStore SIZE at 20 and is_favorite at 21.
        val LOCAL_PROJECTION = arrayOf(
            "_id",
            "media_id",
            "_global_id",
            "datetaken",
            "_display_name",
            "_file_id",
            "duration",
            "cloud_width",
            "cloud_height",
            "mime_type",
            "cloud_size",
            "is_trashed",
            "date_recycled",
            "_data",
            "_cloud_data_status",
            "local_file_status",
            "invalid",
            "media_type",
            "_file_sync_count",
            "_file_sync_time",
            MediaStore.MediaColumns.SIZE,
            "is_favorite"
        )

        // Each index is looked up by name in LOCAL_PROJECTION, so reordering the array is
        // harmless. Removing a name gives -1, and the cursor read for that field then fails. These
        // fields are declared after LOCAL_PROJECTION, so it is already filled when they are
        // computed.
        private val idIndex = LOCAL_PROJECTION.indexOf("_id")
        private val mediaIdIndex = LOCAL_PROJECTION.indexOf("media_id")
        private val globalIdIndex = LOCAL_PROJECTION.indexOf("_global_id")
        private val datetakenIndex = LOCAL_PROJECTION.indexOf("datetaken")
        private val displayNameIndex = LOCAL_PROJECTION.indexOf("_display_name")
        private val fileIdIndex = LOCAL_PROJECTION.indexOf("_file_id")
        private val durationIndex = LOCAL_PROJECTION.indexOf("duration")
        private val cloudWidthIndex = LOCAL_PROJECTION.indexOf("cloud_width")
        private val cloudHeightIndex = LOCAL_PROJECTION.indexOf("cloud_height")
        private val mimeTypeIndex = LOCAL_PROJECTION.indexOf("mime_type")
        private val cloudSizeIndex = LOCAL_PROJECTION.indexOf("cloud_size")
        private val isTrashedIndex = LOCAL_PROJECTION.indexOf("is_trashed")
        private val dateRecycledIndex = LOCAL_PROJECTION.indexOf("date_recycled")
        private val dataIndex = LOCAL_PROJECTION.indexOf("_data")
        private val cloudDataStatusIndex = LOCAL_PROJECTION.indexOf("_cloud_data_status")
        private val localFileStatusIndex = LOCAL_PROJECTION.indexOf("local_file_status")
        private val invalidIndex = LOCAL_PROJECTION.indexOf("invalid")
        private val mediaTypeIndex = LOCAL_PROJECTION.indexOf("media_type")
        private val fileSyncCountIndex = LOCAL_PROJECTION.indexOf("_file_sync_count")
        private val fileSyncTimeIndex = LOCAL_PROJECTION.indexOf("_file_sync_time")
        private val sizeIndex = LOCAL_PROJECTION.indexOf(MediaStore.MediaColumns.SIZE)
        private val isFavoriteIndex = LOCAL_PROJECTION.indexOf("is_favorite")
    }

    /**
     * Runs one query on dao type 0 and table type 0 with the shared projection and converter. The
     * caller supplies the where clause and its placeholder arguments, and the number of '?' marks
     * must equal the size of whereArgs.
     */
    private fun queryLocalMetadata(whereClause: String, whereArgs: Array<String>): List<GFileMetaData> {
        return QueryReq.Builder<List<GFileMetaData>>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(LOCAL_CONVERT.LOCAL_PROJECTION)
            .setWhere(whereClause)
            .setWhereArgs(whereArgs)
            .setConvert(LOCAL_CONVERT)
            .build().exec()
    }

    /**
     * Builds the column values for inserting a cloud-only row. Every row gets the same relative
     * path, bucket id and the bucket name "Restored", whatever its real location.
     */
    fun toContentValues(fileMetaData: GFileMetaData): ContentValues {
        val values = ContentValues()
        values.put("_global_id", fileMetaData.id)
        values.put("datetaken", fileMetaData.datetaken)
        // DATE_MODIFIED is stored in seconds while datetaken is in milliseconds. Integer division
        // truncates, so a datetaken of 5500 ms gives 5.
        @Suppress("MagicNumber")
        values.put(
            MediaStore.MediaColumns.DATE_MODIFIED,
            (fileMetaData.datetaken / 1000)
        )
        values.put("_display_name", fileMetaData.displayName)
        values.put("_file_id", fileMetaData.uniqueKey)
        values.put("duration", fileMetaData.duration)
        values.put("cloud_width", fileMetaData.width)
        values.put("cloud_height", fileMetaData.height)
        values.put("cloud_size", fileMetaData.size)
        values.put("mime_type", fileMetaData.mimeType)
        values.put("media_type", fileMetaData.mediaType)
        values.put("is_trashed", fileMetaData.trashStatus)
        values.put("date_recycled", fileMetaData.dateRecycled)
        values.put("_data", fileMetaData.filePath)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, GFileMetaData.DEFAULT_FILE_RELATIVE_PATH)
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Restored")
        values.put(MediaStore.MediaColumns.BUCKET_ID, GFileMetaData.DEFAULT_BUCKET_ID)
        values.put("_cloud_data_status", fileMetaData.cloudDataStatus)
        // _md5 receives the same uniqueKey that is written to _file_id, so both columns carry one
        // value for inserted rows.
        values.put("_md5", fileMetaData.uniqueKey)
        values.put("local_file_status", fileMetaData.localFileStatus)
        values.put("is_favorite", fileMetaData.favoriteStatus)
        // media_id is written only when positive, so a metadata item with mediaId 0 or below
        // leaves the column to its default.
        if (fileMetaData.mediaId > 0) {
            values.put("media_id", fileMetaData.mediaId)
        }
        return values
    }

    /**
     * 基于媒体Id进行匹配
     * @param idMap mediaId与云侧metadata的映射
     * @return 已匹配的(云侧metadata, 本地数据)集合
     * 执行该方法后，idMap保留的是未匹配本地数据的云侧数据
     */
    private fun matchByMediaId(
        idMap: MutableMap<String, GFileMetaData>
    ): List<Pair<GFileMetaData, GFileMetaData>> {
        // Each local row found removes its media id from idMap, which is why the caller passes a
        // copy it can afford to shrink. The cloud item is paired first and the local row second.
        val resultList = mutableListOf<Pair<GFileMetaData, GFileMetaData>>()
        val mediaIds = idMap.keys.toList()
        // BatchProcess hands over at most 999 media ids at a time, and each id becomes one '?' in
        // the IN clause.
        object : BatchProcess<String>(mediaIds, 999) {
            override fun processOneBatch(itemList: List<String>): List<String> {
                // Rows with a null is_trashed or null invalid are never matched.
                val selection = DatabaseUtils.getWhereQueryIn(
                    "media_id", itemList.size
                ) + " and is_trashed is not null and invalid is not null"

                val localFileMetaDataList = queryLocalMetadata(selection, itemList.toTypedArray())

                localFileMetaDataList.forEach { localFileMetaData ->
                    val cloudMetaData = idMap.remove(localFileMetaData.mediaId.toString())
                    // A second local row with the same media id finds its key already removed, so
                    // it is logged and not paired. Only the first row returned for a media id is
                    // matched.
                    if (cloudMetaData != null) {
                        resultList.add(Pair(cloudMetaData, localFileMetaData))
                    } else {
                        GLog.e(TAG) {
                            StringBuilderUtils.newLogBuilder(
                                "filterUpdateByMediaId find same media id fail, id:"
                            ).append(localFileMetaData.id).toString()
                        }
                    }
                }
                // The list from processOneBatch is not read. Results leave through resultList and
                // the shrinking idMap.
                return emptyList()
            }
        }.process()
        return resultList
    }

    /**
     * 判断本地数据和云侧数据大小是否不一致
     * @param local 本地数据库数据
     * @param cloud 云侧数据库数据
     * @return 本地文件状态为8且本地大小与云侧不一致时为true
     */
    private fun isLocalSizeMismatch(local: GFileMetaData, cloud: GFileMetaData): Boolean {
        // Example: local status 8, local file size 100 and cloud size 120 give true. Any other
        // local status gives false whatever the sizes.
        return local.localFileStatus == 8 && local.localFileSize != cloud.size
    }

    /**
     * 检测不同的metadata是否对应同一个本地路径，冲突时生成新的路径并更新
     */
    fun checkAndCorrectUniqueFilePath(metaDatas: Collection<GFileMetaData>) {
        // Each item's path is first moved to the default path built from its display name. If that
        // path is taken, _1 to _9 are tried on the base name. If all of those are taken, a suffix
        // made from the current time in milliseconds is used, and that last candidate is not
        // checked.
        @Suppress("MagicNumber")
        val updateDataList = mutableListOf<UpdateReq>()
        // Paths chosen earlier in this call are lowercased into this set, so two items in the same
        // call cannot take the same path even though the database is only updated at the end.
        val justRecordUniquePathSet = mutableSetOf<String>()
        metaDatas.forEach eachMetaData@{ fileMetaData ->
            val originFilePath = fileMetaData.filePath
            val originDisplayName = FilePathUtils.getDisplayName(originFilePath)
            var currentFilePath = GFileMetaData.createDefaultFilePath(originDisplayName)
            // An item already at its default path is skipped, and that path is not added to the
            // set.
            if (originFilePath == currentFilePath) {
                return@eachMetaData
            }
            var checkFilePath: String
            // The split uses the last dot in the whole path. For "/a/IMG.jpg", fileSuffix is
            // ".jpg" and firstFileName is "/a/IMG". Candidates are built from firstFileName each
            // time, so they read IMG_1, IMG_2 and so on rather than IMG_1_2.
            val dotIndex = currentFilePath.lastIndexOf(".")
            val fileSuffix: String
            val firstFileName: String
            if (dotIndex > 0) {
                fileSuffix = currentFilePath.substring(dotIndex)
                firstFileName = currentFilePath.substring(0, dotIndex)
            } else {
                fileSuffix = ""
                firstFileName = currentFilePath
            }
            // Indexes 0 to 10 give eleven rounds. Round 0 tests the default path, and rounds 1 to
            // 10 test names made in the round before. A round with no conflict breaks with
            // currentFilePath as the chosen path.
            @Suppress("MagicNumber", "IfElseToWhen")
            for (i in 0 until 11) {
                val isLast = i == 10
                // A path is taken if this call already chose it, ignoring case, or if any valid,
                // non-null-trashed local row has exactly this _data.
                val hasUniqueFilePathConflict = if (justRecordUniquePathSet.contains(currentFilePath.lowercase(Locale.ROOT))) {
                    true
                } else {
                    val whereClause = "_data=? and invalid is not null and is_trashed is not null"
                    val dataList = createQueryBuilder<Int>(0, 0)
                        .setProjection(arrayOf("count(*)"))
                        .setWhere(whereClause).setWhereArgs(arrayOf(currentFilePath)).setConvert(CountAllConvert()).build().exec()
                    dataList.toInt() > 0
                }

                if (hasUniqueFilePathConflict) {
                    justRecordUniquePathSet.add(currentFilePath.lowercase(Locale.ROOT))
                    // Example: if "/a/IMG.jpg" is taken in round 0, the next candidate is
                    // "/a/IMG_1.jpg". In round 10 it is "/a/IMG_" followed by the time in
                    // milliseconds and ".jpg".
                    checkFilePath = if (isLast) {
                        StringBuilderUtils.newBuilderWithChar(firstFileName, '_')
                            .append(System.currentTimeMillis())
                            .append(fileSuffix).toString()
                    } else {
                        StringBuilderUtils.newBuilderWithChar(firstFileName, '_')
                            .append(i + 1).append(fileSuffix).toString()
                    }
                } else {
                    break
                }
                currentFilePath = checkFilePath
            }
            var updateDisplayName = false
            // The item itself is changed, so the caller's GFileMetaData object keeps the new
            // filePath and displayName after the call.
            if (fileMetaData.filePath != currentFilePath) {
                GLog.d(TAG) {
                    "checkAndCorrectUniqueFilePath, id:${fileMetaData.id}, newPath:${PathMask.mask(currentFilePath)}"
                }
                fileMetaData.filePath = currentFilePath
                updateDisplayName = true
            }
            if (updateDisplayName) {
                // For recycled items the display name comes from the path
                // RecyclePathAdapter.generateDataR derives, when it returns one. Otherwise it
                // comes from the new path itself.
                if (fileMetaData.isRecycler()) {
                    val generateDataR = RecyclePathAdapter.generateDataR(currentFilePath)
                    fileMetaData.displayName = FilePathUtils.getDisplayName(generateDataR ?: currentFilePath)
                } else {
                    fileMetaData.displayName = FilePathUtils.getDisplayName(currentFilePath)
                }
            }
            if (updateDisplayName) {
                // The row is found by its original path, because the new path is not in the
                // database yet. All such updates are collected and run together below.
                updateDataList.add(
                    UpdateReqUtils.newUpdateReqBuilder(0, 0, "_data=?")
                        .setWhareArgs(arrayOf(originFilePath))
                        .setConvert(MultiCallbackAdapter(fileMetaData, 1))
                        .build()
                )
            }
            // The final path is recorded even when it did not change, so later items in this call
            // treat it as taken.
            justRecordUniquePathSet.add(currentFilePath.lowercase(Locale.ROOT))
        }
        if (updateDataList.isEmpty()) {
            return
        }
        // All path updates go out as one batch on dao type 0. When no item moved, the method has
        // already returned without touching the database.
        val updateCount = BatchReq.Builder()
            .setDaoType(0)
            .addDataReqs(updateDataList).build().exec()
        GLog.d(TAG) { StringBuilderUtils.newLogBuilder("checkAndCorrectUniqueFilePath count:").append(updateCount.size).toString() }
    }

    fun clearMetaData() {
        // Rows with a global id and no positive media id are deleted outright. Rows with a global
        // id and a positive media id are kept and updated with
        // OperationDispatcher.nullGlobalIdValues. The two where clauses do not overlap, so no row
        // is touched by both.
        val deleteCount = DeleteReq.Builder()
            .setDaoType(0)
            .setTableType(0)
            .setWhere("_global_id is not null and media_id<=0")
            .build().exec()
        val wherClause = "_global_id is not null and media_id>0"
        val updateCount = UpdateReqUtils.newUpdateReqBuilder(0, 0, wherClause)
            .setConvert(OperationDispatcher.nullGlobalIdValues)
            .build().exec()
        GLog.d(TAG) {
            StringBuilderUtils.newLogBuilder("clearMetaData deleteCount:").append(deleteCount)
                .append(", updateCount:").append(updateCount).toString()
        }
    }

    /**
     * Deletes the cloud rows the user deleted (invalid=1) whose cloud delete is still pending, as
     * GDeleteTask reads them; after an account change they belong to the old account.
     */
    fun clearDeletedMetaData() {
        // This delete targets table type 2, unlike the other deletes on table type 0. It removes
        // only rows with invalid=1 that also meet DatabaseUtils.getOnlyCloudWhere().
        val deleteCount = DeleteReq.Builder()
            .setDaoType(0)
            .setTableType(2)
            .setWhere("invalid=1 and ${DatabaseUtils.getOnlyCloudWhere()}")
            .build().exec()
        GLog.d(TAG) { "clearDeletedMetaData deleteCount:$deleteCount" }
    }

    @Suppress("TooGenericExceptionCaught")
    internal fun queryTrashedFromMediaStore(whereClauses: String?, args: Array<String>?): List<Pair<Long, String?>> {
        // MediaStore leaves trashed and pending rows out of queries by default. MATCH_INCLUDE for
        // both lets the caller find rows that are already in the trash.
        val selectionBuilder = Bundle()
        selectionBuilder.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE)
        selectionBuilder.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, whereClauses)
        selectionBuilder.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args)
        selectionBuilder.putInt(MediaStore.QUERY_ARG_MATCH_PENDING, MediaStore.MATCH_INCLUDE)

        return try {
            // The projection is _id then _data, and the loop below reads columns 0 and 1 in that
            // order.
            val queryDatas = ContextGetter.context.contentResolver.query(
                MediaStore.Files.getContentUri("external"), arrayOf(
                    BaseColumns._ID, MediaStore.MediaColumns.DATA
                ), selectionBuilder, null
            )
            // A null cursor returns an empty list, the same result as a query that matched
            // nothing.
            if (queryDatas == null) {
                GLog.e(TAG, "queryTrashedDataFromMediaStore cursor is null")
                return emptyList()
            }
            // use closes the cursor even though the loop returns from inside the block.
            queryDatas.use {
                val resultList = mutableListOf<Pair<Long, String?>>()
                while (it.moveToNext()) {
                    resultList.add(Pair(it.getLong(0), it.getString(1)))
                }
                return resultList
            }
        } catch (throwable: Throwable) {
            // Any failure, including a security or argument error from the provider, is logged and
            // gives an empty list. Callers therefore cannot tell a failed query from an empty
            // result.
            GLog.e(TAG, "queryTrashedDataFromMediaStore query fail, error", throwable)
            emptyList()
        }
    }

    /**
     * 按globalId删除metadata数据
     */
    fun deleteMetaData(metadataIds: List<String>) {
        // Each batch of up to 999 global ids becomes one IN-clause delete on table type 0. The log
        // compares the number of ids asked for with the number of rows actually deleted.
        object : BatchProcess<String>(metadataIds, 999) {
            override fun processOneBatch(itemList: List<String>): List<String> {
                val whereClause = DatabaseUtils.getWhereQueryIn("_global_id", itemList.size)
                val deleteCount = DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setWhere(whereClause)
                    .setWhereArgs(itemList.toTypedArray())
                    .build().exec()
                GLog.d(TAG) {
                    val builder = StringBuilderUtils.newLogBuilder("deleteMetaData deleteCount:")
                    LogStringHelper.appendListSize(itemList, builder, ", realDeleteCount:")
                    builder.append(deleteCount).toString()
                }
                return emptyList()
            }
        }.process()
    }

    /**
     * Stores one round of cloud metadata in several steps. It sorts items and keeps the highest
     * version per id. It matches items without media ids by global id and items with media ids by
     * media id, running one MediaStore increment sync and a second match if needed. Then it builds
     * field-level updates and MediaStore trash operations, bulk-inserts unmatched items and
     * deletes leftover rows without a media id.
     */
    @Suppress("LongMethod")
    fun saveMetadata(metaDataList: List<GFileMetaData>) {
        // An empty list returns before any query or sync runs.
        if (metaDataList.isEmpty()) {
            return
        }

        // Only items placed in waitInsertMap go on to the matching and writing steps below. The
        // other three maps are only counted in the summary log.
        val waitInsertMap = mutableMapOf<String, GFileMetaData>()
        val uploadFailMap = mutableMapOf<String, GFileMetaData>()
        val timeoutMap = mutableMapOf<String, GFileMetaData>()
        val initMap = mutableMapOf<String, GFileMetaData>()
        metaDataList.forEach {
            GLog.d(TAG) { "saveMetadata, metadata:$it" }
            val isCloudDuplicateData = it.cloudDataStatus == 1
            // Items with cloudDataStatus 1 skip both the upload and timeout checks. They always
            // reach waitInsertMap, where the next loop takes them out for media deletion.
            if ((it.uploadStatus != 2) && !isCloudDuplicateData) {
                uploadFailMap[it.id] = it
            } else {
                // TRASHED_MAX_RETENTION_TIME works out to 5,184,000,000 ms. A recycled item whose
                // dateRecycled is 61 days before now has passed the limit and goes to timeoutMap,
                // while one recycled 59 days ago stays.
                val isTrashedTimeOut = it.isRecycler() &&
                        (it.dateRecycled + TRASHED_MAX_RETENTION_TIME) < System.currentTimeMillis()
                if (isTrashedTimeOut && !isCloudDuplicateData) {
                    timeoutMap[it.id] = it
                } else {
                    // When an id appears more than once, an equal or higher version replaces the
                    // stored one. Example: versions 3 then 2 keep 3 and send 2 to initMap, while
                    // versions 2 then 3 keep 3 with nothing sent to initMap.
                    val cloudData = waitInsertMap.getOrDefault(it.id, null)
                    if (cloudData == null || cloudData.version <= it.version) {
                        waitInsertMap[it.id] = it
                    } else {
                        initMap[it.id] = it
                    }
                }
            }
        }
        GLog.d(TAG) {
            "saveMetadata, total:${metaDataList.size}, waitInsert:${waitInsertMap.size}, " +
                    "uploadFail:${uploadFailMap.size}, timeout:${timeoutMap.size}, init:${initMap.size}"
        }
        // insertData collects every item that will be bulk-inserted as a new row at the end of
        // this method.
        val insertData = LogFormatUtils.logAndCreateList(
            TAG, "saveMetadata, pending count: ${waitInsertMap.size}", null
        )
        val updateDataList = mutableListOf<Pair<GFileMetaData, GFileMetaData>>()
        var needSyncMediaIds = mutableListOf<Long>()
        var deleteMetaIds = mutableListOf<Long>()

        @Suppress("MagicNumber", "LoopWithTooManyJumpStatements")
        run {
            // Items with cloudDataStatus 1 are removed from waitInsertMap and not updated or
            // inserted. Their media ids are gathered so those media rows are deleted further down.
            val iterator = waitInsertMap.entries.iterator()
            while (iterator.hasNext()) {
                val (_, metaData) = iterator.next()
                val cloudDataStatus = metaData.cloudDataStatus
                if (cloudDataStatus != 1) {
                    continue
                }
                iterator.remove()
                metaData.mediaIds?.forEach {
                    deleteMetaIds.add(it)
                }
            }
        }
        needSyncMediaIds.addAll(deleteMetaIds)
        val statusChangeMetaDataMap = mutableMapOf<String, GFileMetaData>()
        @Suppress("LoopWithTooManyJumpStatements")
        run {
            // Items with no media ids cannot be matched by media id. They move to
            // statusChangeMetaDataMap and are matched by global id instead.
            val iterator = waitInsertMap.entries.iterator()
            while (iterator.hasNext()) {
                val (_, metaData) = iterator.next()
                val mediaIds = metaData.mediaIds
                if (mediaIds == null || mediaIds.isEmpty()) {
                    iterator.remove()
                    statusChangeMetaDataMap[metaData.id] = metaData
                }
            }
        }
        // 按metadataId匹配本地数据，匹配到的加入更新列表，未匹配的留在statusChangeMetaDataMap中待插入
        fun filterUpdateByMetadataId(localFileMetaDataList: List<GFileMetaData>) {
            // Each local row found removes its id from statusChangeMetaDataMap. After all batches,
            // only items with no local row under that global id are left to insert.
            localFileMetaDataList.forEach loop@{ localFileMetaData ->
                val metaData = statusChangeMetaDataMap.remove(localFileMetaData.id)
                if (metaData != null) {
                    updateDataList.add(Pair(metaData, localFileMetaData))
                    // A size mismatch is only logged here. The pair still goes to updateDataList,
                    // where the same check later writes a reset instead of a field-by-field
                    // update.
                    if (isLocalSizeMismatch(local = localFileMetaData, cloud = metaData)) {
                        GLog.d(TAG) {
                            StringBuilderUtils.newLogBuilder(
                                "filterUpdateByMetadataId, local not " +
                                        "match cloud, will insert cloud data, local:"
                            ).append(localFileMetaData.localFileSize).append(", cloud:").append(metaData.size)
                                .append(", metadataId:").append(localFileMetaData.id).toString()
                        }
                    }
                } else {
                    GLog.e(TAG) {
                        StringBuilderUtils.newLogBuilder("filterUpdateByMetadataId, find same metadata id fail, id:")
                            .append(localFileMetaData.id).toString()
                    }
                }
            }
        }
        // Global ids are queried in batches of at most 999, with the same non-null is_trashed and
        // invalid filter used for media id matching.
        object : BatchProcess<String>(statusChangeMetaDataMap.keys.toList(), 999) {
            override fun processOneBatch(itemList: List<String>): List<String> {
                val selection = DatabaseUtils.getWhereQueryIn(
                    "_global_id", itemList.size
                ) + " and is_trashed is not null and invalid is not null"

                val localFileMetaDataList = queryLocalMetadata(selection, itemList.toTypedArray())
                filterUpdateByMetadataId(localFileMetaDataList)
                return emptyList()
            }
        }.process()
        // Items still in the map found no local row, so they become new rows.
        insertData.addAll(statusChangeMetaDataMap.values)

        val toQueryMediaIdsMap = mutableMapOf<String, GFileMetaData>()
        // Expands each remaining item into one entry per media id, so an item with media ids 5 and
        // 9 appears under keys "5" and "9".
        waitInsertMap.forEach { (_, metaData) ->
            metaData.mediaIds?.forEach {
                // When two items share a media id, the later one replaces the earlier one after
                // the error is logged.
                if (toQueryMediaIdsMap[it.toString()] != null) {
                    GLog.e(TAG) { "saveMetadata, duplicate media id:$it, id:${metaData.id}" }
                }
                toQueryMediaIdsMap[it.toString()] = metaData
            }
        }

        // 尝试按mediaId匹配本地数据，匹配成功的数据用云侧metadata更新本地数据。
        // mutableToQueryMediaIdsMap：匹配完成后剩余mediaId对应的metadata
        // updateDataList：已匹配本地数据的云侧metadata
        val mutableToQueryMediaIdsMap = mutableMapOf<String, GFileMetaData>()
        // Matching runs on a copy, so toQueryMediaIdsMap keeps the full set for a second attempt.
        mutableToQueryMediaIdsMap.putAll(toQueryMediaIdsMap)
        val matchedDataList = matchByMediaId(idMap = mutableToQueryMediaIdsMap)
        // Picks pairs where the cloud item is in MediaStore and not recycled, but the local row is
        // recycled with cloudDataStatus 2. Those local rows are deleted before the match is
        // redone.
        val deleteDataList = matchedDataList.filter {
            val cloudData = it.first
            val localData = it.second
            val needProcess = cloudData.isInMediaStore() && !cloudData.isRecycler()
            needProcess
                    && localData.cloudDataStatus == 2
                    && localData.isRecycler()
        }
        if (deleteDataList.isNotEmpty()) {
            GLog.d(TAG) { "saveMetadata, delete metadata of trashed local data" }
            val deleteMetaDataList = deleteDataList.map {
                it.second
            }
            // The delete goes by the local row's global id, not by media id.
            deleteMetaData(deleteMetaDataList.map { it.id })
        }

        if (deleteDataList.isNotEmpty()) {
            GLog.d(TAG) { "saveMetadata, execute media increment sync after delete" }
            // After the stale rows are gone, a MediaStore increment sync runs. The copy is then
            // refilled from the full map and matched again, and the first match results are
            // dropped.
            ApiDmManager.getMediaDBSyncDM().executeIncrementSync()
            mutableToQueryMediaIdsMap.clear()
            mutableToQueryMediaIdsMap.putAll(toQueryMediaIdsMap)
            updateDataList.addAll(matchByMediaId(mutableToQueryMediaIdsMap))
        } else {
            // With nothing deleted, the first match is used as it is.
            updateDataList.addAll(matchedDataList)
        }

        // Recycled items whose media ids found no local row get a second chance by global id. Only
        // non-recycled leftovers stay in mutableToQueryMediaIdsMap.
        if (mutableToQueryMediaIdsMap.isNotEmpty()) {
            var insertCount = 0
            var updateCount = 0
            val toQueryMap = mutableMapOf<String, GFileMetaData>()
            val iterator = mutableToQueryMediaIdsMap.entries.iterator()
            while (iterator.hasNext()) {
                val (_, metaData) = iterator.next()
                if (metaData.isRecycler()) {
                    iterator.remove()
                    toQueryMap[metaData.id] = metaData
                }
            }
            object : BatchProcess<String>(toQueryMap.keys.toList(), 999) {
                override fun processOneBatch(itemList: List<String>): List<String> {
                    val selection = DatabaseUtils.getWhereQueryIn(
                        "_global_id", itemList.size
                    ) + " and is_trashed is not null and invalid is not null"
                    val localFileMetaDataList = queryLocalMetadata(selection, itemList.toTypedArray())
                    localFileMetaDataList.forEach eachLoop@{ localFileMetaData ->
                        val metaData = toQueryMap.remove(localFileMetaData.id)
                        if (metaData != null) {
                            // When the local row has no media id and the cloud item has exactly
                            // one, that id is copied to metaData.mediaId. This lets the update
                            // step write media_id; with two or more ids nothing is copied.
                            if (localFileMetaData.mediaId <= 0) {
                                metaData.mediaIds?.apply {
                                    if (size == 1) {
                                        metaData.mediaId = get(0)
                                    }
                                }
                            }
                            updateDataList.add(Pair(metaData, localFileMetaData))
                            updateCount++
                        } else {
                            GLog.e(TAG) {
                                StringBuilderUtils.newLogBuilder("filterForMediaStoreTrashed find same metadata id fail, id:")
                                    .append(localFileMetaData.id).toString()
                            }
                        }
                    }
                    return emptyList()
                }
            }.process()

            // Recycled items with no local row under either key become new rows.
            if (toQueryMap.isNotEmpty()) {
                toQueryMap.values.run {
                    insertData.addAll(this)
                    insertCount = size
                }
            }
            GLog.d(
                TAG,
                StringBuilderUtils.newLogBuilderWithInt("filterForMediaStoreTrashed insertCount:", insertCount, ", updateCount:")
                    .append(updateCount).toString()
            )
        }

        // The increment sync runs at most once per call: either after the delete above or here,
        // never both. The match is retried only once.
        if (mutableToQueryMediaIdsMap.isNotEmpty() && deleteDataList.isEmpty()) {
            GLog.d(TAG) { "saveMetadata, execute media increment sync for unmatched media ids" }
            ApiDmManager.getMediaDBSyncDM().executeIncrementSync()
            updateDataList.addAll(matchByMediaId(mutableToQueryMediaIdsMap))
        }
        // Media ids still unmatched after the retry are logged, and their items are neither
        // updated nor inserted.
        if (mutableToQueryMediaIdsMap.isNotEmpty()) {
            // 打印剩余无法跟媒体库匹配的mediaId，其对应的metadata数据会被丢弃
            GLog.e(TAG) { "saveMetadata, unmatched media ids:${mutableToQueryMediaIdsMap.keys}" }
        }
        if (needSyncMediaIds.isNotEmpty()) {
            // Media ids from items with cloudDataStatus 1 are deleted from table type 3 by _id and
            // from table type 0 by media_id.
            val deleteImageCount = DeleteReqUtils.newDeleteReqBuilder(3, 0)
                .setWhere(DatabaseUtils.getExternalWhereIn("_id", needSyncMediaIds)).build().exec()
            val deleteVideosCount = DeleteReqUtils.newDeleteReqBuilder(0, 2)
                .setWhere(DatabaseUtils.getExternalWhereIn("media_id", needSyncMediaIds))
                .build().exec()
            GLog.d(TAG) {
                "saveMetadata, needSyncMediaIds:${needSyncMediaIds.size}, " +
                        "deleteCount:$deleteImageCount, $deleteVideosCount"
            }
        }
        if (updateDataList.isNotEmpty()) {
            val updateDataReqList = mutableListOf<UpdateReq>()
            val mediaStoreOperate = arrayListOf<ContentProviderOperation>()
            val favoriteList = mutableListOf<String>()
            val mediaStoreToUpdateMap = mutableMapOf<Long, ContentValues>()
            // Builds one local update per matched pair. Each pair may also queue MediaStore trash
            // operations, record media ids whose _data must be read from MediaStore, and queue ids
            // whose favorite flag goes to the cloud.
            updateDataList.forEach mediaData@{ pair ->
                val cloudMetaData = pair.first
                val localMetaData = pair.second
                val contentValues: ContentValues
                // On a size mismatch, the local row is cut off from the cloud: cloud ids, sizes,
                // sync counters and status are cleared, local_file_status is set to 8, and none of
                // the field-by-field rules below apply.
                if (isLocalSizeMismatch(local = localMetaData, cloud = cloudMetaData)) {
                    GLog.d(TAG) {
                        "saveMetadata, local size mismatch, local:${localMetaData.localFileSize}, " +
                                "cloud:${cloudMetaData.size}, id:${localMetaData.id}"
                    }
                    contentValues = ContentValues()
                    contentValues.putNull("_global_id")
                    contentValues.putNull("_file_id")
                    contentValues.putNull("_md5")
                    contentValues.putNull("cloud_size")
                    contentValues.putNull("cloud_width")
                    contentValues.putNull("cloud_height")
                    contentValues.putNull("_cloud_data_status")
                    contentValues.put("_file_download_status", 0)
                    contentValues.put("_file_upload_status", 0)
                    contentValues.putNull("_file_sync_count")
                    contentValues.putNull("_file_sync_time")
                    contentValues.put("_operation", 0)
                    contentValues.put("_sync_percent", 0)
                    contentValues.put("_latest_file_usage_time", 0)
                    contentValues.put("local_file_status", 8)
                    contentValues.put("_is_support_compressed", 0)
                    contentValues.put("_auto_download_origin", 0)
                    contentValues.putNull("_cloud_data_status")
                } else {
                    contentValues = ContentValues()
                    // Only fields that differ are written, so a pair with no differences adds no
                    // update request.
                    if (cloudMetaData.id != localMetaData.id) {
                        contentValues.put("_global_id", cloudMetaData.id)
                    }
                    if (cloudMetaData.uniqueKey != localMetaData.uniqueKey) {
                        contentValues.put("_file_id", cloudMetaData.uniqueKey)
                    }
                    if (cloudMetaData.size != localMetaData.size) {
                        contentValues.put("cloud_size", cloudMetaData.size)
                    }
                    // A recycled cloud item marks the local row as status 2. A local row that is
                    // not yet trashed is also trashed with the cloud's recycle date.
                    if (cloudMetaData.isRecycler()) {
                        // When the local row is already at status 2, it is only trashed if it is
                        // in MediaStore, not recycled and its file is missing. That case is logged
                        // as a warning.
                        if (localMetaData.cloudDataStatus != 2) {
                            contentValues.put("_cloud_data_status", 2)
                            if (!localMetaData.isRecycler()) {
                                contentValues.put(MediaStore.MediaColumns.IS_TRASHED, 1)
                                if (cloudMetaData.dateRecycled != localMetaData.dateRecycled) {
                                    contentValues.put(
                                        "date_recycled",
                                        cloudMetaData.dateRecycled
                                    )
                                }
                            }
                        } else if (!localMetaData.isRecycler()
                            && localMetaData.isInMediaStore()
                            && !localMetaData.isFileExists()
                            ) {
                            contentValues.put(MediaStore.MediaColumns.IS_TRASHED, 1)
                            if (cloudMetaData.dateRecycled != localMetaData.dateRecycled) {
                                contentValues.put(
                                    "date_recycled",
                                    cloudMetaData.dateRecycled
                                )
                            }
                            GLog.w(TAG, "updateValueWhenCloudInTrashed error data recycle, localMetadata:$localMetaData")
                        }
                    } else {
                        // A null local status also counts as not 0, so it is set to 0 here.
                        if (localMetaData.cloudDataStatus != 0) {
                            contentValues.put("_cloud_data_status", 0)
                        }
                        // Example: local status 2 and recycled gives shouldResume true, so the row
                        // is untrashed and its recycle date cleared. A null or 0 local status
                        // never restores.
                        val shouldResume =
                            (localMetaData.cloudDataStatus != null) && (localMetaData.cloudDataStatus != 0) && localMetaData.isRecycler()
                        if (shouldResume) {
                            contentValues.put(MediaStore.MediaColumns.IS_TRASHED, 0)
                            if (localMetaData.dateRecycled != 0L) {
                                contentValues.put("date_recycled", 0)
                            }
                            if (!localMetaData.isInMediaStore()) {
                                // Rows not in MediaStore get their path back from
                                // RecyclePathAdapter.generateDataR. The new path is written only
                                // when it is non-empty and differs from the current path ignoring
                                // case.
                                val resumeFilePath = RecyclePathAdapter.generateDataR(localMetaData.filePath)
                                if (!resumeFilePath.isNullOrEmpty() && !localMetaData.filePath.equals(resumeFilePath, true)) {
                                    contentValues.put("_data", resumeFilePath)
                                    GLog.d(TAG) { "saveMetadata, restore file path from recycle, id:${localMetaData.id}" }
                                }
                            }
                        } else if (localMetaData.isRecycler()
                            && localMetaData.isInMediaStore()
                            && !localMetaData.isFileExists()
                        ) {
                            // A recycled MediaStore row whose file is gone is deleted by its local
                            // _id, using table type 2 on dao type 0, instead of being restored.
                            val deleteCount = DeleteReqUtils.newDeleteReqBuilder(0, 2)
                                .setWhere(StringBuilderUtils.newLogBuilder(BaseColumns._ID + "=").append(localMetaData.localId).toString())
                                .build().exec()
                            GLog.w(TAG) {
                                "saveMetadata, delete recycled data without file, count:$deleteCount, id:${localMetaData.id}"
                            }
                        }
                    }
                    // A nonzero invalid flag is cleared unless the cloud id is among
                    // GCloudSyncApi's confirmed deleted ids or the file is a safe box file.
                    if (localMetaData.invalid != 0) {
                        if (!GCloudSyncApi.getConfirmedDeleteMetaDataIds().contains(cloudMetaData.id) &&
                            !localMetaData.isSafeBoxFile()
                        ) {
                            contentValues.put("invalid", 0)
                        }
                    }
                    // _md5 is always put in this branch, so every matched pair without a size
                    // mismatch yields at least one value and an update request.
                    contentValues.put("_md5", cloudMetaData.uniqueKey)
                    // This rule only moves local_file_status to 8. The cloud-only branch below can
                    // also move it away from 8.
                    if (cloudMetaData.localFileStatus != localMetaData.localFileStatus &&
                            (cloudMetaData.localFileStatus == 8)) {
                        contentValues.put("local_file_status", cloudMetaData.localFileStatus)
                    }
                    // 收藏状态同步策略：本地纯云文件以云侧为准；否则任一侧收藏则置为收藏，仅媒体库收藏时同步到云侧
                    if (cloudMetaData.favoriteStatus != localMetaData.favoriteStatus) {
                        // When localMetaData.isCloudData() is true, the cloud value is copied as
                        // is. Otherwise favorite on either side wins. Example: cloud 0 and local 1
                        // gives 1, and the id is queued for GCloudSyncApi.favorite.
                        if (localMetaData.isCloudData()) {
                            // 本地纯云文件，保持云侧状态变更
                            contentValues.put("is_favorite", cloudMetaData.favoriteStatus)
                        } else if (cloudMetaData.isFavorite()) {
                            // 云侧收藏，以云侧为准
                            contentValues.put("is_favorite", 1)
                        } else if (localMetaData.isFavorite()) {
                            contentValues.put("is_favorite", 1)
                            // 收藏状态进行同步
                            favoriteList.add(cloudMetaData.id)
                        } else {
                            contentValues.put("is_favorite", 0)
                        }
                    }
                    // A local row without a media id takes the cloud one, including an id copied
                    // from a single mediaIds entry earlier.
                    if (localMetaData.mediaId <= 0 && cloudMetaData.mediaId > 0) {
                        contentValues.put("media_id", cloudMetaData.mediaId)
                    }
                    // When the cloud item is not in MediaStore, the local row is turned into a
                    // cloud row. Its media id is cleared and its descriptive fields are copied
                    // from the cloud wherever they differ.
                    if (!cloudMetaData.isInMediaStore()) {
                        // Safe box files keep their path. invalid is set to 6 only when
                        // DatabaseUtils.isDataValid accepts the current value, and a nonzero media
                        // id is set to 0.
                        if (localMetaData.isSafeBoxFile()) {
                            GLog.w(
                                TAG,
                                StringBuilderUtils.newLogBuilder("updateValuesWhenOnlyInCloud, file was moved into the safe box by the file manager:")
                                    .append(PathMask.mask(localMetaData.filePath)).toString()
                            )
                            if (DatabaseUtils.isDataValid(localMetaData.invalid)) {
                                contentValues.put("invalid", 6)
                            }
                            if (localMetaData.mediaId != 0L) {
                                contentValues.put("media_id", 0)
                            }
                        } else if (localMetaData.isInMediaStore()) {
                            // A row still linked to MediaStore loses the link and takes the
                            // cloud's file path.
                            contentValues.put("media_id", 0)
                            contentValues.put("_data", cloudMetaData.filePath)
                        }
                        if (cloudMetaData.datetaken != localMetaData.datetaken) {
                            contentValues.put("datetaken", cloudMetaData.datetaken)
                        }
                        if (cloudMetaData.displayName != localMetaData.displayName) {
                            contentValues.put("_display_name", cloudMetaData.displayName)
                        }
                        if (cloudMetaData.duration != localMetaData.duration) {
                            contentValues.put("duration", cloudMetaData.duration)
                        }
                        if (cloudMetaData.width != localMetaData.width) {
                            contentValues.put("cloud_width", cloudMetaData.width)
                        }
                        if (cloudMetaData.height != localMetaData.height) {
                            contentValues.put("cloud_height", cloudMetaData.height)
                        }
                        if (cloudMetaData.mimeType != localMetaData.mimeType) {
                            contentValues.put("mime_type", cloudMetaData.mimeType)
                        }
                        if (cloudMetaData.mediaType != localMetaData.mediaType) {
                            contentValues.put("media_type", cloudMetaData.mediaType)
                        }

                        // local_file_status follows the cloud whenever exactly one side is 8.
                        // Example: cloud 0 and local 8 writes 0, while two sides both not 8 write
                        // nothing.
                        val currentCloudExist =
                            cloudMetaData.localFileStatus == 8
                        val localCloudExist =
                            localMetaData.localFileStatus == 8
                        if ((currentCloudExist && !localCloudExist) || (!currentCloudExist && localCloudExist)) {
                            contentValues.put("local_file_status", cloudMetaData.localFileStatus)
                        }
                    }
                }
                // Pairs with no values are skipped, so neither a local update nor a MediaStore
                // operation is queued for them.
                if (contentValues.size() > 0) {
                    val builder = ReqBuilderUtils.newUpdateBuilder(0, 0)
                    // Rows with a positive media id are updated by media_id, and all others by
                    // global id. Two local rows sharing a media id would both receive the update.
                    if (localMetaData.mediaId > 0) {
                        builder.setWhere(StringBuilderUtils.newLogBuilder("media_id=").append(localMetaData.mediaId).toString())
                    } else {
                        builder.setWhere("_global_id=?").setWhareArgs(arrayOf(localMetaData.id))
                    }
                    val updateData = builder.setConvert(UpdateValuesConverter(contentValues, 17))
                        .build()
                    updateDataReqList.add(updateData)
                    // MediaStore.MediaColumns.IS_TRASHED is the string "is_trashed", so this also
                    // finds trash flags put through the constant above.
                    if (contentValues.containsKey("is_trashed")) {
                        cloudMetaData.mediaIds?.forEach {
                            val contentProvider = MediaStore.MediaColumns.IS_TRASHED
                            val fileType = contentValues.getAsInteger(contentProvider)
                            // Only media ids being trashed are recorded for the _data lookup. Both
                            // trashing and untrashing queue a MediaStore operation setting
                            // IS_TRASHED to the same value.
                            if (fileType != null && fileType == 1) {
                                mediaStoreToUpdateMap[it] = contentValues
                            }
                            // The URI comes from MediaStoreUriHelper.getUri with the local row's
                            // media type, so all media ids of one item use one media type.
                            val operate = ContentProviderOperation.newUpdate(
                                MediaStoreUriHelper.getUri(it.toString(), MediaStore.VOLUME_EXTERNAL, localMetaData.mediaType)
                            )
                            val mediaStoreValue = ContentValues()
                            mediaStoreValue.put(contentProvider, fileType)
                            mediaStoreOperate.add(operate.withValues(mediaStoreValue).build())
                        }
                    } else if (cloudMetaData.isInMediaStore() && localMetaData.isRecycler()) {
                        // A cloud item in MediaStore whose local row is recycled records its media
                        // ids for the _data lookup without queuing a MediaStore operation.
                        cloudMetaData.mediaIds?.forEach {
                            mediaStoreToUpdateMap[it] = contentValues
                        }
                    }
                }
            }
            // Counted before the lookup removes entries, so the log shows how many media ids were
            // sent for lookup.
            val trashedUpdateCount = mediaStoreToUpdateMap.size
            if (mediaStoreToUpdateMap.isNotEmpty()) {
                // The lookup includes trashed rows, so ids that were already trashed in MediaStore
                // are still found.
                val trashedPathValues = queryTrashedFromMediaStore(
                    DatabaseUtils.getWhereQueryIn(BaseColumns._ID, mediaStoreToUpdateMap.size),
                    DatabaseUtils.getWhereArgs(mediaStoreToUpdateMap.keys)
                )
                trashedPathValues.forEach {
                    // The _data returned by MediaStore is put into the same ContentValues object
                    // that was handed to UpdateValuesConverter for that row. This happens before
                    // the batch below runs, and ids with no row returned stay in the map and are
                    // logged.
                    mediaStoreToUpdateMap.remove(it.first)?.apply {
                        put(MediaStore.MediaColumns.DATA, it.second)
                    }
                }
                if (mediaStoreToUpdateMap.isNotEmpty()) {
                    GLog.e(
                        TAG,
                        StringBuilderUtils.newLogBuilder("groupUpdateData error trashed data:")
                            .append(mediaStoreToUpdateMap.values).toString()
                    )
                }
            }
            GLog.d(TAG) { "saveMetadata, trashed update count:$trashedUpdateCount" }
            if (updateDataReqList.isNotEmpty()) {
                // Local updates run first as one batch, then MediaStore operations run as a
                // separate batch. A MediaStore failure is logged and does not undo the local
                // updates.
                val updateCount = BatchReq.Builder()
                    .setDaoType(0).addDataReqs(updateDataReqList)
                    .build().exec()
                var mediaStoreResult: Array<ContentProviderResult>? = null
                try {
                    mediaStoreResult = ContextGetter.context.contentResolver.applyBatch(
                        MediaStore.AUTHORITY, mediaStoreOperate
                    )
                } catch (throwable: Throwable) {
                    GLog.e(TAG, "updateFileMetadata update MediaStore fail, error", throwable)
                }
                GLog.d(TAG) {
                    "updateFileMetadata, updateCount:${updateCount.size}, mediaStoreResult:${mediaStoreResult?.size}"
                }
                // Favorite ids are sent only inside this block. Every id in favoriteList came with
                // an is_favorite value, so its pair always produced an update request.
                if (favoriteList.isNotEmpty()) {
                    GCloudSyncApi.favorite(favoriteList)
                }
            }
        }
        // Unmatched items are bulk-inserted through ContentValuesConverter. This runs after the
        // updates, whether or not any update ran.
        if (insertData.isNotEmpty()) {
            val insertCount = ReqBuilderUtils.newBulkInsertBuilder(0, 0)
                .setConvert(ContentValuesConverter(insertData, 3))
                .build().exec()
            GLog.d(TAG) { "saveMetadata, insert count:$insertCount" }
        }
        // 按globalId删除本地无mediaId对应媒体库数据的残留数据
        object : BatchProcess<GFileMetaData>(waitInsertMap.values.toList(), 999) {
            /**
             * waitInsertMap now holds only items that had media ids. For their global ids, any
             * untrashed local row left without a positive media id is deleted, so only rows tied
             * to MediaStore or in the trash remain.
             */
            override fun processOneBatch(itemList: List<GFileMetaData>): List<GFileMetaData> {
                // The where clause combines fixed conditions with an IN list of global ids. Its
                // placeholders are filled from itemList in the same order as the ids.
                val whereClause = StringBuilderUtils.newLogBuilder("media_id<=0 and ${MediaStore.MediaColumns.IS_TRASHED}=0 and ")
                    .append(DatabaseUtils.getWhereQueryIn("_global_id", itemList.size))
                    .toString()
                val deleteCount = DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setWhere(whereClause)
                    .setWhereArgs(itemList.map { it.id }.toTypedArray())
                    .build().exec()
                GLog.d(TAG) {
                    val builder = StringBuilderUtils.newLogBuilder("clearInvalidDataWithoutMediaId, expectDeleteCount:")
                    LogStringHelper.appendListSize(itemList, builder, ", actualDeleteCount:")
                    builder.append(deleteCount).toString()
                }
                return emptyList()
            }
        }.process()
    }
}
