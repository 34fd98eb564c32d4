/*
 * Reads and writes the gallery's local media rows through BaseProviderUtils, always with dao type
 * 0 and table type 2, for cloud sync code. Almost every helper builds a where clause and
 * arguments, then calls one of the primitives query, update, delete, insert or bulkInsert, which
 * an implementing class may override; applyBatchUpdate alone goes through DataAccess in one batch.
 * update removes empty md5 or _data values before writing. Helpers that read rows close their
 * cursor with use, and the count helper hands its cursor to CountAllConvert.
 */
package com.oplus.gallery.framework.abilities.basecloudability.sync

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils

import androidx.collection.ArrayMap

import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

interface BaseLocalSyncDataVisitor {

    /**
     * Counts the rows that the cloud-only where clause matches; CountAllConvert turns the count
     * cursor into the Int.
     */
    fun getAllSyncedCount(): Int {
        val cursor = query(
            DatabaseUtils.getCountProjection(), DatabaseUtils.getOnlyCloudWhere(), null, null
        )
        return CountAllConvert().convert(cursor)
    }

    fun getChildBucketIdsByParent(
        where: String,
        parents: List<String>
    ): List<Int> {
        val projection = arrayOf("bucket_id")
        // The builder holds one LIKE test on _data per parent; the `!!` throws if it comes back
        // null. A non-empty caller where is joined as "AND (where)", or used alone when there are
        // no parents.
        val whereForLikeKeyword = BaseProviderUtils.getWhereForLikeKeyword(parents.size, "_data")!!
        val length = whereForLikeKeyword.length
        if (length > 0) {
            if (where.isNotEmpty()) {
                whereForLikeKeyword.append(" AND ").append("(").append(where).append(")")
            }
        } else if (where.isNotEmpty()) {
            whereForLikeKeyword.append(where)
        }
        if (whereForLikeKeyword.isNotEmpty()) {
            // The unbalanced parentheses expect the selection to be wrapped in parentheses when
            // the SQL is built, so the text becomes "(...) GROUP BY (bucket_id)" and yields one
            // row per bucket. With no parents and an empty where, nothing is appended and no
            // grouping happens.
            whereForLikeKeyword.append(") GROUP BY (bucket_id")
        }
        val args: Array<String>? = DatabaseUtils.getWhereArgs(parents)
        val childBucketIdsList = ArrayList<Int>()
        query(
            projection = projection, where = whereForLikeKeyword.toString(), selectionArgs = args, sortOrder = null
        )?.use {
            while (it.moveToNext()) {
                // Rows whose bucket_id is null are skipped, and a value that is not numeric makes
                // toInt throw.
                it.getString(it.getColumnIndexOrThrow("bucket_id"))
                    ?.let { bucketIdStr ->
                        childBucketIdsList.add(bucketIdStr.toInt())
                    }
            }
        }
        return childBucketIdsList
    }

    /**
     * Returns null both when the cursor is null and when it has no rows, so any non-null list has
     * at least one id.
     */
    fun queryGidList(where: String?, selectionArgs: Array<String>?, sortOrder: String?): List<String>? {
        val cursor = query(
            projection = arrayOf("_global_id"),
            where = where,
            selectionArgs = selectionArgs,
            sortOrder = sortOrder
        )
        return cursor?.use {
            if (it.count <= 0) return@use null
            val idStringList = ArrayList<String>()
            while (it.moveToNext()) {
                // Index 0 is _global_id, the only projected column.
                idStringList.add(cursor.getString(0))
            }
            idStringList
        }
    }

    fun batchDeleteByData(paths: List<String>) {
        // Deletes in pages of 100 paths, each page one IN delete on _data, so 250 paths cost three
        // deletes (100, 100, 50) that are not applied atomically as a whole.
        BatchProcess.doPagination(paths, 100) { dataSubList ->
            val where = DatabaseUtils.getWhereForInKeyword(dataSubList, "_data").toString()
            val selectionArgs = dataSubList.toTypedArray()
            delete(where, selectionArgs)
        }
    }

    fun deleteById(id: Int): Int {
        // The id is written straight into the clause, so no arguments are needed.
        return delete("_id IS $id", null)
    }

    fun getDateTakenByGid(gid: String): Long {
        val where = "_global_id = ? "
        val args = arrayOf(gid)
        val projection = arrayOf(
            "datetaken",
            "date_modified"
        )
        // Returns datetaken when it is positive. Otherwise it returns date_modified scaled from
        // seconds to milliseconds, so 1500 becomes 1500000. It returns -1 when no row matches or
        // the cursor is null.
        query(projection, where, args, null)?.use { cursor ->
            return if (cursor.moveToFirst()) {
                val columnIndex =
                    cursor.getColumnIndexOrThrow("datetaken")
                val dateTaken = cursor.getLong(columnIndex)
                // Fall back to the modification time (seconds) when no taken date is stored
                if (dateTaken <= 0) {
                    1000L * cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            "date_modified"
                        )
                    )
                } else dateTaken
            } else {
                -1
            }
        }
        return -1
    }

    fun getFilePathByGalleryId(totalIdList: List<Int>): Map<Int, String> {
        GLog.d(TAG, "getFilePathByGalleryId, totalIdList=$totalIdList")
        // Filled as a side effect of each batch callback below.
        val map: MutableMap<Int, String> = ArrayMap()
        val projection = arrayOf("_id", "_data")
        // Any exception in a batch stops the remaining batches and is only logged, so the caller
        // gets whatever was mapped before it.
        runCatching {
            object : BatchProcess<Int>(totalIdList, 100) {
                override fun processOneBatch(items: List<Int>): List<Int> {
                    GLog.d(TAG, "getFilePathByGalleryId, processOneBatch, items=$items")
                    // One placeholder per id in this batch of at most 100, with the ids passed as
                    // string arguments.
                    val where = DatabaseUtils.getWhereQueryIn("_id", items.size)
                    val selectionArgs: Array<String> = items.map { it.toString() }.toTypedArray()
                    query(projection, where, selectionArgs, null)?.apply {
                        use { cursor: Cursor ->
                            val columnIdIndex: Int = cursor.getColumnIndex("_id")
                            val columnDataIndex = cursor.getColumnIndex("_data")
                            while (cursor.moveToNext()) {
                                val galleryId: Int = cursor.getInt(columnIdIndex)
                                val filePath = cursor.getString(columnDataIndex)
                                // Ids with no row are simply absent from the map, and a repeated
                                // id keeps the last path read.
                                map[galleryId] = filePath
                            }
                        }
                    }
                    // Results come back through the map, so there is nothing for the batch to
                    // return.
                    return emptyList()
                }
            }.process()
        }.onFailure {
            GLog.e(TAG, "getFilePathByGalleryId, failed! error=$it")
        }
        GLog.d(TAG, "getFilePathByGalleryId, idDataMap=${map.size}")
        return map
    }

    /**
     * Each map entry becomes its own UpdateReq matching column = key, and all of them go through
     * one applyBatch. The result counts the requests that changed at least one row, not the rows
     * themselves. For example, entries changing 2, 0 and 1 rows return 2.
     */
    fun applyBatchUpdate(map: Map<String, ContentValues>, column: String, idExtraSelection: String? = null): Int {
        if (map.isEmpty()) return 0
        val whereClause = column + " = ? "
        val reqBuilder = BatchReq.Builder().setDaoType(0)
            .setTableType(2)
        // The extra selection is appended without parentheses, so one containing OR needs its own
        // parentheses to stay bound to the key match.
        val whereFinal = if (!idExtraSelection.isNullOrEmpty()) {
            "$whereClause AND $idExtraSelection"
        } else {
            whereClause
        }
        for ((id, values) in map) {
            val subreq = UpdateReq.Builder().setDaoType(0).setTableType(2)
                .setConvert(ContentValuesConvert(values))
                .setWhere(whereFinal).setWhareArgs(arrayOf(id))
                .build()
            reqBuilder.addDataReq(subreq)
        }
        val results = DataAccess.getAccess().applyBatch(reqBuilder.build())
        var count = 0
        results.forEach {
            if (it.count != null && it.count.toInt() > 0) {
                count++
            }
        }
        GLog.d(
            "BaseLocalSyncDataVisito",
            "[applyBatchUpdate] refactor_db_batch result count:$count, expect count=${map.size}"
        )
        return count
    }

    fun updateByData(value: ContentValues, data: String): Int {
        return update(value, "_data = ? ", arrayOf(data))
    }

    fun updateById(value: ContentValues, id: Int): Int {
        // Same direct id interpolation as deleteById.
        return update(value, "_id IS $id", null)
    }

    fun updateByOriginalData(value: ContentValues, originalData: String): Int {
        return update(value,
            "_original_data = ? ", arrayOf(originalData))
    }

    /**
     * Primitive that every read here goes through; it may return null, and callers close the
     * cursor.
     */
    fun query(
        projection: Array<String>?,
        where: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor?
    {
        return BaseProviderUtils.query(
            0,
            2,
            projection, where, selectionArgs, sortOrder)
    }

    fun insert(values: ContentValues): Uri? {
        return BaseProviderUtils.insert(
            0,
            2, values)
    }

    fun update(values: ContentValues, where: String?, selectionArgs: Array<String>?): Int {
        // TextUtils.isEmpty is true for null and "". Removing such _md5 or _data entries keeps the
        // stored value rather than blanking it, while the other keys are still written. This
        // mutates the caller's ContentValues.
        if (values.containsKey(CLOUD_ITEM_MD5) && TextUtils.isEmpty(values.getAsString(CLOUD_ITEM_MD5))) {
            GLog.e(TAG, 3) { InvalidMd5Message }
            values.remove(CLOUD_ITEM_MD5)
        }
        if (values.containsKey(CLOUD_ITEM_DATA) && TextUtils.isEmpty(values.getAsString(CLOUD_ITEM_DATA))) {
            values.remove(CLOUD_ITEM_DATA)
            GLog.e(TAG, 3) { InvalidDataMessage }
        }
        return BaseProviderUtils.update(0,
            2, values, where, selectionArgs)
    }

    /**
     * Primitive behind batchDeleteByData and deleteById.
     */
    fun delete(where: String?, selectionArgs: Array<String>?): Int {
        return BaseProviderUtils.delete(0,
            2, where, selectionArgs)
    }

    fun bulkInsert(values: Array<ContentValues>): Int {
        return BaseProviderUtils.bulkInsert(0,
            2, values)
    }

    companion object {
        private const val TAG = "BaseLocalSyncDataVisito"

        private const val CLOUD_ITEM_MD5: String = "_md5"
        private const val CLOUD_ITEM_DATA: String = "_data"

        /**
         * Logged at error level whenever update drops an empty value.
         */
        private const val InvalidMd5Message = "Detect invalid md5, DON'T change null to emtpy string"
        private const val InvalidDataMessage = "Detect invalid data, DON't change null to empty string"
    }
}
