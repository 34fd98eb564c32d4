/*
 * Reads every row of the sync album directory table, sorts the rows into groups that should share
 * one switch state, and writes that state back to any row in a group that differs. A row joins a
 * group either because its bucket paths overlap a group's paths or because the merge album allow
 * list maps it to the same album key. run drives the steps in order: query, group, per-group diff
 * against a reference entry, database update, and an optional tracking report. Diffs are made on
 * cloned entries, so the grouped entries keep the states they were read with.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album

import android.content.ContentValues
import android.database.Cursor

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty.DEBUG_CLOUD_ALBUM_SYNC
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

/**
 * 同步相册表数据纠错
 */
class SyncAlbumDirDataCorrector {
    companion object {
        const val TAG = "SyncAlbumDirDataCorrector"
    }

    /**
     * One row of the directory table; only switchState and dirModifyTime can change after
     * construction.
     */
    @VisibleForTesting
    class SyncAlbumDirEntry(
        val dirPath: String,
        val dirType: Int,
        var switchState: Int,
        var dirModifyTime: Long,
        val dirName: String = ""
    ) {
        /**
         * Splits dirPath with SyncAlbumConfigUtil.convertStrToArray and falls back to a
         * one-element list of dirPath when the split is empty, so the size is never below one.
         */
        val allBucketPaths: List<String>
            get() = SyncAlbumConfigUtil.convertStrToArray(dirPath).ifEmpty {
                arrayListOf(dirPath)
            }

        /**
         * Ignores the receiver and copies the argument field by field into a new entry, so setting
         * switchState on the result leaves the source entry unchanged.
         */
        fun getCloneObject(syncAlbumDirEntry: SyncAlbumDirEntry): SyncAlbumDirEntry {
            return SyncAlbumDirEntry(
                syncAlbumDirEntry.dirPath, syncAlbumDirEntry.dirType, syncAlbumDirEntry.switchState,
                syncAlbumDirEntry.dirModifyTime, syncAlbumDirEntry.dirName
            )
        }

        override fun toString(): String {
            val path = if (DEBUG_CLOUD_ALBUM_SYNC) dirPath else PathMask.mask(dirPath)
            val modifyTime = if (dirModifyTime == 0L) "0            " else dirModifyTime
            return "SyncAlbumDirEntry=[dirType=" + dirType + ",switchState=" + switchState +
                ",dirModifyTime=" + modifyTime + ",dirPath=" + path + "]"
        }
    }

    /**
     * A set of entries that must end up with the same switch state, together with the union of
     * their bucket paths.
     */
    @VisibleForTesting
    class SyncAlbumDirEntryGroup(syncAlbumDirEntryList: List<SyncAlbumDirEntry>) {
        /**
         * Union of allBucketPaths of every entry accepted by addEntry; isContain tests new entries
         * against it.
         */
        val bucketPathSet: MutableSet<String> = mutableSetOf()
        @VisibleForTesting
        val syncAlbumDirEntryList: MutableList<SyncAlbumDirEntry> = mutableListOf()
        init {
            syncAlbumDirEntryList.forEach {
                addEntry(it)
            }
        }

        @VisibleForTesting
        fun addEntry(syncAlbumDirEntry: SyncAlbumDirEntry): Boolean {
            // Duplicates are detected by exact dirPath string equality only; a rejected entry adds
            // nothing to bucketPathSet.
            if (syncAlbumDirEntryList.any { it.dirPath == syncAlbumDirEntry.dirPath }) {
                if (DEBUG_CLOUD_ALBUM_SYNC) {
                    GLog.d(
                        TAG, "addEntry, add failed, already contain entry=$syncAlbumDirEntry"
                    )
                }
                return false
            }

            if (DEBUG_CLOUD_ALBUM_SYNC) {
                GLog.d(TAG, "addEntry, add entry=$syncAlbumDirEntry")
            }

            bucketPathSet.addAll(syncAlbumDirEntry.allBucketPaths)
            syncAlbumDirEntryList.add(syncAlbumDirEntry)
            return true
        }

        /**
         * True when FilePathUtils.intersect finds at least one of the entry's bucket paths in the
         * group's union set.
         */
        fun isContain(syncAlbumDirEntry: SyncAlbumDirEntry): Boolean {
            val entryBucketPaths: List<String> = syncAlbumDirEntry.allBucketPaths
            val intersectElement: Collection<String> = FilePathUtils.intersect(bucketPathSet, entryBucketPaths)
            return intersectElement.isNotEmpty()
        }

        /**
         * 获取需要修正开关状态的条目
         *
         * @return 需要更新开关状态的条目
         */
        fun getNeedUpdateEntryList(): List<SyncAlbumDirEntry> {
            // With no reference entry the group yields nothing. For example, states 1, 0, 1 with a
            // reference state of 1 yield one clone whose state is set to 1. Its dirModifyTime is
            // not touched, so the row keeps its stored time when written.
            val referenceEntry = getReferenceEntry() ?: return emptyList()
            return syncAlbumDirEntryList.filter {
                it.switchState != referenceEntry.switchState
            }.map {
                it.getCloneObject(it)
            }.onEach { it.switchState = referenceEntry.switchState }
        }

        /**
         * 获取参考条目
         * 1. 优先取最新修改过的条目且比当前时间比要小，
         * 2. 如果所有条目都没被修改过取普通自建相册，没有取第一个
         *
         * @return 参考条目
         */
        @VisibleForTesting
        fun getReferenceEntry(): SyncAlbumDirEntry? {
            // This only checks whether any entry has a positive modify time; which entry is
            // returned does not matter.
            val modifyEntry = syncAlbumDirEntryList.find {
                it.dirModifyTime > 0L
            }
            if (modifyEntry == null) {
                // 如果所有条目都没被修改过，取普通自建相册为准
                val normalEntry = syncAlbumDirEntryList.find {
                    // Without any modify time, the first entry of type 1 or 2 wins; otherwise the
                    // first entry in list order is used, or null for an empty group.
                    it.dirType == 1 ||
                        it.dirType == 2
                }
                val firstEntry = normalEntry
                    ?: syncAlbumDirEntryList.firstOrNull()
                if (DEBUG_CLOUD_ALBUM_SYNC) {
                    GLog.d(TAG, "getReferenceEntry, no modify, referenceEntry=$firstEntry")
                }
                return firstEntry
            } else {
                // 取修改时间最晚且比当前时间早的条目
                val curTimeMillis = System.currentTimeMillis()
                // Entries timed after the current clock are excluded before taking the maximum.
                // For example, times 0, 500 and now+1000 give the entry at 500. If every time lies
                // in the future, the result is null and the group gets no updates.
                val lastModifyEntry = syncAlbumDirEntryList.filter {
                    it.dirModifyTime < curTimeMillis
                }.maxByOrNull {
                    it.dirModifyTime
                }
                if (DEBUG_CLOUD_ALBUM_SYNC) {
                    GLog.d(TAG, "getReferenceEntry, modify   , referenceEntry=$lastModifyEntry")
                }
                return lastModifyEntry
            }
        }
    }

    /**
     * Logs only when the debug flag is on.
     */
    private fun printGroupList(groupList: List<SyncAlbumDirEntryGroup>, entrance: String) {
        if (!DEBUG_CLOUD_ALBUM_SYNC) {
            return
        }
        GLog.d(TAG, "printGroupList, entrance=$entrance, group size=${groupList.size}")
        groupList.forEach {
            GLog.d(TAG, "printGroupList, entrance=$entrance, pathSet=${it.bucketPathSet}")
            it.syncAlbumDirEntryList.forEach { entry ->
                GLog.d(TAG, "printGroupList, entrance=$entrance, entry=$entry")
            }
        }
    }

    /**
     * Updates one row per entry, matched by dirPath, and returns the sum of the row counts
     * reported by updateDir. An exception on one entry is logged and skipped, so the remaining
     * entries are still written and the total counts only the successful ones.
     */
    private fun updateSyncAlbumDirEntries(needUpdateList: List<SyncAlbumDirEntry>): Int {
        var totalUpdateCount = 0
        for (entry in needUpdateList) {
            try {
                val values = ContentValues()
                values.put("_switch_state", entry.switchState)
                values.put("_modify_time", entry.dirModifyTime)
                values.put("_operation", 3)
                val selection: String =
                    "_dir_path" + " = ? "
                val count: Int = CloudSyncProviderUtils.updateDir(
                    values, selection, arrayOf(entry.dirPath)
                )
                totalUpdateCount += count
                GLog.d(TAG, "updateSyncAlbumDirEntry, updateEntry=$entry")
            } catch (throwable: Throwable) {
                GLog.d(TAG, "updateSyncAlbumDirEntry, updateDir failed! e=$throwable")
            }
        }

        return totalUpdateCount
    }

    /**
     * Queries all rows with no selection. A null cursor gives an empty list. An exception thrown
     * while reading returns the rows collected before it.
     */
    @VisibleForTesting
    fun getAllSyncAlbumDirEntry(): List<SyncAlbumDirEntry> {
        val allLocalEntryList: MutableList<SyncAlbumDirEntry> = mutableListOf()
        val queryProjection = arrayOf(
            "_dir_path",
            "_dir_type",
            "_modify_time",
            "_switch_state",
            "_dir_name"
        )
        try {
            val cursor: Cursor? = CloudSyncProviderUtils.queryDir(queryProjection, null, null, null)
            cursor?.use {
                val dirPathIndex = it.getColumnIndex("_dir_path")
                val dirTypeIndex = it.getColumnIndex("_dir_type")
                val modifyTimeIndex = it.getColumnIndex("_modify_time")
                val switchStateIndex = it.getColumnIndex("_switch_state")
                val dirNameIndex = it.getColumnIndex("_dir_name")
                while (it.moveToNext()) {
                    val dirPath: String = it.getString(dirPathIndex)
                    val dirType: Int = it.getInt(dirTypeIndex)
                    val switchState = it.getInt(switchStateIndex)
                    val modifyTime = it.getLong(modifyTimeIndex)
                    val dirName = it.getString(dirNameIndex)
                    allLocalEntryList.add(
                        SyncAlbumDirEntry(dirPath, dirType, switchState, modifyTime, dirName)
                    )
                }
            }
        } catch (throwable: Throwable) {
            GLog.e(TAG, "getAllSyncAlbumDirEntry, failed! e=", throwable)
        }
        return allLocalEntryList
    }

    @VisibleForTesting
    fun groupAllSyncAlbumDirEntry(allLocalEntryList: List<SyncAlbumDirEntry>): List<SyncAlbumDirEntryGroup> {
        GLog.d(TAG, "groupAllSyncAlbumDirEntry, start")
        // Entries are visited with the most bucket paths first, so multi-path entries open groups
        // before single-path entries try to join them.
        val groupList = mutableListOf<SyncAlbumDirEntryGroup>()
        // 按 bucketPaths 多少降序
        allLocalEntryList.sortedByDescending { it.allBucketPaths.size }.forEach { entry ->
            groupList.find { it.isContain(entry) }?.let {
                // The entry goes to the first group that shares a bucket path; addEntry still
                // drops it if that group already holds the same dirPath.
                it.addEntry(entry)
            } ?: let {
                // Only an unmatched entry with two or more bucket paths starts a group; an
                // unmatched single-path entry is left out of this pass.
                if (entry.allBucketPaths.size > 1) {
                    // 只添加 bucketPaths 个数大于1的条目
                    groupList.add(SyncAlbumDirEntryGroup(mutableListOf(entry)))
                }
            }
        }
        // A group that never gained a second entry has nothing to reconcile. For example, a lone
        // entry with paths a and b is removed here.
        groupList.removeIf {
            it.syncAlbumDirEntryList.size == 1
        }
        printGroupList(groupList, "groupMultiRecordConflict")
        GLog.d(TAG, "groupAllSyncAlbumDirEntry, after group multi, groupList=${groupList.size}")

        // 合并相册以合并相册表配置为准归类数据纠错
        val mergeAlbumMap = AlbumAllowListConfig.getInstance().getMergeAlbumBucketPathsMap()
        // Maps each configured album key to the entries whose dirPath FilePathUtils.isEquals
        // considers equal to one of that key's bucket paths. The set stores each entry once even
        // if several configured paths match it.
        val mergeAlbumEntryMap = HashMap<String, HashSet<SyncAlbumDirEntry>>()
        mergeAlbumMap.forEach { (key, value) ->
            value.forEach { bucketPath ->
                allLocalEntryList.forEach {
                    if (FilePathUtils.isEquals(it.dirPath, bucketPath)) {
                        mergeAlbumEntryMap.computeIfAbsent(key) {
                            hashSetOf()
                        }.add(it)
                        if (DEBUG_CLOUD_ALBUM_SYNC) {
                            GLog.d(
                                TAG, "convertBucketPathMapToSyncAlbumEntryMap, " +
                                    "albumKey=$key, entry=$it"
                            )
                        }
                    }
                }
            }
        }

        // Merge groups are appended without checking the groups from the first pass. An entry can
        // therefore sit in one group of each kind, and run then queues an update from each group,
        // applied in list order.
        GLog.d(TAG, "groupAllSyncAlbumDirEntry, mergeAlbumEntryMap=${mergeAlbumEntryMap.size}")

        // 移除小于2个的条目
        mergeAlbumEntryMap.filter { (_, syncAlbumEntryList) ->
            syncAlbumEntryList.size > 1
        }.onEach { (albumKey, syncAlbumEntryList) ->
            groupList.add(SyncAlbumDirEntryGroup(syncAlbumEntryList.toMutableList()))
            if (DEBUG_CLOUD_ALBUM_SYNC) {
                syncAlbumEntryList.forEach { entry ->
                    GLog.d(TAG, "groupMergeAlbum, albumKey=$albumKey, entry=$entry")
                }
            }
        }
        printGroupList(groupList, "groupMergeAlbum")
        GLog.d(TAG, "groupAllSyncAlbumDirEntry, group merge album, groupList=${groupList.size}")
        return groupList
    }

    /**
     * Returns the number of rows updated. Any throwable is logged and the count reached so far is
     * returned, which is 0 unless the update step finished.
     */
    fun run(requireTrack: Boolean): Int {
        var updateCount = 0
        try {
            val startTime = System.currentTimeMillis()
            val allLocalEntryList = getAllSyncAlbumDirEntry()
            val groupList = groupAllSyncAlbumDirEntry(allLocalEntryList)
            val needUpdateList = mutableListOf<SyncAlbumDirEntry>()
            val reportList = mutableListOf<CloudSyncTrackHelper.ReportEntry>()
            // Only groups that produced updates are reported. With requireTrack, getReferenceEntry
            // is called again to fill the report with the reference name, group size, state,
            // modify time and bucket path count.
            groupList.forEach {
                val modifyList = it.getNeedUpdateEntryList()
                if (modifyList.isNotEmpty()) {
                    needUpdateList.addAll(modifyList)
                    if (requireTrack) {
                        it.getReferenceEntry()?.let { referenceEntry ->
                            reportList.add(CloudSyncTrackHelper.ReportEntry(referenceEntry.dirName,
                                it.syncAlbumDirEntryList.size, referenceEntry.switchState,
                                referenceEntry.dirModifyTime, referenceEntry.allBucketPaths.size))
                        }
                    }
                }
            }
            // All groups are evaluated before any write, so grouping always works from the state
            // as first read.
            updateCount = updateSyncAlbumDirEntries(needUpdateList)
            if (reportList.isNotEmpty()) {
                CloudSyncTrackHelper.traceSyncAlbumDirConflictError(reportList)
            }
            GLog.d(
                TAG, "run, updateCount=$updateCount, costTime=" +
                    (System.currentTimeMillis() - startTime)
            )
        } catch (th: Throwable) {
            GLog.e(TAG, "run, failed! e=", th)
        }
        return updateCount
    }
}
