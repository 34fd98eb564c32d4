/*
 * Reads and writes OCR page rows for gallery images through the request builders of the dbaccess
 * layer. getScannedImageList joins media rows with ocr_pages_v2 rows on the file path, using the
 * SQL from getScannedImageRawWhereClause, and maps each row with readOcrImageInfos. The update,
 * delete and insert methods target table type 15. updateImageListInvalid and
 * bulkDeleteImageTextInfo hand their input to BatchProcess with a batch size of 400.
 * bulkInsertImageTextInfo sends all rows in one request, and getOcrPagesUpdateReqList only builds
 * requests for the caller to run. Every method that executes a request catches any Throwable and
 * only logs it, so callers get no error signal.
 */
package com.oplus.gallery.business_lib.supertext

import android.content.ContentValues
import android.database.Cursor

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.search.ocr.OcrImageInfo
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

object OcrPagesDBHelper {
    private const val TAG = "OcrPagesDBHelper"

    /**
     * Returns the complete SELECT statement. The inner join keeps only media rows that have an
     * ocr_pages_v2 row with the same _data path, and every column that readOcrImageInfos looks up
     * by name must stay in this list.
     */
    @JvmStatic
    @VisibleForTesting
    fun getScannedImageRawWhereClause(): String {
        return "SELECT ocr_pages_v2._data, ocr_pages_v2.invalid, ocr_pages_v2.is_recycled, " +
                "ocr_pages_v2.model_version, local_media.date_modified, local_media.ext_tag_flags, " +
                "local_media.scan_state, datetaken, media_id, orientation, _size FROM local_media " +
                "INNER JOIN ocr_pages_v2 ON local_media._data = ocr_pages_v2._data"
    }

    @JvmStatic
    fun getScannedImageList(): ArrayList<OcrImageInfo>? {
        val startTime = System.currentTimeMillis()
        val imageList: ArrayList<OcrImageInfo> = ArrayList()
        try {
            // The cursor is closed by use on both the empty-result return and the normal path.
            RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(getScannedImageRawWhereClause())
                .setSqlArgs(null)
                .build()
                .exec()?.let { cursor ->
                cursor.use { ref ->
                    if (ref.count == 0) {
                        // Only an empty result returns null. A null cursor or a thrown exception
                        // falls through and returns the list instead, so callers must handle both
                        // null and an empty list.
                        GLog.d(TAG, "getScannedImageList, cursor is null or empty,return null")
                        return null
                    }
                    imageList.addAll(readOcrImageInfos(ref))
                }
            }
        } catch (e: Throwable) {
            // imageList stays empty here even if the failure happened mid-read, because addAll
            // runs only after readOcrImageInfos has returned the whole list.
            GLog.w(TAG, "getScannedImageList, fail e:$e")
        }
        GLog.d(TAG, "getScannedImageList, cost time = ${System.currentTimeMillis() - startTime}ms")
        return imageList
    }

    /**
     * Resolves every column index once before the loop, then builds one OcrImageInfo per row. It
     * starts from the cursor's current position, which must be before the first row or earlier
     * rows are skipped.
     */
    private fun readOcrImageInfos(cursor: Cursor): List<OcrImageInfo> {
        val imageList = ArrayList<OcrImageInfo>()
        val indexId = cursor.getColumnIndex("media_id")
        val indexData = cursor.getColumnIndex("_data")
        val indexDateModified = cursor.getColumnIndex("date_modified")
        val indexDateTaken = cursor.getColumnIndex("datetaken")
        val indexInvalid = cursor.getColumnIndex("invalid")
        val indexIsRecycled = cursor.getColumnIndex("is_recycled")
        val indexModelVersion = cursor.getColumnIndex("model_version")
        val indexSize = cursor.getColumnIndex("_size")
        val indexOrientation = cursor.getColumnIndex("orientation")
        val indexExtTagFlags = cursor.getColumnIndex("ext_tag_flags")
        val indexScanState = cursor.getColumnIndex("scan_state")

        while (cursor.moveToNext()) {
            val ocrImageInfo: OcrImageInfo = OcrImageInfo()
            ocrImageInfo.mMediaId = cursor.getLong(indexId)
            ocrImageInfo.mFilePath = cursor.getString(indexData)
            ocrImageInfo.mDateModifiedInSec = cursor.getLong(indexDateModified)
            ocrImageInfo.mDateTaken = cursor.getLong(indexDateTaken)
            val invalidValue = cursor.getInt(indexInvalid)
            // Flags are stored as integers: only exactly 1 maps to true, so 0 or any other value
            // such as 2 gives false.
            ocrImageInfo.mInvalid = invalidValue == 1
            val isRecycledValue = cursor.getInt(indexIsRecycled)
            ocrImageInfo.mIsRecycled = isRecycledValue == 1
            ocrImageInfo.mModelVersion = cursor.getInt(indexModelVersion)
            ocrImageInfo.mSize = cursor.getLong(indexSize)
            ocrImageInfo.mOrientation = cursor.getInt(indexOrientation)
            ocrImageInfo.mExtTagFlags = cursor.getLong(indexExtTagFlags)
            ocrImageInfo.mScanState = cursor.getInt(indexScanState)
            imageList.add(ocrImageInfo)
        }
        return imageList
    }

    /**
     * Writes each image's mInvalid flag into the invalid column of the rows matched by its
     * mFilePath.
     */
    @JvmStatic
    fun updateImageListInvalid(imageList: List<BaseImageInfo>) {
        if (imageList.isEmpty()) {
            GLog.w(TAG, "updateImageListInvalid, imageList is empty!")
            return
        }
        val startTime = System.currentTimeMillis()
        object : BatchProcess<BaseImageInfo>(imageList, 400) {
            override fun processOneBatch(items: List<BaseImageInfo>): List<BaseImageInfo> {
                // Splits the batch by mInvalid so that at most two UPDATE requests run per batch.
                // For a batch where A and C are invalid and B is valid, one request sets invalid
                // to true on the paths of A and C and another sets it to false on B.
                val classifiedBoolMap = items.groupByTo(
                    destination = LinkedHashMap(),
                    keySelector = { it.mInvalid },
                    valueTransform = { it }
                )
                val invalidList = classifiedBoolMap[true]
                val validList = classifiedBoolMap[false]
                // Each group has its own try block, so a failed update of the invalid group still
                // lets the valid group be written.
                if (invalidList != null) {
                    try {
                        UpdateReq.Builder()
                            .setDaoType(0)
                            .setTableType(15)
                            .setWhere(DatabaseUtils.getWhereQueryIn("_data", invalidList.size))
                            .setWhareArgs(invalidList.map { it.mFilePath }.toTypedArray())
                            .setConvert { ContentValues().apply { put("invalid", true) } }
                            .build()
                            .exec()
                    } catch (e: Throwable) {
                        GLog.w(TAG, "updateImageListInvalid, update ocr_pages table fail! e: $e")
                    }
                }
                if (validList != null) {
                    try {
                        UpdateReq.Builder()
                            .setDaoType(0)
                            .setTableType(15)
                            .setWhere(DatabaseUtils.getWhereQueryIn("_data", validList.size))
                            .setWhareArgs(validList.map { it.mFilePath }.toTypedArray())
                            .setConvert { ContentValues().apply { put("invalid", false) } }
                            .build()
                            .exec()
                    } catch (e: Throwable) {
                        GLog.w(TAG, "updateImageListInvalid, update ocr_pages table fail! e: $e")
                    }
                }
                return emptyList()
            }
        }.process()
        GLog.d(TAG, "updateImageListInvalid, const time = ${System.currentTimeMillis() - startTime}ms")
    }

    /**
     * Only builds the requests and executes nothing. Each image yields exactly one request that
     * matches rows on its current mFilePath and always sets is_recycled to false.
     */
    @JvmStatic
    fun getOcrPagesUpdateReqList(imageList: List<BaseImageInfo>): List<UpdateReq> {
        val updateReqList = ArrayList<UpdateReq>()
        if (imageList.isEmpty()) {
            GLog.w(TAG, "getOcrPagesUpdateReqList, imageList is empty!")
            return updateReqList
        }
        GLog.d(TAG, "getOcrPagesUpdateReqList, imageList.mSize: ${imageList.size}")
        imageList.forEach {
            val contentValues = ContentValues()
            // _data is rewritten only when both paths are present and differ beyond letter case.
            // For /a/IMG.jpg and /a/img.jpg only is_recycled changes.
            if (it.mFilePath != null && it.mNewFilePath != null && !it.mFilePath.equals(it.mNewFilePath, true)) {
                contentValues.put("_data", it.mNewFilePath)
            }
            contentValues.put("is_recycled", false)
            updateReqList.add(
                UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(15)
                    .setConvert { contentValues }
                    .setWhere("_data = ?")
                    .setWhareArgs(arrayOf(it.mFilePath))
                    .build()
            )
        }
        return updateReqList
    }

    /**
     * Deletes rows whose _data is among the given paths, running one DELETE per batch that
     * BatchProcess hands over. A failed batch is logged and later batches still run.
     */
    @JvmStatic
    fun bulkDeleteImageTextInfo(filePathList: List<String>) {
        if (filePathList.isEmpty()) {
            GLog.w(TAG, "bulkDeleteImageTextInfo, imageList is empty!")
            return
        }
        val startTime = System.currentTimeMillis()
        object : BatchProcess<String>(filePathList, 400) {
            override fun processOneBatch(items: List<String>): List<String> {
                try {
                    DeleteReq.Builder()
                        .setDaoType(0)
                        .setTableType(15)
                        .setWhere(DatabaseUtils.getWhereQueryIn("_data", items.size))
                        .setWhereArgs(items.toTypedArray())
                        .build()
                        .exec()
                } catch (e: Throwable) {
                    GLog.w(TAG, "bulkDeleteImageTextInfo, delete fail e: $e")
                }
                return emptyList()
            }
        }.process()
        GLog.d(TAG, "bulkDeleteImageTextInfo, cost time = ${System.currentTimeMillis() - startTime}ms")
    }

    /**
     * Unlike the update and delete methods, this sends every row in a single request with no
     * batching.
     */
    @JvmStatic
    fun bulkInsertImageTextInfo(insertList: List<SuperTextImageInfo>) {
        if (insertList.isEmpty()) {
            GLog.w(TAG, "bulkInsertImageTextInfo, insetList is empty!")
            return
        }
        val startTime = System.currentTimeMillis()
        // Row values are built before the try block, so an exception from buildCVForOcrPages
        // propagates to the caller instead of being logged.
        val contentValues: Array<ContentValues?> = insertList.map { it.buildCVForOcrPages() }.toTypedArray()
        try {
            BulkInsertReq.Builder()
                .setDaoType(0)
                .setTableType(15)
                .setConvert { contentValues }
                .build()
                .exec()
        } catch (e: Throwable) {
            GLog.w(TAG, "bulkInsertImageTextInfo, failed to insert ocr_pages table, Exception is $e")
        }
        GLog.d(TAG, "bulkInsertImageTextInfo, cost time: ${System.currentTimeMillis() - startTime}ms")
    }

    @JvmStatic
    fun clearImageTextAll() {
        val startTime = System.currentTimeMillis()
        try {
            // No where clause is set, so the delete is not limited to particular paths.
            DeleteReq.Builder().setDaoType(0).setTableType(15).build().exec()
        } catch (e: Throwable) {
            GLog.w(TAG, "clearImageTextAll, clear ocr_pages table fail! e: $e")
        }
        GLog.d(TAG, "clearImageTextAll, const time = ${System.currentTimeMillis() - startTime}ms")
    }
}
