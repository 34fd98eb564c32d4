/*
 * Reads and writes the multimodal scan table, which is table type 34 of dao type 0, through
 * DataAccess requests. Every read goes through a cursor and MultiModalImageInfo.buildImageInfoList
 * to become a list. Reads by version or by id set build a where clause and share queryScanData.
 * Full reads use the queryColumns projection instead. Errors while reading a cursor or deleting
 * are logged and swallowed, so callers get an empty list or no change rather than an exception.
 */
package com.oplus.gallery.framework.abilities.search.multimodal

import android.content.ContentValues
import android.database.Cursor
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.JobConvertAnimCallbackAdapter
import com.oplus.aiunit.vision.UpdateReqFactory
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.aiunit.vision.newBulkInsertBuilder
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog

object MultiModalScanProviderHelper {

    private const val TAG = "MultiModalScanProviderHelper"

    /**
     * Projection for the full-table read; "_id" is selected but not read into MultiModalImageInfo.
     */
    @JvmField
    val queryColumns = arrayOf(
        "_id",
        "media_id",
        "local_media_table_id",
        "_data",
        "media_type",
        "invalid",
        "is_recycled",
        "version",
        "scan_state",
        "datetaken"
    )

    /**
     * scan model count by version
     * @param version model version
     * @return scan model count
     */
    fun getScanDataCountByVersion(version: String?): Int {
        // A null or empty version returns 0 without touching the database.
        if (version.isNullOrEmpty()) {
            GLog.d(TAG, "getScanDataByVersion, version is empty!")
            return 0
        }

        // single quotes are doubled so the value stays inside the SQL string literal
        val selection = "version = '${version.replace("'", "''")}'"
        // The count is the size of the fully built list: three matching rows give 3.
        val imageInfoList = queryScanData(selection)

        return imageInfoList.size
    }

    /**
     * get all scan data
     * @return All scan model
     */
    fun getAllMultiModalScanData(): MutableList<MultiModalImageInfo> {
        // Selects every row of the table, limited to the queryColumns projection.
        val queryReq = AiUnitUtils.buildCursorQueryReq(
            LogTextBuilderUtils.newLogBuilder(0, 34).setProjection(queryColumns)
        )
        val imageInfoList: MutableList<MultiModalImageInfo> = mutableListOf()
        (DataAccess.getAccess().query(queryReq) as Cursor?)?.use { cursor ->
            try {
                // Returning here still closes the cursor through use.
                if (cursor.count == 0) return imageInfoList
                // Rows are added only after the whole cursor is converted, so a failure partway
                // leaves the list empty.
                imageInfoList.addAll(MultiModalImageInfo.buildImageInfoList(cursor))
            } catch (throwable: Throwable) {
                GLog.e(TAG, "getAllMultiModalScanData, throwable = ${throwable.message}")
            }
        }
        return imageInfoList
    }

    /**
     * update model scan data
     * @param scanResultList model scan result
     * @param versionModel version model
     */
    fun updateMultiModalScanData(scanResultList: MutableList<MultiModalImageInfo>?, versionModel: String?) {
        // A null or empty list performs no updates.
        if (scanResultList.isNullOrEmpty()) return
        for (scanData in scanResultList) {
            // Rows whose scan state is 0 are skipped; each remaining row issues its own update.
            if (scanData.mScanState != 0) {
                // The row is matched by mGalleryId, which buildImageInfoList fills from this same
                // local_media_table_id column.
                UpdateReqFactory.newUpdateReqBuilder(0, 34, "local_media_table_id = ? ")
                    .setWhareArgs(arrayOf(scanData.mGalleryId.toString()))
                    .setConvert(JobConvertAnimCallbackAdapter(versionModel, scanData, 2) as IConvert<Void, ContentValues>)
                    .build().exec()
            }
        }
    }

    /**
     * insert model scan data
     * @param scanData model scan data
     * @param versionModel version model
     */
    fun insertMultiModalScanData(scanData: MutableList<MultiModalImageInfo>?, versionModel: String) {
        // A null or empty list skips the insert entirely.
        if (scanData.isNullOrEmpty()) return
        // The whole list goes into the table through one bulk insert request.
        newBulkInsertBuilder(0, 34)
            .setConvert(JobConvertAnimCallbackAdapter(scanData, versionModel, 3) as IConvert<Void, Array<ContentValues>>)
            .build().exec()
    }

    /**
     * delete model scan data
     * @param localMediaTableIdList local media table id list
     */
    fun deleteMultiModalScanData(localMediaTableIdList: List<Long>?) {
        // The empty check guarantees at least one trailing comma exists for deleteCharAt below.
        if (localMediaTableIdList.isNullOrEmpty()) {
            GLog.d(TAG, "deleteMultiModalScanData, localMediaTableIds is empty!")
            return
        }
        try {
            // For ids [4, 9], this builds "local_media_table_id IN (4,9)" after the trailing comma
            // is removed.
            val whereClause = StringBuilder().apply {
                append("local_media_table_id IN (")
                for (id in localMediaTableIdList) {
                    append(id)
                    append(",")
                }
                deleteCharAt(this.length - 1)
                append(")")
            }
            val request = DeleteReq.Builder().setDaoType(0).setTableType(34)
                .setWhere(whereClause.toString()).build()
            DataAccess.getAccess().delete(request)
        } catch (throwable: Throwable) {
            GLog.e(TAG, "deleteMultiModalScanData, throwable = ${throwable.message}")
        }
    }

    /**
     * get media scan data by local media table ids
     * @param localMediaTableIds local media table ids
     * @return media scan data list
     */
    fun getScanDataByLocalMediaTableIds(localMediaTableIds: LongArray?): MutableList<MultiModalImageInfo> {
        // Null or empty input returns a new empty list without querying.
        if (localMediaTableIds == null || localMediaTableIds.isEmpty()) {
            GLog.d(TAG, "getScanDataByLocalMediaTableIds, localMediaTableIds is empty!")
            return mutableListOf()
        }

        // For [7], the loop gives "7,", and after the comma is trimmed the selection becomes
        // "local_media_table_id IN (7)".
        val builder = StringBuffer()
        for (id in localMediaTableIds) {
            builder.append(id)
            builder.append(",")
        }
        builder.deleteCharAt(builder.length - 1)
        val selection = "local_media_table_id IN ($builder)"
        return queryScanData(selection)
    }

    /**
     * 多模态模型扫描数据查询
     * @param selection sql where clause
     * @return scan result
     */
    fun queryScanData(selection: String): MutableList<MultiModalImageInfo> {
        // Rows come back newest first by datetaken, with ties broken by descending _id.
        val queryReq = AiUnitUtils.buildCursorQueryReq(
            QueryReq.Builder<Cursor>().setDaoType(0).setTableType(34)
                .setWhere(selection).setOrderBy("datetaken DESC, _id DESC")
        )
        (DataAccess.getAccess().query(queryReq) as Cursor?)?.use { cursor ->
            try {
                // Returning inside use closes the cursor before the list reaches the caller.
                return MultiModalImageInfo.buildImageInfoList(cursor)
            } catch (throwable: Throwable) {
                GLog.e(TAG, "getScanDataByLocalMediaTableIds, throwable = ${throwable.message}")
            }
        }
        // Reached when the query gives a null cursor or when conversion throws.
        return mutableListOf()
    }

}
