/*
 * Marks local media rows as deleted during media sync instead of removing them, except in a debug
 * force mode that deletes rows outright. The delete entry point queries the matching valid local
 * rows and keys them by lowercase path. It then sorts them into three sets: files held in the safe
 * box, files on a volume that is not mounted, and the rest. Each set goes to markInvalid with its
 * own invalid code, and the update counts for the mounted and unmounted sets are added to the
 * shared task statistics. The calls do database and volume work and are marked for a worker
 * thread.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync

import android.database.Cursor
import android.text.TextUtils
import android.util.Pair
import android.content.ContentValues
import androidx.annotation.WorkerThread
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.safebox.SafeBoxDBHelper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic
import java.util.Locale

/**
 * Every delete call on an instance adds to the counters of the one statistics object passed in
 * here.
 */
class DeleteProcessor(private val statisticData: MediaSyncActionStatistic.TaskStatisticData) {

    /**
     * Holds one queried row, filled from the columns in QUERY_COLUMNS.
     */
    class DeleteEntry {
        var mediaId: Long = 0
        var volumeName: String? = null
        var globalId: String? = null
        var path: String? = null
        var size: Long = 0
    }

    @WorkerThread
    fun delete(mediaIds: Set<Long>?) {
        // A null or empty set does nothing, so no query with an empty IN list is ever built.
        if (mediaIds.isNullOrEmpty()) {
            return
        }
        val whereString = DatabaseUtils.getExternalWhereIn("media_id", mediaIds)
        // No where args are passed because the IDs are written into the clause itself.
        delete(whereString, null)
    }

    @WorkerThread
    fun delete(whereString: String, orgWhereArgs: Array<String>?) {
        // In force mode the rows matching whereString are removed from the table directly, with no
        // safe box, volume or statistics handling. Failures are only logged.
        if (GProperty.DEBUG_MEDIA_SYNC_FORCE_MODE) {
            // 强制删除模式, 直接批量删除
            if (GProperty.DEBUG) {
                GLog.d(SYNC_TAG, "batchDelete delete, force mode")
            }

            try {
                val realCount = DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setWhere(whereString)
                    .build()
                    .exec()
                if (GProperty.DEBUG) {
                    GLog.d(SYNC_TAG, "batchDelete delete, force mode real count:$realCount")
                }
            } catch (e: Exception) {
                GLog.e(SYNC_TAG, "batchDelete delete, force mode, error:", e)
            }
            return
        }
        // Only rows that are still valid (invalid=0) and local are considered. The caller's clause
        // is wrapped in parentheses so an OR inside it cannot escape the surrounding AND.
        val whereClause = "invalid=0 and " + DatabaseUtils.getOnlyLocalWhere() + " and (" + whereString + ")"
        // 按小写路径收集待删除数据的信息
        val deleteEntryMap: MutableMap<String, DeleteEntry> = LinkedHashMap()
        try {
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(QUERY_COLUMNS)
                .setWhere(whereClause)
                .setWhereArgs(orgWhereArgs)
                .setConvert(CursorConvert())
                .build()
                .exec().use { cursor ->
                    if (cursor == null) {
                        GLog.e(TAG, "queryPrepareMarkDeleteInfo, cursor is null!")
                    } else {
                        val iciIdIndex = cursor.getColumnIndex("media_id")
                        val volumeNameIndex = cursor.getColumnIndex("volume_name")
                        val globalIdIndex = cursor.getColumnIndex("_global_id")
                        val originPathIndex = cursor.getColumnIndex("_data")
                        val originSizeIndex = cursor.getColumnIndex("_size")
                        while (cursor.moveToNext()) {
                            val path = cursor.getString(originPathIndex)
                            val pathLowerCase = path.lowercase(Locale.ROOT)
                            val deleteEntry = DeleteEntry()
                            deleteEntry.mediaId = cursor.getLong(iciIdIndex)
                            deleteEntry.volumeName = cursor.getString(volumeNameIndex)
                            deleteEntry.globalId = cursor.getString(globalIdIndex)
                            deleteEntry.path = cursor.getString(originPathIndex)
                            deleteEntry.size = cursor.getLong(originSizeIndex)
                            // Keys are lowercase paths, so rows whose paths differ only by case
                            // collapse into one entry and the later row wins: /DCIM/A.jpg followed
                            // by /dcim/a.jpg leaves only the second.
                            deleteEntryMap[pathLowerCase] = deleteEntry
                        }
                    }
                }
        } catch (throwable: Throwable) {
            // A failed query leaves the map empty or partly filled; an empty map ends the call
            // below with nothing marked.
            GLog.e(TAG, "queryPrepareMarkDeleteInfo, error:", throwable)
        }
        if (deleteEntryMap.isEmpty()) {
            GLog.w(TAG, "delete, deleteDatas is empty")
            return
        }
        val safeBoxDeleteMediaIdSet: MutableSet<Long> = LinkedHashSet()
        val unmountDeleteMediaIdSet: MutableSet<Long> = LinkedHashSet()
        val survivalShortDeleteMediaIdSet: MutableSet<Long> = LinkedHashSet()
        // 过滤保险箱下的文件
        val pairList = ArrayList<Pair<String?, Long>>(deleteEntryMap.size)
        for ((_, value) in deleteEntryMap) {
            pairList.add(Pair(value.path, value.size))
        }
        // The safe box lookup takes path and size pairs and returns the paths it holds. Each
        // returned path is lowercased the same way as the map keys so it matches regardless of
        // case.
        val safeBoxFileSet = SafeBoxDBHelper.queryExists(pairList)
        for (path in safeBoxFileSet) {
            val pathLowerCase = path.lowercase(Locale.ROOT)
            // Removing the entry keeps it out of the volume grouping below, so no file lands in
            // two sets.
            val deleteEntry = deleteEntryMap.remove(pathLowerCase)
            if (deleteEntry != null) {
                safeBoxDeleteMediaIdSet.add(deleteEntry.mediaId)
            } else {
                GLog.e(TAG, "group, safe file not match, filePath:" + PathMask.mask(path))
            }
        }
        // 过滤未安装的外接设备
        if (!deleteEntryMap.isEmpty()) {
            val isGoogleVersion = ApiDmManager.getCloudSyncDM().isGoogleChannel() == true
            for ((_, value) in deleteEntryMap) {
                // When isGoogleChannel returns true, rows with a non-empty _global_id are left out
                // of every set and so are not marked at all.
                if (isGoogleVersion && !TextUtils.isEmpty(value.globalId)) {
                    GLog.w(
                        TAG, "group, skill google cloud data, mediaId:" + value.mediaId +
                                ", metaDataId:" + value.globalId
                    )
                    continue
                }
                val volumeName = value.volumeName
                // An empty volume name counts as mounted. Only a named volume that reports
                // unmounted sends the row to the unmount set.
                if (!TextUtils.isEmpty(volumeName) && !OplusEnvironment.isVolumeMounted(volumeName)) {
                    unmountDeleteMediaIdSet.add(value.mediaId)
                } else {
                    survivalShortDeleteMediaIdSet.add(value.mediaId)
                }
            }
        }
        GLog.d(TAG) {
            "delete, group skipCount:" + deleteEntryMap.size +
                    ", safeBoxCount:" + safeBoxDeleteMediaIdSet.size +
                    ", survivalShortCount:" + survivalShortDeleteMediaIdSet.size +
                    ", unmountCount:" + unmountDeleteMediaIdSet.size
        }

        if (safeBoxDeleteMediaIdSet.isNotEmpty()) {
            // Safe box rows are marked with the security code but are not counted in the
            // statistics.
            markInvalid(INVALID_DELETE_SECURITY, safeBoxDeleteMediaIdSet)
        }
        if (survivalShortDeleteMediaIdSet.isNotEmpty()) {
            // The hit counter records how many IDs were chosen. The real count adds only the rows
            // markInvalid actually updated, which can be fewer once the trash and channel filters
            // apply.
            statisticData.mTaskDeleteHitMountedCount += survivalShortDeleteMediaIdSet.size
            statisticData.mTaskRealDeleteCount += markInvalid(
                INVALID_DELETE_MOUNTED,
                survivalShortDeleteMediaIdSet
            )
        }
        if (unmountDeleteMediaIdSet.isNotEmpty()) {
            statisticData.mTaskDeleteHitUnmountedCount += unmountDeleteMediaIdSet.size
            statisticData.mTaskRealDeleteCount += markInvalid(
                INVALID_DELETE_UNMOUNT,
                unmountDeleteMediaIdSet
            )
        }
    }

    /**
     * Sets invalid to the given code on rows whose media_id is in the collection and that are not
     * trashed, and returns the number of updated rows.
     */
    @WorkerThread
    private fun markInvalid(invalid: Int, mediaIdCollection: Collection<Long>): Int {
        val values = ContentValues().apply {
            put("invalid", invalid)
        }
        val whereClause = DatabaseUtils.getExternalWhereIn(
            "media_id", mediaIdCollection
        ) + " and " + DatabaseUtils.getFilterOutTrashedWhere(null)

        // With isGoogleChannel true, the mounted and unmounted codes also require the
        // getNoncloudDataWhere clause. The security code does not, so safe box rows are marked
        // either way.
        val whereClause2 = if (ApiDmManager.getCloudSyncDM().isGoogleChannel() == true) {
            if (invalid != INVALID_DELETE_SECURITY) {
                whereClause + " AND " + DatabaseUtils.getNoncloudDataWhere()
            } else {
                whereClause
            }
        } else {
            whereClause
        }
        return UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(0)
            .setConvert(ContentValuesConvert(values))
            .setWhere(whereClause2)
            .build()
            .exec()
            .toInt()
    }

    companion object {
        private const val TAG = "DeleteProcessor"
        private const val SYNC_TAG = "SyncHelper"

        /**
         * Values written to the invalid column; each of the three groups of rows gets its own
         * code.
         */
        private const val INVALID_DELETE_MOUNTED = 1
        private const val INVALID_DELETE_UNMOUNT = 2
        private const val INVALID_DELETE_SECURITY = 6

        /**
         * Columns read into DeleteEntry; the cursor looks up each one by name.
         */
        private val QUERY_COLUMNS = arrayOf(
            "media_id",
            "volume_name",
            "_global_id",
            "_data",
            "_size"
        )
    }
}
