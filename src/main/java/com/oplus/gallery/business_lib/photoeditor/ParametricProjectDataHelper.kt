/*
 * Wraps the gallery's request-based database layer for parametric editing project records, with
 * every request built with DAO type 0: table type 35 for project rows, table type 0 for local
 * media rows, and table type 20 for raw SQL. The get*Req builders each make a single-row request,
 * and callers can gather these and pass them to batchInsert, batchUpdate or batchDelete to run
 * them in one batch. The edit_info and local_media comparisons run through rawQuery, which hands
 * back an open cursor that each caller here closes with use. Rows are mapped to
 * ParametricDataEntity by the shared readEntities. Failures are caught, logged and turned into
 * null, 0 or empty results instead of being thrown, and the object keeps no state besides TAG.
 */
package com.oplus.gallery.business_lib.photoeditor

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

object ParametricProjectDataHelper {

    private const val TAG = "ParametricProjectDataHelper"

    /**
     * 批量删除 [deleteReqList] 中[DeleteReq]对应的数据，
     * @return [BatchResult] 数组
     */
    fun batchDelete(deleteReqList: List<DeleteReq>): Array<BatchResult> {
        // An empty list returns at once without building a BatchReq. Any exception is logged and
        // also yields an empty array, so the caller gets the same result for empty input and for a
        // failed batch. batchInsert and batchUpdate follow the same pattern.
        if (deleteReqList.isEmpty()) {
            return emptyArray()
        }
        return runCatching {
            BatchReq.Builder().setDaoType(0).addDataReqs(deleteReqList)
                .build().exec()
        }.onFailure { error ->
            GLog.e(TAG, "batchDelete, failed! error=", error)
        }.getOrDefault(emptyArray())
    }

    /**
     * 批量插入 [insertReqList] 中[InsertReq]的数据
     * @param insertReqList 批量插入的内容
     * @return [BatchResult] 数组
     */
    fun batchInsert(insertReqList: List<InsertReq>): Array<BatchResult> {
        if (insertReqList.isEmpty()) {
            return emptyArray()
        }
        return runCatching {
            BatchReq.Builder().setDaoType(0).addDataReqs(insertReqList)
                .build().exec()
        }.onFailure { error ->
            GLog.e(TAG, "batchInsert, failed! error=", error)
        }.getOrDefault(emptyArray())
    }

    /**
     * 批量更新[updateReqList]中[UpdateReq]的数据
     *
     * @param updateReqList 批量更新内容
     * @return [BatchResult]数组
     */
    fun batchUpdate(updateReqList: List<UpdateReq>): Array<BatchResult> {
        if (updateReqList.isEmpty()) {
            return emptyArray()
        }
        return runCatching {
            BatchReq.Builder().setDaoType(0).addDataReqs(updateReqList)
                .build().exec()
        }.onFailure { error ->
            GLog.e(TAG, "batchUpdate, failed! error=", error)
        }.getOrDefault(emptyArray())
    }

    /**
     * 获取数据库中已存在的工程路径列表
     *
     * @param filePathList [List]<[String]> 待检测的图片路径列表
     * @param fileColumns 表索引列
     * @return [List]<[String]>? 已存在的图片路径，待检测列表为空时返回：null
     */
    fun filterExistData(filePathList: List<String>, fileColumns: String): List<String>? {
        if (filePathList.isEmpty()) {
            return null
        }
        val result: MutableList<String> = mutableListOf()
        // The paths are handed to the lambda in batches, with 999 as the batch-size argument, so
        // each query's IN clause covers only one batch and not the whole list.
        BatchProcess.doBatch(filePathList, 999) { batch ->
            runCatching {
                // Only fileColumns is projected, so column 0 of each row is the stored path that
                // gets added to result.
                QueryReq.Builder<Cursor>().setDaoType(0)
                    .setTableType(35)
                    .setProjection(arrayOf(fileColumns))
                    .setWhere(DatabaseUtils.getWhereIn(fileColumns, batch))
                    .setConvert(CursorConvert())
                    .build().exec()?.use {
                    while (it.moveToNext()) {
                        result.add(it.getString(0))
                    }
                    // result is shared by all batches, so "exist" is a running total. For example,
                    // if the first batch finds 3 paths and the second finds 2, the second log
                    // shows exist=5.
                    GLog.d(TAG) {
                        buildString {
                            append("filterExistData, batch=")
                            append(batch.size)
                            append(", exist=")
                            append(result.size)
                        }
                    }
                } ?: GLog.e(TAG, "filterExistData, cursor is null!")
            }.onFailure { error ->
                GLog.e(TAG, "filterExistData, query failed! error=", error)
            }
            GLog.d(TAG) {
                buildString {
                    append("filterExistData, batch=")
                    append(batch.size)
                    append(", exist=")
                    append(result.size)
                }
            }
            // The lambda's return value is not used to build the answer. Matches are collected
            // only by appending to result.
            emptyList()
        }
        return result
    }

    /**
     * 找出 [filePathList] 中数据库不存在的数据列表
     *
     * @param filePathList 待检测路径
     * @param fileColumns 数据库表列
     * @return 数据库不存在的路径列表
     */
    fun filterNotExistData(
        filePathList: List<String>,
        fileColumns: String
    ): List<String>? {
        if (filePathList.isEmpty()) {
            return null
        }
        // filterExistData returns null only for an empty list, which was already ruled out above,
        // so the emptyList fallback is only a type guard.
        val existDataList = filterExistData(filePathList, fileColumns) ?: emptyList()
        // minus with a Set removes every occurrence of each found path and keeps duplicates of the
        // paths that were not found. For example, [a, b, a, c] with a found gives [b, c].
        return filePathList.minus(existDataList.toSet())
    }

    /**
     * 创建删除语句对象[DeleteReq]
     * @param filePath 图片路径
     * @return 删除语句对象，路径为空时返回null
     */
    fun getDeleteReq(
        filePath: String,
    ): DeleteReq? {
        // Only an empty path is rejected. Any other string produces a request that matches rows
        // whose _data equals it exactly.
        if (filePath.isEmpty()) {
            return null
        }
        return DeleteReq.Builder().setDaoType(0)
            .setTableType(35).setWhere("_data  = ? ")
            .setWhereArgs(arrayOf(filePath)).build()
    }

    /**
     * 创建插入语句对象[InsertReq]
     * @param contentValues 待插入的数据
     * @return 插入语句对象，数据为空时返回null
     */
    fun getInsertReq(contentValues: ContentValues): InsertReq? {
        if (contentValues.isEmpty()) {
            return null
        }
        // The convert lambda returns the ContentValues instance it captured. No copy is made here.
        return InsertReq.Builder().setDaoType(0).setTableType(35).setConvert {
            contentValues
        }.build()
    }

    /**
     * 创建更新语句对象[UpdateReq]
     *
     * @param filePath 图片路径
     * @param contentValues 待修改的数据
     * @return 更新语句对象，数据为空时返回null
     */
    fun getUpdateReq(
        filePath: String,
        contentValues: ContentValues
    ): UpdateReq? {
        // Only contentValues is checked. An empty filePath still builds a request, and it targets
        // rows whose _data is the empty string.
        if (contentValues.isEmpty()) {
            return null
        }
        return UpdateReq.Builder().setDaoType(0).setTableType(35).setWhere("_data  = ? ")
            .setWhareArgs(arrayOf(filePath)).setConvert {
                contentValues
            }.build()

    }

    /**
     * 向数据库中插入指定数据
     * @param contentValues 插入数据
     * @return 成功返回新建project uri
     */
    fun insertProject(contentValues: ContentValues): Uri? {
        if (contentValues.isEmpty()) {
            return null
        }
        // Unlike getInsertReq, this runs the insert at once, and it is not wrapped in runCatching,
        // so exceptions from exec reach the caller.
        return InsertReq.Builder().setDaoType(0).setTableType(35)
            .setConvert {
                contentValues
            }.build().exec()
    }

    /**
     * The column indexes are looked up once by name, so the cursor must contain _data,
     * _original_data, content_edit_data and invalid. Reading starts from the cursor's current
     * position, so a fresh cursor yields every row.
     */
    private fun Cursor.readEntities(): List<ParametricDataEntity> {
        val dataList: MutableList<ParametricDataEntity> = mutableListOf()
        val filePathIndex = getColumnIndex("_data")
        val originDataIndex = getColumnIndex("_original_data")
        val contentEditIndex = getColumnIndex("content_edit_data")
        val validFlagsIndex = getColumnIndex("invalid")
        while (moveToNext()) {
            dataList.add(
                ParametricDataEntity(
                    getString(filePathIndex),
                    getString(originDataIndex),
                    getString(contentEditIndex),
                    getInt(validFlagsIndex)
                )
            )
        }
        return dataList
    }

    /**
     * 查询符合 [where] 语句数据库的工程数据
     * @param where 查询条件
     * @return [ParametricDataEntity] 数据列表，异常时返回空列表
     */
    fun queryAllProject(where: String? = null): List<ParametricDataEntity> {
        // A null where clause is passed through as is. Both a null cursor and an exception give an
        // empty list.
        return runCatching {
            QueryReq.Builder<Cursor>().setDaoType(0)
                .setTableType(35)
                .setWhere(where).setConvert(CursorConvert()).build().exec()?.use {
                it.readEntities()
            } ?: emptyList()
        }.onFailure { error ->
            GLog.e(TAG, "queryAllProject, failed! error=", error)
        }.getOrDefault(emptyList())
    }

    /**
     * 查询数据库中有效记录
     * @return [ParametricDataEntity]数据列表。异常时返回空列表
     */
    fun queryAllValidProject(): List<ParametricDataEntity> {
        return queryAllProject("invalid=0")
    }

    /**
     * 查询编辑工程表 edit_info 有，但媒体库表 local_media 没有的数据
     *
     * @return [ParametricDataEntity]数据列表，异常时返回null
     */
    fun queryInEditNotInLocalProject(): List<ParametricDataEntity>? {
        // The correlated count(1) subquery keeps the edit_info rows for which no local_media row
        // has the same _data.
        val sql = " SELECT   *   FROM  edit_info  WHERE  (  " +
                "SELECT  count(1)  FROM  local_media  WHERE  " +
                "edit_info._data  =  " +
                "local_media._data ) " +
                " = 0 "
        // A null result means rawQuery failed or gave no cursor. An empty list means the query ran
        // and matched nothing.
        return rawQuery(sql)?.use { it.readEntities() }
    }

    /**
     * 查询本地媒体文件数据
     * @param contentUri 媒体文件uri
     * @return [LocalMediaInfo] 包含图片路径和标志位的数据模型
     */
    fun queryLocalMediaInfo(contentUri: Uri): LocalMediaInfo? {
        // The id is parsed from a re-parsed copy of the Uri, and -1 is treated as "no id", so no
        // query is run for such a Uri.
        val parseId = Uri.parse(contentUri.toString()).parseId()
        if (parseId == -1L) {
            GLog.e(TAG, "queryLocalMediaInfo, parseId failed! uri=${PathMask.mask(contentUri.toString())}")
            return null
        }
        return runCatching {
            val req = QueryReq.Builder<Cursor>().setDaoType(0)
                .setTableType(0)
                .setProjection(arrayOf(MediaStore.Images.Media.DATA, "tagflags"))
                .setWhere("media_id  = ? ").setWhereArgs(arrayOf(parseId.toString()))
                .setConvert(CursorConvert()).build()
            req.exec()?.use {
                // Only the first matching row is read. Column 0 is the data path and column 1 is
                // tagflags, in the order given in the projection.
                if (it.moveToNext()) {
                    val filePath = it.getString(0)
                    val tagFlags = it.getInt(1)
                    LocalMediaInfo(filePath, tagFlags)
                } else {
                    null
                }
            } ?: run {
                GLog.e(TAG, "queryLocalMediaInfo, cursor is null!")
                null
            }
        }.onFailure {
            GLog.e(TAG, "queryLocalMediaInfo, failed! error", it)
        }.getOrNull()
    }

    /**
     * 查询 local_media 中有工程标识，edit_info 中没有的工程数据
     * @return 新建工程的数据列表。key=media_id，
     * value=_data，异常时返回null
     *
     */
    fun queryNewProject(): Map<Int, String>? {
        // Selects local_media rows whose tagflags have every bit of 16777216 set and that have no
        // edit_info row with the same _data.
        val sql = " SELECT  _data, media_id " +
                " FROM  local_media " + " WHERE  " +
                "tagflags & 16777216  =  " +
                "16777216  " + " AND  ( " + "SELECT  count(1)  FROM  " +
                "edit_info  WHERE  " +
                "edit_info._data  =  " +
                "local_media._data)  = 0 "
        return rawQuery(sql)?.use {
            // A LinkedHashMap keeps the rows in cursor order. If a media_id repeats, the later
            // path overwrites the earlier one but keeps the first position.
            val valueMap = linkedMapOf<Int, String>()
            val pathIndex = it.getColumnIndex("_data")
            val idIndex = it.getColumnIndex("media_id")
            while (it.moveToNext()) {
                valueMap[it.getInt(idIndex)] = it.getString(pathIndex)
            }
            valueMap
        }
    }

    /**
     * 查询 edit_info 数据库的一条数据
     * @param filePath 图片路径
     * @return [ParametricDataEntity]数据内容，异常时返回null
     */
    fun queryProjectEntityByFilePath(filePath: String): ParametricDataEntity? {
        if (filePath.isEmpty()) {
            return null
        }
        // Only two columns are read, so the entity's path comes from the filePath argument, and
        // the three-argument constructor leaves the fourth field to its default.
        val projection = arrayOf(
            "_original_data",
            "content_edit_data"
        )
        return runCatching {
            QueryReq.Builder<Cursor>().setDaoType(0)
                .setTableType(35)
                .setProjection(projection).setWhere("_data  = ? ")
                .setWhereArgs(arrayOf(filePath))
                .setConvert(CursorConvert()).build().exec()?.use {
                if (it.moveToNext()) {
                    val originData = it.getString(0)
                    val contentEditData = it.getString(1)
                    ParametricDataEntity(filePath, originData, contentEditData)
                } else {
                    null
                }
            }
        }.onFailure { error ->
            GLog.e(TAG, "queryProjectEntityByFilePath, failed! error=", error)
        }.getOrNull()
    }

    /**
     * 利用Uri查询 edit_info 数据库的一条数据
     * @param uri 媒体文件Uri
     * @return [ParametricDataEntity]工程数据，通常是工程文件路径和工程详情路径，异常时返回null
     */
    fun queryProjectEntityByUri(uri: Uri): ParametricDataEntity? {
        val parseId = Uri.parse(uri.toString()).parseId()
        if (parseId == -1L) {
            GLog.e(TAG, "queryProjectEntityByUri, parseId failed! uri=$uri")
            return null
        }
        // parseId is a Long and is inserted into the SQL as digits, with no bound argument.
        val sql = " SELECT  edit_info" +
                "._data,edit_info" +
                "._original_data,edit_info" +
                ".content_edit_data,edit_info" +
                ".invalid FROM  edit_info " +
                " INNER JOIN  local_media " +
                " ON  edit_info" +
                "._data  =  " +
                "local_media._data  " +
                "WHERE  local_media" +
                ".media_id  =  $parseId"
        // The join can match more than one edit_info row for a media_id. Only the first is
        // returned, and null is returned when there are none or when rawQuery fails.
        return rawQuery(sql)?.use {
            it.readEntities().firstOrNull()
        }
    }

    /**
     * 查询 edit_info 中存在、但 local_media 中对应记录没有工程标识的数据
     * @return 没有工程标识的工程数据列表，异常时返回null
     */
    fun queryTagFlagsInvalidProject(): List<ParametricDataEntity>? {
        // The inner join keeps only project rows that have a local_media row. The tagflags test
        // keeps those for which at least one bit of 16777216 is not set.
        val sql = " SELECT  edit_info._data," +
                "edit_info._original_data," +
                "edit_info.content_edit_data," +
                "edit_info.invalid " +
                "FROM  edit_info " +
                " INNER JOIN  local_media " +
                " ON  edit_info._data  =  " +
                "local_media._data " +
                " WHERE  local_media.tagflags " +
                " &  16777216 " +
                " !=  16777216"
        return rawQuery(sql)?.use {
            it.readEntities()
        }
    }

    /**
     * sql查询数据库
     * @param sql sql语句
     * @return [Cursor]数据库查询对象
     */
    fun rawQuery(sql: String): Cursor? {
        // The returned cursor is open and belongs to the caller, who must close it. Every caller
        // in this object does so with use. No arguments are bound, so the whole query must be in
        // sql.
        return runCatching {
            RawQueryReq.Builder<Cursor>().setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert()).setQuerySql(sql).setSqlArgs(null).build().exec()
        }.onFailure { error ->
            GLog.e(TAG, "rawQuery, failed! error=", error)
        }.getOrNull()
    }

    /**
     * 更新 edit_info 数据库中指定[filePath]的数据
     *
     * @param filePath 图片路径
     * @param contentValues 更新数据
     * @return 更新的行数，失败时返回0
     */
    fun updateProjectByFilePath(filePath: String, contentValues: ContentValues): Int {
        // Empty values return 0 without touching the database. Exceptions from building or running
        // the update are logged and also return 0, so 0 covers no-op, no match and failure alike.
        if (contentValues.isEmpty()) {
            return 0
        }
        return runCatching {
            UpdateReq.Builder().setDaoType(0)
                .setTableType(35).setWhere("_data  = ? ")
                .setWhareArgs(arrayOf(filePath))
                .setConvert {
                    contentValues
                }
                .build().exec()
        }.onFailure { error ->
            GLog.e(TAG, "updateProjectByFilePath, failed!", error)
        }.getOrDefault(0)
    }

}
