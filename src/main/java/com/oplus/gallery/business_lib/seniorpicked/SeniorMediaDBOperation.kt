/*
 * Keeps the senior_media table (table type 24) in step with files the user marks, and creates
 * picked rows for single files. The sync path keeps only media of type 1, finds which paths
 * already have rows and which existing rows have a version other than 2, then inserts the missing
 * paths and updates the stale ones. Every insert or update here writes version 2, so a row counts
 * as current once it has been written. Raw SQL reads use table type 20, which joins senior_media
 * to local media. Long path lists are split into batches so each statement binds a limited number
 * of arguments.
 */
package com.oplus.gallery.business_lib.seniorpicked

import android.content.ContentValues
import android.database.Cursor
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.label.bean.ImageInfo
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

object SeniorMediaDBOperation {
    private const val TAG = "SeniorMediaDBOperation"

    /**
     * 批量插入用户关注的数据到表[senior_media]
     */
    fun insertMarkUserAttention(filePaths: List<String>) {
        // An empty list returns before any request is built, so no empty batch is executed.
        if (filePaths.isEmpty()) {
            // 不执行insert
            return
        }
        // Each path gets its own InsertReq, and all of them run in one BatchReq.
        val insertReqList = ArrayList<InsertReq>()
        filePaths.forEach {
            // 构造ContentValues
            val contentValues = ContentValues()
            contentValues.put("_data", it)
            // Version 2 is the value NeedUpdateBatchProcess compares against, so rows written here
            // are not flagged as stale again.
            contentValues.put("version", 2)
            val insertReq = InsertReq.Builder()
                .setDaoType(0)
                .setTableType(24)
                .setConvert { contentValues }
                .build()
            insertReqList.add(insertReq)
        }
        // Errors are logged and not rethrown, so the caller cannot tell whether any row was
        // written.
        try {
            // 批量DB操作
            BatchReq.Builder()
                .setDaoType(0)
                .addDataReqs(insertReqList)
                .build()
                .exec()
        } catch (e: Throwable) {
            GLog.e(TAG, "insertMarkUserAttention error:", e)
        }
    }

    /**
     * 批量更新表[senior_media]中用户关注数据的version标记,并置空senior_result_version
     *
     * 如果 where in 列表中有不存在的filePath,不影响其他
     */
    fun updateMarkUserAttention(fileList: List<String>) {
        if (fileList.isEmpty()) {
            // 不执行update
            return
        }
        val updateReqList = ArrayList<UpdateReq>()
        // 拼接 updateSelection 语句Where
        fileList.chunked(997).forEach { batch ->
            val queryIn = DatabaseUtils.getWhereQueryIn("_data", batch.size)
            val dataListArgs = DatabaseUtils.getWhereArgs(batch)

            val contentValues = ContentValues().apply {
                put("version", 2)
                // 置空 senior_result_version
                put("senior_result_version", "")
            }
            // Each statement binds the 2 values plus one placeholder per path, at most 999 in all.
            val updateReq = UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(24)
                .setWhere(queryIn).setWhareArgs(dataListArgs)
                .setConvert(ContentValuesConvert(contentValues))
                .build()
            updateReqList.add(updateReq)
        }

        try {
            // 批量DB操作
            BatchReq.Builder()
                .setDaoType(0)
                .addDataReqs(updateReqList)
                .build()
                .exec()
        } catch (e: Throwable) {
            GLog.e(TAG, "updateMarkUserAttention error:", e)
        }
    }

    /**
     * 将用户关注的图片同步到表[senior_media]:
     * 表中不存在的执行插入,已存在且version需要更新的执行更新
     * @param mediaItems 用户关注的媒体
     */
    fun batchInsertOrUpdateMarkUserAttention(mediaItems: List<MediaItem>) {
        // 1 过滤参数,仅保留图片
        val insertOrUpdateList = mediaItems.filter {
            // Items whose mediaType is not 1 are dropped before any query runs.
            it.mediaType == 1
        }
        val dataList = insertOrUpdateList.map {
            it.filePath
        }
        if (dataList.isEmpty()) {
            GLog.w(TAG) { "batchInsertOrUpdateMarkUserAttention. insertOrUpdateList is empty. skip." }
            return
        }

        // 2 查询表[senior_media]中version需要更新的数据,命中则加入needUpdate
        val needUpdateList = arrayListOf<String>()
        // Stale rows are found before any insert, and the query joins to local media, so only
        // existing rows that also match there are updated.
        NeedUpdateBatchProcess(dataList, needUpdateList).process()
        // 3 查询表[senior_media]中已存在的数据
        val existsList = querySeniorMediaData(dataList)

        // 4 不存在于表[senior_media]的加入插入列表
        val insertTargetList = arrayListOf<String>()
        // For example, dataList [a, b, c] with existsList [b] gives the inserts [a, c]. A missing
        // path listed twice is inserted twice.
        dataList.forEach {
            if (!existsList.contains(it)) {
                insertTargetList.add(it)
            }
        }

        GLog.d(TAG) { "batchInsertOrUpdateMarkUserAttention. insertTargetList=${insertTargetList.toTypedArray().contentToString()}, updateTargetList=${needUpdateList.toTypedArray().contentToString()}" }

        // 5 最后根据update\insert的需要执行
        // 5.1 表[senior_media]批量插入
        insertMarkUserAttention(insertTargetList)
        // 5.2 需要update的
        updateMarkUserAttention(needUpdateList)
    }

    /**
     * Results go into the caller's needUpdateList rather than the returned list, which is always
     * empty. The 999-path batches keep each IN list at a bounded size.
     */
    private class NeedUpdateBatchProcess(paths: List<String>, private val needUpdateList: MutableList<String>) : BatchProcess<String>(paths, 999) {
        override fun processOneBatch(items: List<String>): List<String> {
            // Paths are written into the SQL as quoted literals instead of bound arguments, so the
            // quote escaping below is required.
            val sb = StringBuilder()
                .append(" SELECT ").append("senior_media._data")
                .append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
                .append(" WHERE ").append("senior_media._data").append(" IN ")
                .append("(")
            items.forEach {
                // 单引号转义,避免路径中的单引号破坏SQL
                sb.append("'").append(it.replace("'", "''")).append("'").append(",")
            }
            // Without this guard, an empty batch would delete the opening parenthesis instead of a
            // trailing comma.
            if (items.isNotEmpty()) {
                // 去掉末尾多余的逗号
                sb.deleteCharAt(sb.length - 1)
            }
            // The finished query reads like SELECT senior_media._data <join> WHERE
            // senior_media._data IN ('a','b') AND version != 2.
            sb.append(")").append(" AND ").append("version").append(" != ").append(2)

            try {
                val dbAction = RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(CursorConvert())
                    .setQuerySql(sb.toString())
                    .setSqlArgs(null)
                    .build()
                dbAction.exec()?.use {
                    if (it.count <= 0) {
                        return ArrayList()
                    }
                    while (it.moveToNext()) {
                        val dataPath = it.getString(0)
                        needUpdateList.add(dataPath)
                    }
                }
            } catch (e: Throwable) {
                // A failed batch is logged, and its paths are simply missing from needUpdateList.
                GLog.w(TAG, "queryBatchMarkUserAttentionNeedUpdate, Exception =", e)
            }
            return listOf()
        }
    }

    /**
     * 根据 filePath 删除 senior_media 表中的精选数据
     */
    fun deleteSeniorMediaByFilePathList(filePaths: List<String>) {
        if (filePaths.isEmpty()) {
            GLog.w(TAG, "deleteSeniorMediaByFilePathList, filePaths is empty!")
            return
        }
        try {
            // Deletes run in groups of 400 bound paths. The lambda returns an empty list because
            // only the delete's side effect matters.
            BatchProcess.doBatch(filePaths, 400) { batchFilePaths ->
                val whereQuery = DatabaseUtils.getWhereQueryIn(
                    "_data",
                    batchFilePaths.size
                )
                val deleteCount = DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(24)
                    .setWhere(whereQuery)
                    .setWhereArgs(batchFilePaths.toTypedArray())
                    .build().exec()
                GLog.d(TAG, "deleteSeniorMediaByFilePathList, delete count = $deleteCount")
                emptyList<String>()
            }
        } catch (e: Throwable) {
            // Errors are logged and swallowed, so rows may remain for some paths.
            GLog.w(TAG, "deleteSeniorMediaByFilePathList, e =", e)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    /**
     * 非日相册:
     * 以路径为准,表[senior_media]中不存在则插入,存在且需要更新则更新
     */
    fun insertOrUpdateMarkUserAttentionNotDayAlbum(filePath: String) {
        // The single path is wrapped in a list so it can reuse the batch queries and write
        // helpers.
        val dataList = arrayListOf(filePath)
        // 1 查询表[senior_media]中已存在的数据
        val existsList = querySeniorMediaData(dataList)

        // 2 查询表[senior_media]中version需要更新的数据,命中则加入needUpdate
        val needUpdateList = arrayListOf<String>()
        NeedUpdateBatchProcess(dataList, needUpdateList).process()

        // 3 不存在于表[senior_media]的先insert,已存在且需要更新的执行update
        if (!existsList.contains(filePath)) {
            insertMarkUserAttention(dataList)
        } else {
            if (needUpdateList.contains(filePath)) {
                updateMarkUserAttention(dataList)
            }
        }
    }

    /**
     * Runs caller-built SQL with no bound arguments against the joined table and converts each row
     * with ImageInfo.buildImageInfoListFromLocalMedia. On error, the rows gathered so far, or
     * none, are returned.
     */
    fun queryImageInfo(sql: String): List<BaseImageInfo> {
        val imageInfoList = arrayListOf<BaseImageInfo>()
        try {
            val dbAction = RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(sql)
                .setSqlArgs(null)
                .build()
            dbAction.exec()?.use {
                imageInfoList.addAll(ImageInfo.buildImageInfoListFromLocalMedia(it))
            }
        } catch (e: Throwable) {
            GLog.w(TAG, "queryImageInfo, Exception =", e)
        }
        return imageInfoList
    }

    /**
     * Reads the first column of the first row of the MAX query. It falls back to 0 when there is
     * no row, no cursor or an exception.
     */
    fun queryMaxSimilarGroupId(): Int {
        try {
            val dbAction = RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(" SELECT  MAX (similar_group_id) FROM senior_media")
                .setSqlArgs(null)
                .build()
            dbAction.exec()?.use {
                if (it.moveToNext()) {
                    return it.getInt(0)
                }
            }
        } catch (e: Throwable) {
            GLog.w(TAG, "queryMaxSimilarGroupId, Exception =", e)
        }
        return 0
    }

    /**
     * Returns the paths that already have senior_media rows, using bound IN arguments in batches
     * of 999. Unlike the other queries, it has no catch, so exceptions reach the caller.
     */
    fun querySeniorMediaData(dataList: List<String>): List<String> {
        val existsList = ArrayList<String>()
        object : BatchProcess<String>(dataList, 999) {
            override fun processOneBatch(items: List<String>): List<String> {
                // 查询DB
                val projection = arrayOf("_data")
                val whereQuery = DatabaseUtils.getWhereQueryIn(
                    "_data",
                    items.size
                )
                val dataListArgs = DatabaseUtils.getWhereArgs(items)
                QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(24)
                    .setProjection(projection)
                    .setWhere(whereQuery)
                    .setWhereArgs(dataListArgs)
                    .setConvert(CursorConvert())
                    .build()
                    .exec()?.use {
                        if (it.count > 0) {
                            val columnIndex = it.getColumnIndex("_data")
                            while (it.moveToNext()) {
                                val data = it.getString(columnIndex)
                                existsList.add(data)
                            }
                        }
                    }
                // Matches are collected into existsList; the return value of each batch is not
                // used.
                return listOf()
            }
        }.process()
        return existsList
    }

    /**
     * 装配数据
     * @param originalImageId 用于查询精选分数的源文件路径,为null时精选分数取0
     * @param targetPath 插入到表[senior_media]的文件路径
     */
    fun setAsSeniorPickedDataFromInsert(originalImageId: String?, targetPath: String) {
        // The score stays 0 when originalImageId is null, has no row, or the query fails.
        var seniorScore = 0f
        // originalImageId为null时,精选分数直接使用0
        if (originalImageId != null) {
            try {
                val dbAction = QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(24)
                    .setProjection(arrayOf("senior_score"))
                    .setWhere("_data =  ? ")
                    .setWhereArgs(arrayOf<String>(originalImageId))
                    .setConvert(CursorConvert())
                    .build()
                // This read goes through DataAccess.getAccess().query instead of exec on the
                // request.
                DataAccess.getAccess().query(dbAction)?.use {
                    if (it.moveToNext()) {
                        seniorScore = it.getFloat(0)
                    }
                }
            } catch (e: Throwable) {
                GLog.e(TAG, "querySeniorScore error:", e)
            }
        }
        // The new row gets a similar group of its own; for example, a current maximum of 41 gives
        // 42.
        val similarGroupId = queryMaxSimilarGroupId() + 1
        val contentValues = ContentValues()
        contentValues.put("_data", targetPath)
        contentValues.put("senior_score", seniorScore)
        contentValues.put("similar_group_id", similarGroupId)
        // The row is stored as picked (senior_result 1), with an empty result version and version
        // 2.
        contentValues.put("senior_result", 1)
        contentValues.put("senior_result_version", "")
        contentValues.put("version", 2)
        val prepareInsertAction = InsertReq.Builder()
            .setDaoType(0)
            .setTableType(24)
            .setConvert { contentValues }
            .build()
        // This insert is not wrapped in try/catch, so a failure reaches the caller.
        prepareInsertAction.exec()
    }

    /**
     * 装配数据
     * @param path 文件路径(表[senior_media]中_data等于此路径的数据)
     */
    fun setAsSeniorPickedDataFromUpdate(path: String) {
        val whereArgs = arrayOf(path)
        val contentValues = ContentValues()
        contentValues.put("senior_result_version", "")
        contentValues.put("version", 2)
        // count is the number of rows whose _data equals path.
        val count = UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(24)
            .setWhere("_data = ? ")
            .setWhareArgs(whereArgs)
            .setConvert(ContentValuesConvert(contentValues))
            .build()
            .exec()
        // 表[senior_media]中没有对应的数据时,主动插入对应数据
        if (count <= 0) {
            // When no row matches, a new one is inserted with a score of 0 and the next similar
            // group id.
            setAsSeniorPickedDataFromInsert(null, path)
        }
    }

}
