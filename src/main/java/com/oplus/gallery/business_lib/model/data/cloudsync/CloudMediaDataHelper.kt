/*
 * Reads and writes cloud media records. The generic insert, bulk insert, update and delete methods
 * build request objects from a dao type and table type and return the exec result, while
 * queryImages hands a built query to VisionUtils and returns a cursor. The lookup methods build
 * WHERE clauses around queryImages, read one aggregate row or walk all rows, and catch exceptions,
 * returning 0, empty results or false. Media-id lookups first drop blank ids, then call useOPData;
 * when it returns true, the call goes to OPCloudMediaDataHelper instead of the local query.
 */
package com.oplus.gallery.business_lib.model.data.cloudsync

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.net.Uri
import android.text.TextUtils
import com.oplus.aiunit.vision.newBulkInsertBuilder
import com.oplus.aiunit.vision.BulkInsertValuesConverter
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.convertStringToList
import kotlin.jvm.JvmStatic

object CloudMediaDataHelper {

    @JvmStatic
    fun bulkInsert(daoType: Int, tableType: Int, values: Array<ContentValues>): Int {
        // Returns exec() narrowed to Int with toInt().
        val dbAccess = newBulkInsertBuilder(daoType, tableType)
            .setConvert(BulkInsertValuesConverter(values, 0)).build()
        return dbAccess.exec().toInt()
    }

    @JvmStatic
    fun delete(daoType: Int, tableType: Int, where: String?, whereArgs: Array<String>?): Int {
        val dbAccess = DeleteReq.Builder()
            .setDaoType(daoType)
            .setTableType(tableType)
            .setWhere(where)
            .setWhereArgs(whereArgs)
            .build()
        return dbAccess.exec().toInt()
    }

    @JvmStatic
    fun getAllSyncCountByPath(filePathList: ArrayList<String>): Int {
        val filePaths = ArrayList<String>()
        // TextUtils.isEmpty treats null and "" alike, so ["a.jpg", "", "b.jpg"] becomes ["a.jpg",
        // "b.jpg"].
        filePathList.forEach { filePath ->
            if (!TextUtils.isEmpty(filePath)) {
                filePaths.add(filePath)
            }
        }
        var result = 0
        // With no usable paths no query runs and 0 is returned.
        if (filePaths.isEmpty()) {
            return result
        }
        val builder: StringBuilder = DatabaseUtils.getWhereForInKeyword(filePaths, "_data")
        // Only rows that have a _global_id are counted.
        builder.append(" AND _global_id IS NOT NULL")
        try {
            // The arguments are the same filtered paths, in the same order as the clause built
            // from them.
            val selectionArgs = filePaths.toTypedArray<String>()
            val cursor = queryImages(
                DatabaseUtils.getCountProjection(),
                builder.toString(),
                selectionArgs,
                null
            ) ?: return result
            cursor.use {
                // The count projection gives one row, and its first column is the count.
                if (it.moveToNext()) {
                    result = it.getInt(0)
                }
            }
        } catch (e: Exception) {
            // Any exception is logged at debug level and the method returns 0.
            GLog.d(TAG, "getAllSyncCountByPath, e=$e")
        }
        return result
    }

    @JvmStatic
    fun getMd5PathMapFromCloudDB(): Map<String, List<String>>? {
        // Rows with the same md5 share one list, so two rows with md5 "x" give one key "x" holding
        // both paths.
        val md5PathMap: MutableMap<String, MutableList<String>> = HashMap()
        val projection = arrayOf("_data", "_md5")
        try {
            // No selection and no order, so every row is read; a null cursor returns the empty
            // map, so the shown paths never return null.
            val cursor = queryImages(
                projection,
                null,
                null, null
            ) ?: return md5PathMap

            cursor.use {
                val dataIdx = cursor.getColumnIndex("_data")
                val md5Idx = cursor.getColumnIndex("_md5")
                while (cursor.moveToNext()) {
                    val path = cursor.getString(dataIdx)
                    val md5 = cursor.getString(md5Idx)
                    val pathList = md5PathMap.computeIfAbsent(md5) { ArrayList() }
                    pathList.add(path)
                }
            }

        } catch (e: Exception) {
            // Rows read before a failure stay in the returned map.
            GLog.e(TAG, "getMd5PathMapFromCloudDB, exception: $e")
        }
        return md5PathMap
    }

    @JvmStatic
    fun getThumbnailDataByMediaId(dataColumnName: String, mediaIdList: List<String>): List<String> {
        val temp = ArrayList<String>()
        // temp only decides emptiness and feeds useOPData; the original mediaIdList, blanks
        // included, is what gets passed on.
        mediaIdList.forEach { mediaId ->
            if (!mediaId.isBlank()) {
                temp.add(mediaId)
            }
        }
        if (temp.isNotEmpty()) {
            // useOPData is true when the table's row count for these ids differs from the number
            // of non-blank ids.
            return if (useOPData(temp)) {
                OPCloudMediaDataHelper.getThumbnailDataByMediaId(dataColumnName, mediaIdList)
            } else {
                getThumbnailDataByMediaIdInternal(dataColumnName, mediaIdList)
            }
        }
        // An empty or all-blank list returns an empty list without querying.
        return emptyList()
    }

    @JvmStatic
    fun getTotalOriginalFileSizeByMediaId(mediaIdList: List<String>): Long {
        // mediaIds which have been checked and have value
        val temp = ArrayList<String>()
        mediaIdList.forEach { mediaId ->
            if (!mediaId.isBlank()) {
                temp.add(mediaId)
            }
        }
        if (temp.isNotEmpty()) {
            return if (useOPData(temp)) {
                // Same routing as getThumbnailDataByMediaId: the full original list goes to
                // whichever helper is chosen.
                OPCloudMediaDataHelper.getTotalOriginalFileSizeByMediaId(mediaIdList)
            } else {
                getTotalOriginalFileSizeByMediaIdInternal(mediaIdList)
            }
        } else {
            return 0L
        }
    }

    @JvmStatic
    fun insert(daoType: Int, tableType: Int, values: ContentValues): Uri? {
        val dbAccess = InsertReq.Builder()
            .setDaoType(daoType)
            .setTableType(tableType)
            .setConvert(ContentValuesConvert(values))
            .build()
        // Returns the Uri from exec(), which may be null.
        return dbAccess.exec()
    }

    @JvmStatic
    fun queryImages(
        projection: Array<String>?,
        where: String?,
        whereArgs: Array<String>?,
        orderBy: String?
    ): Cursor? {
        // Every query here goes through this builder with the same fixed arguments.
        val builder = LogStringHelper.createQueryBuilder(0, 0).setProjection(projection)
            .setWhere(where)
            .setWhereArgs(whereArgs)
            .setOrderBy(orderBy)
        // The safe-nullable cast lets a null result pass through as a null cursor.
        return VisionUtils.execQuery(builder) as Cursor?
    }

    @JvmStatic
    fun update(
        daoType: Int,
        tableType: Int,
        values: ContentValues,
        where: String?,
        whereArgs: Array<String>?
    ): Int {
        val dbAccess = UpdateReq.Builder()
            .setDaoType(daoType)
            .setTableType(tableType)
            .setWhere(where)
            .setWhareArgs(whereArgs)
            .setConvert(ContentValuesConvert(values))
            .build()
        return dbAccess.exec().toInt()
    }

    @JvmStatic
    fun updateImages(
        values: ContentValues,
        where: String?,
        whereArgs: Array<String>?
    ): Int {
        // An update that sets _md5 or _data to null or "" is refused: for example {_md5: ""}
        // returns 0 and never reaches the database.
        val hasInvalidUpdate = if (values.containsKey("_md5") && TextUtils.isEmpty(values.getAsString("_md5"))) {
            GLog.e(TAG, "hasInvalidUpdateValues, invalid Md5 Exception")
            true
        } else if (values.containsKey("_data") && TextUtils.isEmpty(values.getAsString("_data"))) {
            GLog.e(TAG, "hasInvalidUpdateValues, invalid Md5 Exception")
            true
        } else {
            false
        }
        return if (hasInvalidUpdate) {
            0
        } else {
            // Valid values go to update with dao type 0 and table type 0.
            update(0, 0, values, where, whereArgs)
        }
    }

    private fun getTotalOriginalFileSizeByMediaIdInternal(mediaIdList: List<String>): Long {
        var count = 0L
        try {
            val cursor = queryImages(
                arrayOf("sum(cloud_size)"),
                DatabaseUtils.getWhereIn("media_id",
                    mediaIdList) + " AND _global_id IS NOT NULL AND media_type = 1",
                null, null
            ) ?: return count
            cursor.use {
                if (it.moveToFirst()) {
                    if (it.getString(0) != null) {
                        count = it.getLong(0)
                        GLog.d(TAG, "getTotalOriginalFileSizeByMediaIdInternal : $count")
                    }
                }
            }
        } catch (e: SQLException) {
            // Only SQLException is caught; other exceptions reach the caller.
            GLog.e(TAG, "getTotalOriginalFileSizeByMediaIdInternal e : $e")
        }
        return count
    }

    private fun getThumbnailDataByMediaIdInternal(dataColumnName: String, mediaIdList: List<String>): List<String> {
        var result = emptyList<String>()
        try {
            val cursor = queryImages(
                arrayOf("group_concat(${dataColumnName},',')"),
                DatabaseUtils.getWhereIn("media_id",
                    mediaIdList) + " AND _global_id IS NOT NULL " +
                    "AND local_file_status = 4 AND media_type = 1",
                null, null
            ) ?: return result
            cursor.use {
                if (it.moveToFirst()) {
                    if (it.getString(0) != null) {
                        GLog.d(TAG, "getThumbnailDataByMediaIdInternal : ${it.getString(0)}")
                        // A null result from convertStringToList becomes an empty list.
                        result = it.getString(0).convertStringToList() ?: emptyList()
                    }
                }
            }
        } catch (e: SQLException) {
            GLog.e(TAG, "getThumbnailDataByMediaIdInternal e : $e")
        }
        return result
    }

    /**
     * Counts rows whose media_id is in the list and returns true when that count differs from the
     * list size. Three ids with three rows gives false; three ids with two rows gives true. A null
     * cursor or an SQLException gives false, which keeps callers on the local query.
     */
    fun useOPData(mediaIdList: List<String>): Boolean {
        try {
            val cursor = queryImages(
                DatabaseUtils.getCountProjection(),
                DatabaseUtils.getWhereIn("media_id", mediaIdList), null, null
            ) ?: return false
            cursor.use {
                val count = if (it.moveToFirst()) {
                    it.getInt(0)
                } else {
                    0
                }
                // Repeated ids in the list, or more than one row per id, also make the sizes
                // differ.
                val validPick = (mediaIdList.size != count)
                GLog.d(TAG, "useOPData, ids count (valid) : ${mediaIdList.size}, cloud_media table count : " +
                        "$count, useOPData : $validPick")
                return validPick
            }
        } catch (e: SQLException) {
            GLog.e(TAG, "useOPData e : $e")
            return false
        }
    }

    /**
     * Log tag used by every method here.
     */
    private const val TAG: String = "CloudMediaDataHelper"
}
