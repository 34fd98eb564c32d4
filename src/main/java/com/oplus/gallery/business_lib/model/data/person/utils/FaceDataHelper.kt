/*
 * Deletes rows from one face-related table through DeleteReq in three ways: all recycled rows that
 * are not marked invalid, rows whose _data matches given paths in batches with bound arguments,
 * and rows whose _data is in a list written inline into the SQL. Each method logs any exception it
 * catches instead of throwing it, and the two list methods return early on empty input.
 */
package com.oplus.gallery.business_lib.model.data.person.utils

import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

object FaceDataHelper {
    private const val TAG = "FaceDataHelper"

    @JvmStatic
    fun deleteAllRecycledFile() {
        GLog.d(TAG, "deleteAllRecycledFile")
        try {
            val deleteReq = DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(6)
                .setWhere("is_recycled = 1  AND invalid != 1")
                .build()
            deleteReq.exec()
        } catch (e: Exception) {
            GLog.e(TAG, "deleteAllRecycledFile, error: $e")
        }
    }

    @JvmStatic
    fun deleteFaceImageByMediaIdList(filePaths: List<String>) {
        if (filePaths.isEmpty()) {
            GLog.w(TAG, "deleteFaceImageByMediaIdList, filePaths is empty!")
            return
        }
        try {
            // Paths go in chunks of at most 999, each matched through placeholders from
            // getWhereQueryIn with the chunk as bind arguments; for example 2,000 paths give
            // chunks of 999, 999 and 2.
            BatchProcess.doBatch(filePaths, 999) { batchFilePaths: List<String> ->
                val deleteSrcFaceReq = DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere(DatabaseUtils.getWhereQueryIn("_data", batchFilePaths.size))
                    .setWhereArgs(batchFilePaths.toTypedArray<String>())
                    .build()
                val count = deleteSrcFaceReq.exec()
                GLog.d(TAG, "deleteFaceImageByMediaIdList, delete count = $count")
                emptyList<String>()
            }
        } catch (e: Exception) {
            GLog.w(TAG, "deleteFaceImageByMediaIdList, e = ", e)
        }
    }

    @JvmStatic
    fun deleteMediaFile(fileList: ArrayList<String>?) {
        // A null or empty list returns here, which also guarantees that the trailing comma removed
        // below exists.
        if (fileList == null || fileList.isEmpty()) {
            GLog.w(TAG, "deleteMediaFile, fileList is empty!")
            return
        }
        GLog.d(TAG, "deleteMediaFile, fileList.mSize: ${fileList.size}")
        try {
            val where = StringBuilder()
            where.append("_data").append(" IN (")
            // Each path is quoted inline with single quotes doubled, so [a'b.jpg, c.jpg] becomes
            // _data IN ('a''b.jpg','c.jpg') after the last comma is dropped.
            for (filePath in fileList) {
                where.append("'").append(filePath.replace("'", "''")).append("'").append(",")
            }
            where.deleteCharAt(where.length - 1)
            where.append(")")
            val deleteReq = DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(6)
                .setWhere(where.toString())
                .build()
            DataAccess.getAccess().delete(deleteReq)
        } catch (e: Exception) {
            GLog.e(TAG, "deleteMediaFile, error: $e")
        }
    }
}
