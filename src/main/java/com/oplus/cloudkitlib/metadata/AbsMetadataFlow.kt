/*
 * Runs metadata sync for one cloud data type. sync first pulls records from the cloud through
 * recovery, and runs backup only if that succeeds. Recovery re-feeds items that earlier failed to
 * back up, then fetches pages until there is no more data, a failure, or a stop. Backup prepares
 * local data, sends the normal items in batches of 500, blocks on a SyncLock until each callback
 * arrives, and hands each error code to a registered processor. The volatile stopAll flag is reset
 * by sync, set by stopSyncMetaData and checked between batches and pages; metadataBackupErrorMap
 * carries failed items from backup into the next recovery.
 */
package com.oplus.cloudkitlib.metadata

import android.content.Context
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.cloudkitlib.base.SyncLock
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.BackupDataResult.BackupError
import com.oplus.cloudkitlib.metadata.DirtyBackupData.BackupDataErrorType
import com.oplus.cloudkitlib.util.CloudDebugUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.basecloudability.base.SourceFlag
import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackManager
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import kotlin.random.Random

/**
 * @description 获得哪些要上云的数据，哪些要从云上删除
 */
abstract class AbsMetadataFlow<T : AbsMetaData<*>>(val context: Context, val syncAllow: ISyncAllow) :
    IMetaDataSync, IMetaDataListener<T> {
    // 停止同步标志，在其他流程中触发修改，有可能是其他线程，需要保证能读到最新值
    @Volatile
    var stopAll = false

    /**
     * tag is only used for logging, while module, zone and cloudDataType are passed together on
     * every apiClient start, stop and complete call.
     */
    abstract val tag: String
    abstract val zone: String
    abstract val module: String
    /**
     * Passed unchanged to both the recovery and the backup start calls; the default is 0.
     */
    open val recordTypeVersion: Int
        get() = 0
    //默认手动触发
    open val requestSource: CloudRecoveryRequestSource = CloudRecoveryRequestSource.MANUAL
    abstract val cloudDataType: CloudDataType
    /**
     * Reported to completeRecoveryMetaData after every recovery page that is saved successfully.
     */
    abstract fun getBackedUpMetadataTotalCount(): Long
    /**
     * PROCESS_TEST turns on per-record logging; the value also goes to CloudDebugUtil, whose
     * non-null result replaces the real cloud request.
     */
    abstract val envConfig: EnvConfig
    //metadataBackupErrorMap 由子类 实现所需初始化，包含父类对这部分数据的清空和回备份等处理
    abstract val metadataBackupErrorMap: Map<BackupDataErrorType, List<T>>
    /**
     * Keyed by BackupError and filled by addBackupErrorProcessor, where registering the same error
     * again replaces the earlier processor.
     */
    private val backupErrorProcessors: MutableMap<BackupError, IBackupErrorProcessor<T>> = LinkedHashMap()

    /**
     * 重置系统中心版本
     */
    open fun clearSysVersion() {
        OCloudSyncApi.apiClient.clearSysVersion(module, zone, cloudDataType)
    }

    /**
     * 到底要不要备份和触发业务相关，由这里去决定
     * 分批备份上云，并处理备份失败的数据
     * @return 返回SyncResult具有代表性,成功、stop或者中途限流等
     */
    override fun backup(source: Int): SyncResult {
        // If the first permission check fails, the method returns before onMetaDataBackupStart, so
        // neither the start nor the end hook runs.
        GLog.d(tag, "backup, start, source=${SourceFlag.getSourceDescription(source)}")
        var syncResult = syncAllow.onCheckAllowToSync(source);
        if (!syncResult.isSuccess) {
            return syncResult
        }

        // 备份开始
        onMetaDataBackupStart()
        //备份前先准备好需要备份的数据
        GallerySyncAgent.prepareBackupData(context, false) {
            // The lambda lets preparation ask whether sync is still allowed while it runs.
            syncAllow.onCheckAllowToSync(source).isSuccess
        }.also {
            // If preparation returns false, permission is checked again: on refusal the end hook
            // gets the refusal and backup stops; otherwise backup goes on with whatever was
            // prepared.
            if(!it) {
                syncResult = syncAllow.onCheckAllowToSync(source)
                if (!syncResult.isSuccess) {
                    onMetaDataBackupEnd(syncResult)
                    return syncResult   //准备未完成期间同步条件发生了变更
                }
            }
        }

        // 获取需要备份的数据，以及异常数据
        var isContainFailed = false
        val data = onGetBackupData()
        GLog.d(tag, "backup, backupData=${data}")
        // Items rejected before upload are merged into metadataBackupErrorMap. The cast requires
        // the subclass's map to be mutable at runtime, and recovery later feeds these items back.
        if (data.hasError()) {
            //异常列表
            @Suppress("UNCHECKED_CAST")
            (this.metadataBackupErrorMap as MutableMap<BackupDataErrorType, List<T>>).putAll(data.errorMap)
            isContainFailed = true
        }
        val normalBackupList = data.normalList
        //无数据备份
        if (normalBackupList.isEmpty()) {
            GLog.d(tag, "backup, normalBackupList is empty, return")
            // A source carrying flag 32, the same value postMetadataSync is given, is treated as a
            // retry.
            checkIfNeedPostMetaDataSync(isContainFailed,
                SourceFlag.match(source, 32))
            onMetaDataBackupEnd(syncResult)
            return syncResult
        }

        // The list is handed to BatchProcess with a batch size of 500. Each batch returns an empty
        // list, so results pass back only through the captured syncResult and isContainFailed.
        object : BatchProcess<T>(normalBackupList, 500) {
            override fun processOneBatch(items: List<T>): List<T> {
                // stopAll is read at the start of every batch; stop() ends the remaining batches
                // and leaves syncResult at the previous batch's value.
                if (stopAll) {
                    GLog.d(tag, "backup, processOneBatch, stopAll")
                    stop()
                    return emptyList()
                }
                GLog.d(tag, "backup, processOneBatch items.size=${items.size}")
                var syncResult2: SyncResult? = startBackupMetaData(source, items)
                // 服务端返回的备份结果
                val backupDataResult = syncResult2!!.backupDataResult as? BackupDataResult<T>
                if (backupDataResult != null) {
                    GLog.d(tag, "backup: backupResult=${backupDataResult}")
                    onMetaDataBatchBackupServerResult(backupDataResult.successList)

                    // 记录异常信息
                    if (backupDataResult.errors.isNotEmpty()) {
                        isContainFailed = true
                    }

                    // 处理异常数据
                    val remainUnprocessedError = processBackupFailed(backupDataResult,
                        SourceFlag.match(source, 32))
                    GLog.d(tag, "backup, remainUnprocessedError=${remainUnprocessedError}")

                    // A batch the server answered counts as a success with code 0 even if some
                    // items failed; failures show only through trackMetadataBackupErrorCode and
                    // isContainFailed.
                    syncResult2 = SyncResult(true, 0)
                    if (backupDataResult.errors.isNotEmpty()) {
                        // 取第一个错误来更新同步结果（如果多个，后面的忽略）
                        val trackResultCode = backupDataResult.errors.keys.first()
                        syncResult2!!.trackMetadataBackupErrorCode = trackResultCode
                        GLog.d(tag, "processOneBatch, trackResultCode=${syncResult2!!.trackMetadataBackupErrorCode}")
                    }
                } else {
                    // A batch without a server response ends all further batches, and its result
                    // becomes the value backup returns.
                    stop()
                    val error: CloudKitError? = syncResult2!!.error
                    if (error != null) {
                        onMetaDataBatchBackupError(error)
                    } else {
                        GLog.e(tag, "backup timeout!")
                    }
                }
                // Overwritten on every batch, so backup returns the result of the last batch that
                // ran.
                syncResult = syncResult2
                return emptyList()
            }
        }.process()


        // Runs after all batches, whether they finished, stopped or failed.
        checkIfNeedPostMetaDataSync(isContainFailed,
            SourceFlag.match(source, 32))
        onMetaDataBackupEnd(syncResult)
        GLog.d(tag, "backup, end, syncResult=${syncResult}")
        return syncResult
    }

    /**
     * 存在备份失败的数据且不是重试触发的同步时，再提交一次元数据同步
     * @param isContainFailed 是否存在应该备份的，但没有备份成功的
     * @param isRetry 是否为重试触发的同步
     */
    fun checkIfNeedPostMetaDataSync(isContainFailed: Boolean, isRetry: Boolean) {
        GLog.d(tag, "checkIfNeedPostMetaDataSync, isContainFailed=$isContainFailed, isRetry=$isRetry")
        // A retry-triggered sync that still has failures posts nothing, so retries cannot chain
        // without end.
        if (isContainFailed && !isRetry) {
            postMetadataSync(32)
        }
    }

    /**
     * The default does nothing; subclasses decide how the follow-up sync with flag 32 is
     * scheduled.
     */
    open fun postMetadataSync(metaDataRegisterSync: Int) {
    }

    fun addBackupErrorProcessor(error: BackupError, backupErrorProcessor: IBackupErrorProcessor<T>) {
        backupErrorProcessors[error] = backupErrorProcessor
    }

    /**
     * @param backupDataResult
     * @return boolean, 是否存在未处理成功的异常
     */
    private fun processBackupFailed(backupDataResult: BackupDataResult<T>, isRetry: Boolean): Boolean {
        // <DEBUG>
        if (GProperty.DEBUG_CLOUD_ERROR_PROCESS) {
            // Debug-only tracking with a random count and no real failed items.
            CloudSyncTrackHelper.trackBackupError(module, false, BackupError.NEED_FETCH.code, Random.nextInt(), false, 6)
        }
        // </DEBUG>
        var remainUnprocessedError = false
        // Every error code is tracked. A code that matches no BackupError, or has no registered
        // processor, is marked as unprocessed.
        backupDataResult.errors.forEach { (key, value) ->
            // 错误类型
            val error: BackupError? = BackupError.values().firstOrNull { it.code == key }
            val readableError = error?.toString() ?: "UNKNOWN($key)"
            GLog.d(tag, "processBackupFailed, error=${readableError}, size=${value.size}")

            // Stays false when no processor runs, so tracking reports the code as not handled.
            var processResult = ProcessResult(false)
            var hasErrorProcessor = false
            // 是否有该类型错误的处理器
            if (error != null) {
                val iBackupErrorProcessor = backupErrorProcessors[error]
                if (iBackupErrorProcessor != null) {
                    processResult = iBackupErrorProcessor.processError(value)
                    if (!processResult.isSuccess) {
                        remainUnprocessedError = true
                    }
                    hasErrorProcessor = true
                }
            }
            if (!hasErrorProcessor) {
                GLog.w(tag, "processBackupFailed, no errorProcessor for this error")
                remainUnprocessedError = true
            }

            // 处理错误的数埋
            CloudSyncTrackHelper.trackBackupError(module, isRetry, key, value.size, processResult.isSuccess, processResult.failReason)
            // 统计处理脏数据
            SyncLinkTrackManager.saveCountForStage("cmdbc", value.size)
        }
        // The caller only logs this value and does not change its result because of it.
        return remainUnprocessedError
    }

    /**
     * 从云端恢复元数据
     */
    override fun recovery(source: Int): SyncResult {
        // 恢复开始
        GLog.d(tag, "recovery, start source=${SourceFlag.getSourceDescription(source)}")
        // The permission result goes to onTriggerResult before anything else, even when sync is
        // refused.
        val onCheckAllowToSync = syncAllow.onCheckAllowToSync(source)
        onTriggerResult(onCheckAllowToSync)
        if (!onCheckAllowToSync.isSuccess) {
            return onCheckAllowToSync
        }

        onMetaDataRecoveryStart()
        // 处理失败的要先处理
        val reBackupDatas = onMetadataErrorProcess(this.metadataBackupErrorMap)
        if (reBackupDatas.isNotEmpty()) {
            onMetaDataBatchRecoverySuccess(reBackupDatas, false, 0, 0)
        }
        (this.metadataBackupErrorMap as MutableMap<*, *>).clear()
        // 分页拉取，直到没有更多数据
        var sourceCopy = source
        var pullAllAndSave: SyncResult
        // Permission is checked again before every page; a refusal becomes the loop's result and
        // ends it at the break below.
        do {
            pullAllAndSave = syncAllow.onCheckAllowToSync(sourceCopy)
            if (pullAllAndSave.isSuccess) {
                // Only a null result from CloudDebugUtil leads to a real cloud request.
                var recoveryResult: SyncResult? = CloudDebugUtil.recoveryMetaData(envConfig, this)
                if (recoveryResult == null) {
                    // Each page gets its own SyncLock; both callbacks release it, and the loop
                    // waits up to 180000 ms for that.
                    val lock = SyncLock()
                    val callback = object : ICloudRecoveryMetaData {
                        override fun onError(cloudDataType: CloudDataType, error: CloudKitError) {
                            onMetaDataBatchRecoveryError(error)
                            lock.notifyFinish(SyncResult(error))
                        }

                        override fun onSuccess(
                            cloudDataType: CloudDataType,
                            cloudMetaDataRecords: List<CloudMetaDataRecord>,
                            hasMoreData: Boolean,
                            totalCount: Long,
                            remainCount: Long
                        ) {
                            if (EnvConfig.PROCESS_TEST == envConfig) {
                                for (record in cloudMetaDataRecords) {
                                    GLog.d(tag, "[startRecoveryMetaData] onSuccess $record")
                                }
                            }
                            // Any exception while converting or saving becomes SyncResult(false,
                            // 1), which releases the waiting thread right away instead of leaving
                            // it until the timeout.
                            runCatching {
                                // Records that onMetaDataConvert maps to null are dropped without
                                // notice.
                                val metaDataList = cloudMetaDataRecords.mapNotNull { onMetaDataConvert(it) }
                                onMetaDataBatchRecoverySuccess(metaDataList, hasMoreData, totalCount, remainCount)
                                OCloudSyncApi.apiClient.completeRecoveryMetaData(module, zone, true,
                                    cloudDataType, getBackedUpMetadataTotalCount())
                                // resultCode 2 表示还有更多数据需要拉取
                                lock.notifyFinish(if (hasMoreData) SyncResult(true, 2) else SyncResult(true, 0))
                            }.onFailure {
                                GLog.e(tag, "[startRecoveryMetaData] onSuccess error during process ", it)
                                lock.notifyFinish(SyncResult(false, 1))
                            }
                        }
                    }
                    if (SourceFlag.match(sourceCopy, 1)) {
                        OCloudSyncApi.apiClient.startFullRecoveryMetaData(module, zone, requestSource,
                            cloudDataType, recordTypeVersion, callback)
                    } else {
                        OCloudSyncApi.apiClient.startRecoveryMetaData(module, zone, requestSource,
                            cloudDataType, recordTypeVersion, callback)
                    }
                    recoveryResult = lock.waitReturn(180000L)
                }
                pullAllAndSave = recoveryResult
            }
            if (EnvConfig.PROCESS_TEST == envConfig) {
                GLog.d(tag, "recovery startRecoveryMetaData result ${pullAllAndSave.isSuccess}")
            }
            // Fetching continues only on success with code 2. For example, (true, 0) ends the
            // loop, while (true, 2) fetches the next page unless stopAll is set.
            if (!pullAllAndSave.isSuccess || pullAllAndSave.resultCode != 2) {
                break
            }
            if (SourceFlag.match(source, 1)) {
                sourceCopy = 0
            }
        } while (!stopAll) //外部停止条件导致终止

        // The end hook and the caller both receive the result of the last page, or the refusal.
        onMetaDataRecoveryEnd(pullAllAndSave)
        GLog.d(tag, "recovery, end")
        return pullAllAndSave
    }

    open fun onTriggerResult(result: SyncResult) {
    }

    override fun stopSyncMetaData(source: Int?) {
        // Set before the client stop calls, so a backup or recovery loop that is running ends at
        // its next check even if the stop request has no effect.
        stopAll = true
        if (source == null) {
            OCloudSyncApi.apiClient.stopRecoveryMetaData(module, zone, cloudDataType)
            OCloudSyncApi.apiClient.stopBackupMetaData(module, zone, cloudDataType)
        } else {
            // With a given source, 2 and that source are passed as extra arguments to both stop
            // calls.
            OCloudSyncApi.apiClient.stopRecoveryMetaData(
                module, zone, cloudDataType,
                2, source
            )
            OCloudSyncApi.apiClient.stopBackupMetaData(
                module, zone, cloudDataType,
                2, source
            )
        }
    }

    /**
     * 触发同步
     */
    override fun sync(source: Int): SyncResult {
        GLog.d(tag, "sync source=$source")
        val syncCloudStart = System.currentTimeMillis()
        // Reset here so an earlier stopSyncMetaData does not block this sync.
        stopAll = false
        val recovery = recovery(source)
        // Backup runs only when recovery succeeded; otherwise the recovery result is returned.
        val result: SyncResult = if (recovery.isSuccess) {
            backup(source)
        } else {
            recovery
        }
        //同步、拉取结束后的埋点
        CloudSyncTrackHelper.trackAlbumMetadataInvalid(context)
        GLog.d(tag, "sync recovery_backup cloud sync cost time=${System.currentTimeMillis() - syncCloudStart}")
        return result
    }

    private fun startBackupMetaData(source: Int, backupData: List<T>): SyncResult? {
        // An empty batch returns success without checking permission or calling the cloud.
        if (backupData.isEmpty()) {
            return SyncResult(true, 0) // 空数据直接返回成功
        }
        val allowResult = syncAllow.onCheckAllowToSync(source)
        if (!allowResult.isSuccess) {
            return allowResult
        }
        if (EnvConfig.PROCESS_TEST == envConfig) {
            for (t in backupData) {
                GLog.d(tag, "startBackupMetaData $t")
            }
        }
        val lock: SyncLock = SyncLock()
        var syncResult: SyncResult? =
            CloudDebugUtil.backupMetaData(envConfig, backupData, this@AbsMetadataFlow)
        if (syncResult == null) {
            // The debug property is in seconds, so 3 means a 3000 ms sleep before each batch
            // request.
            val delay: Long = GProperty.DEBUG_GALLERY_CLOUD_SYNC_DELAY_BACKUP * 1000
            if (delay > 0) {
                GLog.d(tag, "startBackupMetaData: delay=$delay")
                Thread.sleep(delay)
            }

            // The request source is always DATA_CHANGE, whatever source the caller passed.
            OCloudSyncApi.apiClient.startBackupMetaData(module, zone,
                CloudBackupRequestSource.DATA_CHANGE, cloudDataType, recordTypeVersion, backupData,
                object :
                    ICloudBackupMetaData {
                    override fun onError(cloudDataType: CloudDataType, error: CloudKitError) {
                        if (EnvConfig.PROCESS_TEST == envConfig) {
                            GLog.d(tag, "onError $error")
                        }
                        lock.notifyFinish(SyncResult(error))
                    }

                    override fun onSuccess(
                        cloudDataType: CloudDataType,
                        successData: List<CloudBackupResponseRecord>, errorData: List<CloudBackupResponseError>
                    ) {
                        if (EnvConfig.PROCESS_TEST == envConfig) {
                            for (cloudBackupResponseRecord in successData) {
                                GLog.d(tag, "backup successData $cloudBackupResponseRecord")
                            }
                            for (cloudBackupResponseError in errorData) {
                                GLog.d(tag, "backup errorData $cloudBackupResponseError")
                            }
                        }
                        // The sent items are packed with the server's success and error lists, and
                        // backup reads this BackupDataResult back for each batch.
                        lock.notifyFinish(SyncResult(BackupDataResult(backupData,
                            successData, errorData)))
                    }
                })

            // Blocks for up to 180000 ms. Any result without a BackupDataResult makes the batch
            // loop stop.
            syncResult = lock.waitReturn(180000L)
        }
        return syncResult
    }
}
