/*
 * Applies recycle-bin changes from cloud sync to local media and local sync records. It moves
 * files into the recycle bin, restores them, deletes recycled files and deletes files that are not
 * recycled. Incremental sync builds its work lists from cloud and local pairs, while full sync
 * reads them from CloudSyncFileUtils. Both paths run the same steps in the order recycle, restore,
 * delete recycled, delete others, then flush the deletion trace once. Each recycle-bin step sends
 * its paths in pages of BATCH_COUNT_TRANSACTION and writes local records only for the paths it
 * counts as done.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils

import android.content.ContentValues
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isLocalFileExist
import android.content.Context
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.db.MediaStoreDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.jvm.JvmStatic

/**
 * 云同步中回收站相关的文件操作：移入回收站、移出回收站、删除回收站数据，以及删除不在回收站的数据
 */
object CloudSyncFileOperation {
    private const val TAG = "CloudSyncFileOperation"
    private const val BATCH_COUNT_TRANSACTION = 100

    /**
     * Incremental path. Each updateMap pair is sorted into the recycle or restore map by comparing
     * the recycle flag of the cloud copy with that of the local copy. deleteData is split by each
     * item's own recycle flag. Both maps are keyed by the cloud copy's mOriginalData, so when two
     * pairs share a path only the last one is kept.
     */
    @JvmStatic
    internal fun syncOperationFromCloud(context: Context, updateMap: Map<ImageFile, ImageFile>,
                                        deleteData: List<ImageFile>) {
        val startTime = System.currentTimeMillis()
        val recycleMap = mutableMapOf<String, ImageFile>()
        val restoreMap = mutableMapOf<String, ImageFile>()
        val deleteRecycledList = mutableListOf<ImageFile>()
        val deleteOtherList = mutableListOf<ImageFile>()
        // updateMap中key是云端数据，value是本地数据
        for ((cloudData, localData) in updateMap) {
            // 只处理本地数据存在的情况
            if (!localData.isLocalFileExist()) {
                // Pairs with no local file go into neither map.
                continue
            }

            // 本地数据是否在回收站
            val isRecycleFlag = localData.isRecycle()
            // If the cloud copy is recycled and the local one is not, the file is recycled. If the
            // local copy is recycled and the cloud one is not, the file is restored. If both sides
            // are in the same state, nothing is done.
            if (cloudData.isRecycle() && !isRecycleFlag) {
                // 需要进行移入回收站
                recycleMap[cloudData.mOriginalData] = cloudData
            } else if (!cloudData.isRecycle() && isRecycleFlag) {
                // 需要进行移出回收站
                restoreMap[cloudData.mOriginalData] = cloudData
            }
        }

        // 回收站中的数据与其他数据分开处理
        for (data in deleteData) {
            if (data.isRecycle()) {
                deleteRecycledList.add(data)
            } else {
                deleteOtherList.add(data)
            }
        }

        // 移入/移出/删除 回收站的三种情况
        recycleFiles(context, recycleMap, BATCH_COUNT_TRANSACTION)
        // These steps run in a fixed order, and the trace flush comes after all of them, so it
        // commits the requests that every step submitted.
        restoreRecycledFiles(context, restoreMap, BATCH_COUNT_TRANSACTION)
        deleteRecycledFiles(context, deleteRecycledList, BATCH_COUNT_TRANSACTION)
        // 删除不在回收站的数据
        MediaStoreDataVisitor.syncDownloadDelete(context, deleteOtherList)
        // flush 文件删除追踪的提交
        CloudFileDeletionTrace.getInstance(context).flush()

        GLog.d(TAG, "[syncRecycleOperation], increment sync cost time=" + (System.currentTimeMillis() - startTime))
    }

    /**
     * 全量同步进行的文件操作
     */
    @JvmStatic
    fun syncOperationIfNeed(context: Context) {
        // Full-sync path. Downloads whose sync records were deleted are cancelled first, before
        // CloudSyncFileUtils builds the recycle, restore, delete and reset lists that the steps
        // below use.
        val startTime = System.currentTimeMillis()
        // 同步前提前取消下载中但同步记录已删除的任务
        CloudSyncFileUtils.cancelDownloadingFilesIfDeleted(context)
        val needToSyncOperationFile = CloudSyncFileUtils.getNeedToSyncOperationFile()

        // 移入回收站的操作
        recycleFiles(context, needToSyncOperationFile.mRecycleMap, BATCH_COUNT_TRANSACTION)

        // 移出回收站的操作
        restoreRecycledFiles(context, needToSyncOperationFile.mRestoreMap, BATCH_COUNT_TRANSACTION)

        // 删除回收站的操作
        deleteRecycledFiles(context, needToSyncOperationFile.mDeleteRecycleList, BATCH_COUNT_TRANSACTION)

        // 删除不在回收站的数据
        val deleteList = needToSyncOperationFile.mDeleteList
        MediaStoreDataVisitor.syncDownloadDelete(context, deleteList)

        // 将记录的 _operation 恢复为 0
        val updateOperationNoneList = needToSyncOperationFile.mUpdateOperationNoneList

        // One ContentValues holding _operation = 0 is reused for every row, and each row is
        // matched by its mLocalId.
        val values = ContentValues()
        values.put("_operation", 0)
        for (file in updateOperationNoneList) {
            LocalSyncDataVisitor.updateById(values, file.mLocalId)
        }

        // flush 文件删除追踪的提交
        CloudFileDeletionTrace.getInstance(context).flush()

        GLog.d(TAG, "[syncRecycleOperation], full sync cost time=" + (System.currentTimeMillis() - startTime))
    }

    /**
     * 将 pageItems 中不在 successList 里的数据加入 failList
     */
    @JvmStatic
    private fun addMissingPaths(successList: List<String>?, pageItems: List<String>, failList: MutableList<String>) {
        // successList holds the paths the recycle call reported as done. A list as long as the
        // page is taken as full success, with no check of each path. A null or empty list also
        // returns without adding anything. Otherwise, for a page [a, b, c] with success [a, c],
        // only b is added to failList.
        if (successList.isNullOrEmpty() || successList.size == pageItems.size) {
            return
        }
        for (path in pageItems) {
            if (!successList.contains(path)) {
                failList.add(path)
            }
        }
    }

    /**
     * 移入回收站，对成功的数据更新本地记录：
     * 写入 makeUpdateGalleryRecycleValues 的字段，并且
     * 1. "_operation" 置为 0
     * 2. "_file_download_status" 置为 2
     */
    @JvmStatic
    private fun recycleFiles(context: Context, recycleNeedUpdateMap: Map<String, ImageFile>?, batchCount: Int) {
        // Paths come from the map keys. Each page goes to recycleByData, and its result is checked
        // against the page through addMissingPaths.
        if (recycleNeedUpdateMap == null || recycleNeedUpdateMap.isEmpty()) {
            return
        }
        val failOriginData: MutableList<String> = ArrayList()
        val oriDataList = recycleNeedUpdateMap.keys.toList()
        var page = 0
        try {
            GLog.d(TAG, "[syncRecycleOperationRecycle] recycle size=" + oriDataList.size)
            var batchCountTransaction = 0
            var tempOriginDataList = BatchProcess.getPageItems(oriDataList, page, batchCount)
            while (tempOriginDataList.isNotEmpty()) {
                batchCountTransaction += tempOriginDataList.size
                val resultMap = ApiDmManager.getRecycleBinDM()
                    .recycleByData(tempOriginDataList, CloudSyncStatusManager.getInstance().cloudPackageName)
                addMissingPaths(resultMap, tempOriginDataList, failOriginData)
                page++
                tempOriginDataList = BatchProcess.getPageItems(oriDataList, page, batchCount)
            }
            GLog.d(TAG, "[syncRecycleOperationRecycle] refactor_db_batch " +
                    "count=" + batchCountTransaction + "  success=" +
                    (batchCountTransaction == oriDataList.size))
        } catch (e: Throwable) {
            GLog.e(TAG, "[syncRecycleOperationRecycle] Exception=$e")
            // page still points at the page that threw, so that page and every later path count as
            // failed. With 250 paths and a throw on page 1, drop(100) marks the last 150.
            failOriginData.addAll(oriDataList.drop(page * batchCount))
        }

        // Records are matched by the value's mOriginalData, not by the map key. The trace request
        // below covers every path passed in, whether it was recycled or failed.
        for (data in oriDataList) {
            if (failOriginData.contains(data)) {
                continue
            }
            val localFile = recycleNeedUpdateMap[data] ?: continue
            val updateExif = localFile.makeUpdateGalleryRecycleValues()
            updateExif.put("_operation", 0)
            updateExif.put("_file_download_status", 2)
            val update = LocalSyncDataVisitor.updateByOriginalData(updateExif, localFile.mOriginalData)
            GLog.d(TAG, "[updateAfterRecycle] update $update")
        }
        // 提交文件删除追踪
        CloudFileDeletionTrace.getInstance(context).submitTraceRequest(
            oriDataList, "RecycleInsert", "RecoveryRecycle", true)
    }

    /**
     * 移出回收站，对返回了新 media_id 的数据更新本地记录：
     * 1. "_operation" 置为 0
     * 2. "_file_download_status" 置为 2
     * 3. "media_id" 置为新的 media_id
     */
    @JvmStatic
    private fun restoreRecycledFiles(context: Context, restoreNeedUpdateMap: Map<String, ImageFile>?, batchCount: Int) {
        // Success is known only from the map that restoreByData returns, which maps each path to
        // its new media id.
        if (restoreNeedUpdateMap == null || restoreNeedUpdateMap.isEmpty()) {
            return
        }

        val failOriginData: MutableList<String> = ArrayList()
        val oriDataList = restoreNeedUpdateMap.keys.toList()
        GLog.d(TAG, "[syncRecycleOperationRestore] restore size=" + oriDataList.size)
        // New media ids are collected from every page. On an exception, the ids gathered from
        // pages before the throw are still applied in the loop below.
        var resultMap: MutableMap<String, Long> = mutableMapOf()
        try {
            var batchCountTransaction = 0
            var page = 0
            var tempOriginDataList = BatchProcess.getPageItems(oriDataList, page, batchCount)
            while (tempOriginDataList.isNotEmpty()) {
                batchCountTransaction += tempOriginDataList.size
                val innerMap = ApiDmManager.getRecycleBinDM().restoreByData(
                    ContextGetter.context, tempOriginDataList, CloudSyncStatusManager.getInstance().cloudPackageName)
                if (innerMap != null && innerMap.isNotEmpty()) {
                    resultMap.putAll(innerMap)
                }
                page++
                tempOriginDataList = BatchProcess.getPageItems(oriDataList, page, batchCount)
            }
            GLog.d(TAG) { "[syncRecycleOperationRestore] refactor_db_batch count=" +
                    "$batchCountTransaction success=${batchCountTransaction == oriDataList.size}" }
        } catch (e: Throwable) {
            GLog.e(TAG, "[syncRecycleOperationRestore] Exception=$e")
        }

        for (data in restoreNeedUpdateMap.values) {
            // The lookup uses the value's mOriginalData, so it must equal the key that was sent to
            // restoreByData. A path with no id leaves its record unchanged.
            val newMediaId = resultMap[data.mOriginalData]
            if (newMediaId != null) {
                val updateExif = ContentValues()
                updateExif.put("_operation", 0)
                updateExif.put("_file_download_status", 2)
                updateExif.put("media_id", newMediaId)
                val update = LocalSyncDataVisitor.updateByOriginalData(updateExif, data.mOriginalData)
                GLog.d(TAG, "[updateAfterRestore] update $update")
            } else {
                failOriginData.add(data.mOriginalData)
            }
        }
        // 提交文件删除追踪
        CloudFileDeletionTrace.getInstance(context).submitTraceRequest(
            oriDataList, "RecycleDelete", "RecoveryRestore", true)
    }

    /**
     * 删除回收站中的数据，除本地文件仍存在且删除失败的数据外，删除对应的本地记录
     */
    @JvmStatic
    private fun deleteRecycledFiles(context: Context, deleteNeedUpdateList: List<ImageFile>?, batchCount: Int) {
        // Each page goes to deleteRecycledByData. A null return adds no failures for that page.
        if (deleteNeedUpdateList == null || deleteNeedUpdateList.isEmpty()) {
            return
        }

        val failOriginData: MutableList<String> = ArrayList()
        val successDeleteItems: MutableList<ImageFile> = ArrayList()
        var page = 0
        try {
            GLog.d(TAG, "[syncRecycleOperationDelete] delete size=" + deleteNeedUpdateList.size)
            val oriDataList: MutableList<String> = ArrayList(deleteNeedUpdateList.size)
            for (imageFile in deleteNeedUpdateList) {
                oriDataList.add(imageFile.mOriginalData)
            }
            val deleteOriData = oriDataList.toList()
            var batchCountTransaction = 0
            var tempOriginDataList = BatchProcess.getPageItems(deleteOriData, page, batchCount)
            while (tempOriginDataList.isNotEmpty()) {
                batchCountTransaction += tempOriginDataList.size
                val fails = ApiDmManager.getRecycleBinDM()
                    .deleteRecycledByData(tempOriginDataList, CloudSyncStatusManager.getInstance().cloudPackageName)
                // The returned list holds the paths that failed for this page.
                fails?.let { failOriginData.addAll(it) }
                page++
                tempOriginDataList = BatchProcess.getPageItems(deleteOriData, page, batchCount)
            }
            GLog.d(TAG, "[syncRecycleOperationDelete] refactor_db_batch count=" +
                    batchCountTransaction + " success=" +
                    (batchCountTransaction == deleteOriData.size))
        } catch (e: Throwable) {
            GLog.e(TAG, "[syncRecycleOperationDelete] Exception=$e")
            // As in recycleFiles, the page that threw and every later path count as failed.
            failOriginData.addAll(deleteNeedUpdateList.drop(page * batchCount).map { it.mOriginalData })
        }
        for (data in deleteNeedUpdateList) {
            // A record is kept only when its file is still on the device and its delete failed. A
            // failed path whose local file is already gone still has its record removed.
            if (!(data.isLocalFileExist() && failOriginData.contains(data.mOriginalData))) {
                successDeleteItems.add(data)
            }
        }
        LocalSyncDataVisitor.batchDeleteByImageFiles(successDeleteItems)
        // 提交文件删除追踪
        CloudFileDeletionTrace.getInstance(context).submitTraceRequestByImage(
            deleteNeedUpdateList, "RecycleDelete", "RecoveryDelete", true)
    }
}
