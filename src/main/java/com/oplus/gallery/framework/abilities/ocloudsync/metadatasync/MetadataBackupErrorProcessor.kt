/*
 * Resolves metadata records whose cloud backup failed, sorting them by error type and then
 * repairing the local sync state for each one. process() runs four steps in a fixed order. First,
 * the NEED_FETCH records are moved into the two lists that hold invalid versions. Next, the cloud
 * is queried by record id and each record is placed in one of the update-version, delete-local or
 * re-upload lists. Last, those lists are applied to the local database and files. All steps share
 * the private lists of one instance, so each instance handles a single error map.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadatasync

import android.content.ContentValues
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.aiunit.vision.MultiListenerAdapter
import com.oplus.cloudkitlib.base.SyncLock
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.DirtyBackupData
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileMetaData
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import java.io.File

/**
 * 上云备份结果处理器
 *
 * 示例调用：
 *
 * ```kotlin
 * // 创建处理器并执行解决方案
 * val processor = MetadataBackupErrorProcessor(errorMap)
 * val resultList = processor.process()
 * ```
 */
class MetadataBackupErrorProcessor(
    errorMap: Map<DirtyBackupData.BackupDataErrorType, MutableList<MediaFileMetaData>>
) {

    /**
     * Filled only by the fetch steps; each entry carries the cloud's sysVersion, which
     * executeSolution writes into local rows that match its record id.
     */
    private val needUpdateSysVersionList = mutableListOf<MediaFileMetaData>()
    /**
     * Receives records that the cloud marks with sysStatus 1, records the cloud did not return and
     * every DELETE_NO_SYS_RECORD_ID record.
     */
    private val needDeleteLocalDataList = mutableListOf<MediaFileMetaData>()
    /**
     * Records from the update path whose ids the cloud did not return; their file ids are cleared
     * in executeSolution.
     */
    private val needReUploadFileDataList = mutableListOf<MediaFileMetaData>()
    /**
     * Nothing in this class adds to this list, yet process() returns it.
     */
    private val needRecoveryDataList = mutableListOf<MediaFileMetaData>()
    /**
     * The elvis operator returns the caller's own list when the key is present, so the later
     * addAll calls also change the lists inside errorMap.
     */
    private val updateInvalidSysVersionDataList =
        errorMap[DirtyBackupData.BackupDataErrorType.UPDATE_NO_SYS_VERSION] ?: mutableListOf()
    private val deleteNoSysRecordDataList =
        errorMap[DirtyBackupData.BackupDataErrorType.DELETE_NO_SYS_RECORD_ID] ?: mutableListOf()
    private val deleteInvalidSysVersionDataList =
        errorMap[DirtyBackupData.BackupDataErrorType.DELETE_NO_SYS_VERSION] ?: mutableListOf()
    /**
     * Read only by classifyMixOperationData, which copies its entries into the two invalid-version
     * lists by operation value.
     */
    private val cloudErrorNeedFetchDataList =
        errorMap[DirtyBackupData.BackupDataErrorType.NEED_FETCH] ?: mutableListOf()

    /**
     * Only batchGetMetadataByRecordId builds this, and it always passes three non-null lists; the
     * nullable types are never used here.
     */
    data class FetchResult(
        var successList: MutableList<MediaFileMetaData>?,
        var failedList: MutableList<String>?,
        var notFetchList: MutableList<String>?,
    ) {
        override fun toString(): String {
            return "FetchResult[successList=${successList?.size},failedList=${failedList?.size}," +
                "notFetchList=${notFetchList?.size}]"
        }
    }

    /**
     * 处理上云备份脏数据
     */
    fun process(): MutableList<MediaFileMetaData> {
        // Catching Throwable keeps any failure inside; steps that already ran keep their effects,
        // and the caller still gets the list.
        try {
            // The classify steps must run before executeSolution, because they are the only place
            // its three working lists get filled.
            classifyMixOperationData()
            classifyDeleteInvalidSysVersion()
            classifyResolutionForUpdate()
            executeSolution()
        } catch (e: Throwable) {
            GLog.e(TAG, "process, error=", e)
        }
        return needRecoveryDataList
    }

    /**
     * 按操作类型将需要查询云端的数据归入对应的版本号无效列表
     */
    private fun classifyMixOperationData() {
        // Nothing to reclassify; the later steps then work only on the lists that came from
        // errorMap.
        if (cloudErrorNeedFetchDataList.isEmpty()) return
        GLog.d(TAG, "classifyMixOperationData, cloudErrorNeedFetchDataList=${cloudErrorNeedFetchDataList.size}")
        // Records with operation 3 are added to the update-invalid list, and records with
        // operation 2 or 6 to the delete-invalid list; any other operation value is left in
        // neither.
        val deleteMixedData = cloudErrorNeedFetchDataList.filter {
            it.operation == 3
        }
        updateInvalidSysVersionDataList.addAll(deleteMixedData)
        val updateMixedData = cloudErrorNeedFetchDataList.filter {
            it.operation == 2
                || it.operation == 6
        }
        deleteInvalidSysVersionDataList.addAll(updateMixedData)
        GLog.d(TAG,
            "classifyMixOperationData, after classify, updateInvalidSysVersionDataList=" +
                "${updateInvalidSysVersionDataList.size}, deleteInvalidSysVersionDataList=" +
                "${deleteInvalidSysVersionDataList.size}"
        )
    }

    /**
     * 查询云端记录，根据云端状态决定更新本地版本号或删除本地数据
     */
    private fun classifyDeleteInvalidSysVersion() {
        // When this list is empty no fetch happens, but the DELETE_NO_SYS_RECORD_ID records at the
        // end are still queued for deletion.
        if (deleteInvalidSysVersionDataList.isNotEmpty()) {
            // Records with a null sysRecordId are not queried, so no fetch result can route them
            // anywhere.
            val needFetchRecordIds = mutableListOf<String>().apply {
                deleteInvalidSysVersionDataList.forEach {
                    it.sysRecordId?.let { recordId ->
                        this.add(recordId)
                    }
                }
            }
            // Returns null only for an empty id list; in that case this whole branch is skipped.
            val fetchResult = batchGetMetadataByRecordId(needFetchRecordIds)
            fetchResult?.let {
                GLog.d(TAG,"classifyDeleteInvalidSysVersion, fetchResult=$it")
                // 云端状态为1的，删除本地数据
                val cloudDeletedData = fetchResult.successList?.filter { data ->
                    data.sysStatus == 1
                }
                // The two filters split successList on sysStatus == 1, so each fetched record
                // lands in exactly one of the delete or update lists.
                if (!cloudDeletedData.isNullOrEmpty()) {
                    needDeleteLocalDataList += cloudDeletedData
                }
                // 其余查询到的，重新更新本地版本号
                val needUpdateVersionData = fetchResult.successList?.filter { data ->
                    data.sysStatus != 1
                }
                if (!needUpdateVersionData.isNullOrEmpty()) {
                    needUpdateSysVersionList += needUpdateVersionData
                }
                // 云端查询不到的，删除本地数据
                fetchResult.failedList?.let { recordIds ->
                    val needDeleteData = recordIds.matchDataByRecordIds(deleteInvalidSysVersionDataList)
                    if (needDeleteData.isNotEmpty()) {
                        needDeleteLocalDataList += needDeleteData
                    }
                }
            }
        }
        // 没有云端记录id的数据，删除本地数据
        needDeleteLocalDataList += deleteNoSysRecordDataList
    }

    /**
     * 查询云端记录，查询到的更新本地版本号，查询不到的重新上传文件
     */
    private fun classifyResolutionForUpdate() {
        // Unlike the delete path, every fetched record, whatever its status, goes to
        // needUpdateSysVersionList, and ids that were not found go to re-upload.
        if (updateInvalidSysVersionDataList.isNotEmpty()) {
            val needFetchRecordIds = mutableListOf<String>().apply {
                updateInvalidSysVersionDataList.forEach {
                    it.sysRecordId?.let { recordId ->
                        this.add(recordId)
                    }
                }
            }
            // Ids still in notFetchList, from a batch that failed, are ignored here and end up in
            // none of the lists.
            val fetchResult = batchGetMetadataByRecordId(needFetchRecordIds)
            fetchResult?.let {
                GLog.d(TAG,"classifyResolutionForUpdate, fetchResult=$it")
                fetchResult.successList?.let { successList ->
                    needUpdateSysVersionList += successList
                }
                // 查询不到的，需要重新上传文件
                fetchResult.failedList?.let { recordIds ->
                    val needDeleteData = recordIds.matchDataByRecordIds(updateInvalidSysVersionDataList)
                    if (needDeleteData.isNotEmpty()) {
                        needReUploadFileDataList += needDeleteData
                    }
                }
            }
        }
    }

    /**
     * Applies the lists in this order: version updates, then local deletions, then the re-upload
     * reset.
     */
    private fun executeSolution() {
        var printLog = ""
        if (needUpdateSysVersionList.isNotEmpty()) {
            printLog = "$printLog, needUpdateSysVersionList=${needUpdateSysVersionList.size}"
        }
        if (needDeleteLocalDataList.isNotEmpty()) {
            printLog = "$printLog, needDeleteLocalDataList=${needDeleteLocalDataList.size}"
        }
        if (needReUploadFileDataList.isNotEmpty()) {
            printLog = "$printLog, needReUploadFileDataList=${needReUploadFileDataList.size}"
        }
        if (needRecoveryDataList.isNotEmpty()) {
            printLog = "$printLog, needRecoveryDataList=${needRecoveryDataList.size}"
        }
        GLog.d(TAG, "executeSolution$printLog")
        // 更新正常文件的云端记录版本号
        needUpdateSysVersionList.forEach {
            // Rows are matched on _global_id against the cloud record id; an update count below 1
            // is only logged, with no retry.
            val values = ContentValues().apply {
                put("_sys_version", it.sysVersion)
            }
            val update = BaseProviderUtils.update(
                0,
                2,
                values,
                "_global_id = ? ",
                arrayOf(it.sysRecordId.toString())
            )
            if (update < 1) {
                GLog.d(TAG, "updateSysVersion, failed, " +
                    "data=${PathMask.mask(it.customFields?.filePath)}" +
                    ", recordId=${it.sysRecordId}"
                )
            }
        }
        // Records without a filePath are skipped entirely.
        needDeleteLocalDataList.forEach { data ->
            data.customFields?.filePath?.let { filePath ->
                if (isFileExist(filePath)) {
                    // 本地文件存在，清空云同步字段值
                    val where = "_id = " + data.itemId
                    // The file still exists on disk, so only the cloud columns of row _id are
                    // cleared and the row is kept.
                    CloudSyncProviderUtils.clearCloudColumnsValue(where, null)
                    GLog.d(TAG, "deleteLocalData, delete type clearCloudColumnsValue, " +
                        "file=${PathMask.mask(data.customFields?.filePath)}"
                    )
                } else {
                    // 本地文件不存在，删除本地数据
                    val result = data.itemId?.toInt()?.let { LocalSyncDataVisitor.deleteById(it) }
                    // result is null when itemId is null or cannot be read by toInt(), and in that
                    // case no delete runs.
                    GLog.d(TAG, "deleteLocalData, delete type deleteById, " +
                        "=${PathMask.mask(data.customFields?.filePath)}" +
                        ", result=$result"
                    )
                }
            }
        }
        // 重新上传文件场景，需要清除文件id
        if (needReUploadFileDataList.isNotEmpty()) {
            // The track call below records how many record ids the cloud could not find, using the
            // size of this re-upload list.
            GallerySyncAgent.cleanFileId(needReUploadFileDataList, true)
            // 记录获取不到云端数据记录的个数
            CloudSyncTrackHelper.saveInvalidSysRecordId(
                0, "", needReUploadFileDataList.size
            )
            GLog.d(TAG, "resetCloudColumnsForReUploadFile, size=${needReUploadFileDataList.size}")
        }
    }

    /**
     * Maps the ids the cloud did not return back to their records. For example, ids ["a","c"]
     * against records a, b and c give the records for a and c, in the order of the ids.
     */
    private fun MutableList<String>.matchDataByRecordIds(
        dirtyData: MutableList<MediaFileMetaData>
    ): List<MediaFileMetaData> {
        // Records are keyed by sysRecordId, so if two records share an id the later one wins, and
        // only that one is returned. The initial capacity is at least 16.
        val recordIdDataMap = LinkedHashMap<String?, MediaFileMetaData>(dirtyData.size.coerceAtLeast(16)).apply {
            dirtyData.forEach {
                this[it.sysRecordId] = it
            }
        }
        return this.mapNotNull {
            recordIdDataMap[it]
        }
    }

    /**
     * Queries the cloud for the given ids in batches, using BatchProcess with a batch size of 100,
     * and sorts the ids into found, not returned and never fetched.
     */
    private fun batchGetMetadataByRecordId(recordIds: List<String>): FetchResult? {
        GLog.d(TAG, "batchGetMetadataByRecordId, recordIds size=${recordIds.size}")
        if (recordIds.isEmpty()) return null
        val successList = mutableListOf<MediaFileMetaData>()
        val failedList = mutableListOf<String>()
        // Starts with every id; an id is removed only when its batch got a successful response.
        val notFetchList = recordIds.toMutableList()
        val process = object : BatchProcess<String>(recordIds, 100) {
            override fun processOneBatch(items: List<String>): List<String> {
                // An empty batch counts as a success with no data and makes no cloud call.
                val syncResult = if (items.isEmpty()) {
                    SyncResult(true, 0)
                } else {
                    // The listener adapter is given the lock, and waitReturn blocks this thread
                    // until the lock returns a result or the 180000 limit runs out.
                    val syncLock = SyncLock()
                    OCloudSyncApi.apiClient.getMetaDataList(
                        "albumMetadata", "albumMetadata",
                        CloudDataType.PRIVATE, items, MultiListenerAdapter(syncLock, 0)
                    )
                    syncLock.waitReturn(180000L)
                }
                val dataList = syncResult.recoveryDataResult?.successList
                GLog.d(TAG, "batchGetMetadataByRecordId, processOneBatch, " +
                    "process=${items.size}" +
                    ",isSuccess=${syncResult.isSuccess}" +
                    ",success=${dataList?.size}"
                )
                // stop() halts the remaining batches; the ids in this batch and in any later batch
                // stay in notFetchList.
                if (!syncResult.isSuccess) {
                    GLog.d(TAG, "batchGetMetadataByRecordId, processOneBatch, failed")
                    stop()
                    // 这批先不从notFetchList中删掉
                    return emptyList()
                }
                // Only returned items that are MediaFileMetaData are kept; any other type is
                // dropped from successList.
                val result = syncResult.recoveryDataResult?.successList?.mapNotNull {
                    if (it is MediaFileMetaData) {
                        return@mapNotNull it
                    }
                    return@mapNotNull null
                }
                result?.let {
                    successList.addAll(it)
                }
                // 本批中云端没有返回的记录id计为查询失败
                dataList?.map {
                    it.sysRecordId
                }?.let {
                    // An id in this batch with no matching record in the response counts as
                    // failed. When the response has no success list at all, nothing is marked
                    // failed, yet the ids still leave notFetchList.
                    failedList.addAll(items.subtract(it.toSet()))
                }
                // Every processOneBatch path returns an empty list; results pass through the lists
                // captured from the outer function instead.
                notFetchList.removeAll(items)
                return emptyList()
            }
        }
        process.process()
        // Runs after process() returns, so the three lists hold the results of every batch that
        // ran.
        val syncFetchResult = FetchResult(successList, failedList, notFetchList)
        GLog.d(TAG, "batchGetMetadataByRecordId, return fetchResult=$syncFetchResult")
        return syncFetchResult
    }

    /**
     * Looks only at the path on disk and does not check the database.
     */
    private fun isFileExist(localPath: String): Boolean = File(localPath).exists()

    companion object {
        private const val TAG = "MetadataBackupErrorProcessor"
    }
}
