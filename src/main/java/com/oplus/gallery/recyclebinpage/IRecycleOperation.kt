/*
 * Declares the recycle-bin operations (move to bin, delete from bin, restore) and supplies shared
 * helpers for them. The companion builds the SQL filter for expired bin entries and removes or
 * invalidates matching records, depending on whether they are local-only. It also prepares a
 * MediaStore query bundle that matches only trashed rows with given ids.
 */
package com.oplus.gallery.recyclebinpage

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore.MediaColumns
import android.text.format.DateUtils
import android.util.Log

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.bracket

interface IRecycleOperation {

    /**
     * 将图库文件移动到回收站
     */
    fun deleteFilesToRecycle(context: Context, mediaItems: List<RecycleOperationEntry>): IntArray

    /**
     * 删除回收站中的文件
     */
    fun deleteRecycledFiles(context: Context, mediaList: List<RecycleOperationEntry>, isNeedAddCompliance: Boolean): ArrayList<String>

    /**
     * 将回收站的数据还原
     */
    fun restoreRecycledFiles(context: Context, mediaList: List<RecycleOperationEntry>): HashMap<String, Long>

    companion object {
        private const val TAG = "IRecycleOperation"

        /**
         * 构建自动删除回收站过期数据的 where 语句
         * @return Where String
         */
        fun getAutoExpiredDeleteWhere(): String {
            val currentTimeMillis = System.currentTimeMillis()
            // A 30-day window is 2,592,000,000 ms, so local items expire once date_recycled is
            // older than now minus that value.
            val localMaxExpiredTime = currentTimeMillis - DateUtils.DAY_IN_MILLIS * 30
            // 如果是gms，云端最大过期时间是本地保存时间的两倍，否则等于本地
            val isGoogle = ApiDmManager.getCloudSyncDM().isGoogleChannel()
            // Comparing with true treats a null channel answer as non-Google; Google channels give
            // cloud items 60 days, others the same 30 days as local.
            val cloudMaxExpiredTime = if (true == isGoogle) currentTimeMillis - DateUtils.DAY_IN_MILLIS * 30 * 2
            else localMaxExpiredTime

            // Result shape: (local-flagged or .mediaTrash paths past the local cutoff, OR
            // cloud-flagged past the cloud cutoff) AND (trashed local_media rows with valid data,
            // OR invalid = 5).
            return StringBuilder()
                .append("(")
                //处于local标识的过期媒体
                .append(bracket(StringBuilder("date_recycled < ").append(localMaxExpiredTime).append(" AND ")
                    .append(bracket(DatabaseUtils.getOnlyLocalWhere() + " OR _data LIKE \"%.mediaTrash%\""))
                    .toString()
                ))
                .append(" OR ")
                //处于cloud标识的过期媒体
                .append(bracket(StringBuilder("date_recycled < ").append(cloudMaxExpiredTime).append(" AND ")
                    .append(DatabaseUtils.getOnlyCloudWhere())
                    .toString()
                ))
                .append(") AND ")
                .append("((" + DatabaseUtils.getOnlyTrashedWhere("local_media") + " AND " + DatabaseUtils.getDataValidWhere() + ") OR invalid = 5)")
                .toString()
        }

        @JvmStatic
        fun deleteOrUpdateRecord(whereClause : String, whareArgs : Array<String>? = null, methodTag: String?, isLocal: Boolean = false) : Int {
            // With isLocal the caller's where clause is deleted as given, with no cloud/non-cloud
            // split.
            if (isLocal) {
                val delCnt = DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setWhere(whereClause)
                    .setWhereArgs(whareArgs)
                    .build().exec()
                GLog.d(
                    TAG,
                    Log.DEBUG
                ) { "deleteOrUpdateRecord delCnt = $delCnt, method = $methodTag" }
                return delCnt
            }

            var resultCnt = 0

            // Cloud-flagged rows are not deleted but marked invalid = 1; the same whereArgs are
            // passed to both requests.
            val updateCount = UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setConvert(ContentValuesConvert(ContentValues().apply { put("invalid", 1) }))
                .setWhere("$whereClause AND ${DatabaseUtils.getOnlyCloudWhere()}")
                .setWhareArgs(whareArgs)
                .build().exec()
            // Only positive counts are added, so a negative result from either request does not
            // lower the total; e.g. 2 updated and 3 deleted returns 5.
            if (updateCount > 0) {
                resultCnt += updateCount
            }

            val delCnt = DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setWhere("$whereClause AND ${DatabaseUtils.getNoncloudDataWhere()}")
                .setWhereArgs(whareArgs)
                .build().exec()
            if (delCnt > 0) {
                resultCnt += delCnt
            }

            GLog.d(
                TAG,
                Log.DEBUG
            ) { "deleteOrUpdateRecord delCnt=$delCnt updateCnt=$updateCount method=$methodTag" }
            return resultCnt
        }

        /**
         * 根据传入MediaId集合获取查询参数的Bundle
         */
        fun getIsTrashedBundleByMediaIdList(mediaList: ArrayList<String>): Bundle {
            val queryBundle = Bundle()
            // One placeholder per id in an IN selection, with the ids as its arguments.
            val idSelection = DatabaseUtils.getWhereQueryIn(MediaColumns._ID, mediaList.size)
            val queryArgs = DatabaseUtils.getWhereArgs(mediaList)

            queryBundle.apply {
                // MATCH_ONLY makes MediaStore return only trashed items, which a plain query
                // excludes.
                putInt(android.provider.MediaStore.QUERY_ARG_MATCH_TRASHED, android.provider.MediaStore.MATCH_ONLY)//关键参数
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, idSelection)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, queryArgs)
            }

            return queryBundle
        }
    }
}
