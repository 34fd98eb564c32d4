/*
 * Reads aggregate values from the separate cloud_gallery.db database for a set of local ids: a
 * comma-joined list from one mapped column, or the summed size of the matching rows. Each method
 * first drops blank ids and skips the query when none remain. It then opens the database read-only
 * for a single query, and the nested use blocks close both the cursor and the database. A
 * SQLException is logged and turns into the same empty list or zero returned for blank input or no
 * matches.
 */
package com.oplus.gallery.business_lib.model.data.cloudsync

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.convertStringToList
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OPCloudMediaDataHelper {
    private const val TAG = "OPCloudMediaDataHelper"

    @JvmStatic
    fun getThumbnailDataByMediaId(dataColumnName: String, mediaIdList: List<String>): List<String> {
        val fileNameList = mediaIdList.toMutableList()
        fileNameList.removeIf { e -> e.isBlank() }
        if (fileNameList.isNotEmpty()) {
            // group_concat with a ',' separator folds every matching row into a single string, so
            // the cursor never has more than one row; the column is looked up in cloudColumnMap by
            // dataColumnName.
            val columns = arrayOf("group_concat(" + OPCloudMediaDataHelperKt.cloudColumnMap[dataColumnName] + ",',')")
            // Rows must match one of the ids in local_id, have a non-null id, and have
            // is_original_file = 0 and media_type = 1.
            val whereClause =
                "${DatabaseUtils.getWhereIn("local_id", fileNameList)} AND id IS NOT NULL AND is_original_file = 0  AND media_type = 1"
            try {
                SQLiteDatabase.openDatabase(
                    ContextGetter.context.getDatabasePath("cloud_gallery.db").path,
                    null,
                    SQLiteDatabase.OPEN_READONLY
                ).use { database ->
                    database.query("media", columns,
                        whereClause, null, null, null, null).use { cursor ->
                        if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                            GLog.d(TAG, "getThumbnailDataByMediaId : ${cursor.getString(0)}")
                            // A null result from convertStringToList is also turned into an empty
                            // list, so callers never receive null.
                            return cursor.getString(0).convertStringToList() ?: emptyList()
                        }
                    }
                }
            } catch (e: SQLException) {
                GLog.e(TAG, "getThumbnailDataByMediaId e : $e")
            }
        }
        return listOf()
    }

    @JvmStatic
    fun getTotalOriginalFileSizeByMediaId(mediaIdList: List<String>): Long {
        val fileNameList = mediaIdList.toMutableList()
        fileNameList.removeIf { e -> e.isBlank() }
        if (fileNameList.isNotEmpty()) {
            // sum(size) adds the size of every matching row; for example, sizes 100 and 250 give
            // 350.
            val columns = arrayOf("sum(size)")
            // Unlike the thumbnail query, there is no is_original_file filter here, so rows with
            // any is_original_file value are counted.
            val whereClause =
                "${DatabaseUtils.getWhereIn("local_id", fileNameList)} AND id IS NOT NULL AND media_type = 1"
            try {
                SQLiteDatabase.openDatabase(
                    ContextGetter.context.getDatabasePath("cloud_gallery.db").path,
                    null,
                    SQLiteDatabase.OPEN_READONLY
                ).use { database ->
                    database.query("media", columns,
                        whereClause, null, null, null, null)
                        .use { cursor ->
                            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                                val result = cursor.getLong(0)
                                GLog.d(TAG, "getTotalOriginalFileSizeByMediaId : $result")
                                return result
                            }
                        }
                }
            } catch (e: SQLException) {
                GLog.e(TAG, "getTotalOriginalFileSizeByMediaId e : $e")
            }
        }
        // Zero covers three cases: no non-blank ids, no matching rows, and a SQLException.
        return 0
    }
}
