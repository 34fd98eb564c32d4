/*
 * Runs sync-related queries against the local gallery media table: counting pending downloads,
 * loading file metadata rows, and collecting `_global_id` values. getDownloadCount and
 * getLocalImageFiles go through the inherited query, while the two metadata-id methods build their
 * SQL with QueryBuilders and convert the column into a string list. getLocalImageFile only takes
 * the first row of getLocalImageFiles. Nothing is shared between calls except TAG, so the methods
 * can be called in any order.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.db

import android.os.SystemClock
import com.oplus.aiunit.vision.QueryBuilders
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.StringListConverter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.appendBracket
import com.oplus.gallery.framework.abilities.basecloudability.sync.BaseLocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

/**
 * 本地相册数据库中同步相关数据的查询
 *
 */
object LocalSyncDataVisitor : BaseLocalSyncDataVisitor {
    private const val TAG = "LocalSyncDataVisitor"

    /**
     * 获取本地数据库中图片的下载数量
     */
    @JvmStatic
    fun getDownloadCount(): Int {
        // Counts only rows that pass all four conditions: not trashed, `_operation` not 6,
        // `local_file_status` equal to 1, and a sync count under 5. In SQL, `NULL < 5` is not
        // true, so the OR IS NULL branch is what lets rows that were never counted through.
        val selection = StringBuilder().apply {
            append("is_trashed != 1").append(" AND ").append("_operation != 6")
            append(" AND ").append("local_file_status = 1")
            append(" AND ").appendBracket {
                append("_file_sync_count < 5")
                append(" OR ")
                append("_file_sync_count IS NULL")
            }
        }.toString()
        // Reads the single `count(*)` column of the first row; a null cursor or an empty result
        // falls through to 0.
        query(arrayOf("count(*)"), selection, null, null)?.use {
            if (it.moveToNext()) {
                return it.getInt(0)
            }
        }
        return 0
    }

    /**
     * 根据计算出的查询条件信息，获取数据库中的指定文件
     *
     * @param whereClause  [String]，查询条件占位 字段名称=? 或者 字段名称 in(?,?,?)
     * @param whereArgs [Array<out String>] 查询条件实际数据值
     *
     * @return [GFileMetaData]，返回查询的第一个结果，没有结果时为null
     */
    @JvmStatic
    fun getLocalImageFile(whereClause: String? = null, whereArgs: Array<out String>? = null): GFileMetaData? {
        // Loads every matching row with the default offset and limit, then keeps the first; it
        // returns null when the list is empty.
        return getLocalImageFiles(whereClause, whereArgs).firstOrNull()
    }

    /**
     * 根据计算出的查询条件信息，获取数据库中的指定文件
     *
     * @param selection  [String]，查询条件占位 字段名称=? 或者 字段名称 in(?,?,?)
     * @param selectionArgs [Array<out String>] 查询条件实际数据值
     * @param sortOrder [String?] 排序字段，为空时按_id排序
     *
     * @return [GFileMetaData]，返回查询的结果
     */
    @JvmStatic
    fun getLocalImageFiles(
        selection: String? = null,
        selectionArgs: Array<out String>? = null,
        sortOrder: String? = null,
        offset: Int = 0,
        limit: Int = -1
    ): List<GFileMetaData> {
        // Every query is limited to the primary volume and to valid data. A non-empty caller
        // selection is appended after AND without brackets, so a caller condition that uses OR
        // must bracket itself to stay under these base limits.
        val query =
            (DatabaseUtils.getPrimaryVolumeSelection() + " AND ${DatabaseUtils.getDataValidWhere()}").let { selectionOfDb ->
                if (!selection.isNullOrEmpty()) {
                    "$selectionOfDb AND $selection"
                } else {
                    selectionOfDb
                }
            }

        // A null or empty sortOrder falls back to `_id`; offset and limit are handed on unchanged.
        val limitOrder = DatabaseUtils.getOrderClauseWithLimit(
            if (sortOrder.isNullOrEmpty()) "_id" else sortOrder,
            offset,
            limit
        )
        // The `use` block closes the cursor; a null cursor gives null, which orEmpty turns into an
        // empty list.
        return query(
            GFileMetaData.PROJECTIONS_LOCAL_SYNC_DATA, query, selectionArgs,
            limitOrder
        )?.use {
            GFileMetaData.toListFromLocalDB(it)
        }.orEmpty()
    }

    /**
     * 获取本地文件对应的元数据id(_global_id)
     *
     */
    fun getMetadataIds(isTrashed: Boolean, localIds: List<Int>): List<String> {
        // Returning early also keeps an empty IN list out of the SQL.
        if (localIds.isEmpty()) {
            GLog.w(TAG, "getMetadataIds localIds is empty")
            return emptyList()
        }

        val start = SystemClock.elapsedRealtime()

        // 只保留除localIds外，再没有同一回收状态的有效文件引用的_global_id
        val selection = StringBuilder().apply {
            // Candidate rows are the given ids that are also cloud-only files.
            append("${DatabaseUtils.getExternalWhereIn("_id", localIds)} AND ${DatabaseUtils.getOnlyCloudWhere()}")
        }.toString()
        // The correlated subquery looks for any other valid row with the same `_global_id` and the
        // requested trash state whose id is not in localIds, and keeps the group only when none
        // exists. Example: localIds [1]; rows 1 and 2 share id g; with isTrashed false, g is
        // dropped if row 2 is untrashed and returned if row 2 is trashed.
        val having = StringBuilder().apply {
            append("(select _id from local_media where _global_id=metaDataId and is_trashed=")
            append(if (isTrashed) "1" else "0")
            append(" and ${DatabaseUtils.getDataValidWhere()}")
            append(" and ${DatabaseUtils.getExternalWhereNotIn("_id", localIds)} limit 1) is null")
        }.toString()
        // Grouping by `_global_id` returns each id once, even when several localIds share it.
        val metadataIds = QueryBuilders.newQueryBuilder(0, 2)
            .setProjection(arrayOf("_global_id as metaDataId"))
            .setWhere(selection)
            .setGroupBy("_global_id")
            .setHaving(having)
            .setConvert(
                StringListConverter(
                    "metaDataId"
                )
            )
            .build().exec() as List<String>

        GLog.d(TAG) {
            "getMetadataIds count:${metadataIds.size}, cost:${SystemClock.elapsedRealtime() - start}"
        }
        return metadataIds
    }

    /**
     * 获取回收站中云端文件的元数据id
     */
    fun getTrashedMetadataIds(): List<String> {
        // DISTINCT collapses rows that share an id, so each trashed cloud-only `_global_id`
        // appears once.
        val metadataIdList: List<String> = QueryBuilders.newQueryBuilder(0, 0)
            .setProjection(arrayOf("DISTINCT _global_id"))
            .setWhere("${DatabaseUtils.getOnlyTrashedWhere("local_media")} AND ${DatabaseUtils.getOnlyCloudWhere()}")
            .setConvert(
                StringListConverter(
                    "_global_id"
                )
            )
            .build().exec() as List<String>
        return metadataIdList
    }


}
