/*
 * Connects gallery media metadata to a generic private-zone sync flow by overriding the hooks its
 * base class calls during backup and recovery. Backup takes dirty records from GallerySyncAgent.
 * Each batch result and each start or end event is forwarded back to the agent, and stage times,
 * counts and results are recorded in SyncLinkTrackManager. Backup errors go to the processors
 * registered in init, keyed by BackupError. Recovery converts each cloud record through
 * onMetaDataConvert and keeps the remaining count in recoveryDataResult until the recovery ends.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.Context

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.BackupDataResult.BackupError
import com.oplus.cloudkitlib.metadata.DirtyBackupData
import com.oplus.cloudkitlib.metadata.DirtyBackupData.BackupDataErrorType
import com.oplus.cloudkitlib.metadata.IBackupErrorProcessor
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.PrivateMetadataFlow
import com.oplus.cloudkitlib.metadata.ProcessResult
import com.oplus.cloudkitlib.metadata.RecoveryDataResult
import com.oplus.cloudkitlib.metadata.SyncHandler
import com.oplus.cloudkitlib.util.CloudDebugUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileMetaData
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataBackupErrorProcessor
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackManager
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudSyncFileOperation

/**
 * [MediaFlow] 是一个负责媒体文件同步流程的类，处理备份和恢复操作中的各种情况以及进度跟踪。
 *
 * @param context 上下文对象，用于访问应用相关资源与服务。
 * @param metadataSyncAllow 同步允许接口，确定是否允许同步操作。
 * @param metaDataSyncHandler 处理元数据同步逻辑的接口实现。
 */
class MediaFlow(
    context: Context,
    metadataSyncAllow: ISyncAllow,
    metaDataSyncHandler: SyncHandler,
) : PrivateMetadataFlow<MediaFileMetaData>(
    context,
    metadataSyncAllow,
    metaDataSyncHandler,
) {
    override val tag: String = "MediaFlow"

    override val zone: String = "albumMetadata"

    override val module: String = "albumMetadata"

    override val cloudDataType: CloudDataType = CloudDataType.PRIVATE

    /**
     * Filled by the NEED_FETCH processor, which creates the list for that key on first use and
     * then appends to it; nothing in this class clears it, so entries pile up across calls.
     */
    override val metadataBackupErrorMap =
        mutableMapOf<BackupDataErrorType, MutableList<MediaFileMetaData>>()

    /**
     * Picked once, when the object is built, from GallerySyncManager.TEST_ENABLE.
     */
    override val envConfig = if (GallerySyncManager.TEST_ENABLE) {
        EnvConfig.PROCESS_TEST
    } else {
        EnvConfig.RELEASE
    }

    /**
     * Public progress holder: recoveryRemainCount is overwritten after each recovery batch and set
     * back to 0 when recovery ends, whether it succeeded or not.
     */
    val recoveryDataResult = RecoveryDataResult<MediaFileMetaData>()

    init {
        addBackupErrorProcessor(
            BackupError.NEED_FETCH,
            object : IBackupErrorProcessor<MediaFileMetaData> {
                // The ProcessResult wraps the Boolean from addAll, which is true only when the
                // list changed, so an empty errorDataList gives false.
                override fun processError(errorDataList: List<MediaFileMetaData>): ProcessResult {
                    return ProcessResult(
                        metadataBackupErrorMap.computeIfAbsent(BackupDataErrorType.NEED_FETCH) {
                            mutableListOf()
                        }.addAll(
                            errorDataList,
                        ),
                    )
                }
            },
        )

        // A single instance serves both FILE_UPLOAD_EXPIRED and FILE_UPLOAD_NOT_MATCH. It passes
        // false to cleanFileId, while resetMetadata passes true.
        val expiredDataProcessor = object : IBackupErrorProcessor<MediaFileMetaData> {
            override fun processError(errorDataList: List<MediaFileMetaData>): ProcessResult {
                return GallerySyncAgent.cleanFileId(errorDataList, false)
            }
        }
        addBackupErrorProcessor(BackupError.FILE_UPLOAD_EXPIRED, expiredDataProcessor)
        addBackupErrorProcessor(BackupError.FILE_UPLOAD_NOT_MATCH, expiredDataProcessor)
    }

    override fun getBackedUpMetadataTotalCount(): Long {
        return GallerySyncAgent.getBackedUpMetadataTotalCount().toLong()
    }

    fun getMediaMetadataCount(): Long? {
        // CTA requests are enabled on the shared client before the server count query.
        OCloudSyncApi.apiClient.setEnableCtaRequest(true)
        var metaDataServerCount = OCloudSyncApi.apiClient.getMetaDataServerCount(
            module,
            zone,
            recordTypeVersion,
        )
        GLog.d(tag, "getMediaMetadataCount getMetaDataServerCount=$metaDataServerCount")
        // A response that arrived but carries a business error other than SUCCESS is dropped. For
        // example, a failing bizErrorCode gives null, while a success with count 120 gives 120.
        if (metaDataServerCount != null) {
            val cloudBizError =
                CloudBizError.getByCode(metaDataServerCount.error.bizErrorCode)
            if (cloudBizError != CloudBizError.SUCCESS) {
                metaDataServerCount = null
            }
        }
        // A negative count such as -1 also becomes null, so callers get null both for failure and
        // for an invalid count.
        return metaDataServerCount?.metadataServerCount?.takeIf { it >= 0 }
    }

    override fun hasDirtyData(): Boolean {
        return GallerySyncAgent.hasDirtyData()
    }

    override fun onGetBackupData(): DirtyBackupData<MediaFileMetaData> {
        return GallerySyncAgent.getAllDirtyMetadata()
    }

    /**
     * The stage key "mfmbcst" must match the one in onMetaDataBackupEnd, which closes the same
     * timing stage.
     */
    override fun onMetaDataBackupStart() {
        SyncLinkTrackManager.saveStartTimeForStage(
            "mfmbcst",
        )
        GallerySyncAgent.onMetadataBackupStart()
        GLog.d(tag, "onMetaDataBackupStart")
    }

    override fun onMetaDataBackupEnd(result: SyncResult) {
        GLog.d(tag, "onMetaDataBackupEnd isSuccess=${result.isSuccess}")

        // 媒体元数据备份结束
        GallerySyncAgent.onMetadataBackupEnd()
        CloudDebugUtil.trackAlbumMetadataInvalidIfTestMode(context)
        // The debug check runs before the result is tracked. The tracked code prefers
        // trackMetadataBackupErrorCode and falls back to resultCode only when that is null.
        CloudDebugUtil.checkDebugResult(CloudDebugUtil.DebugStage.MEDIA_FILE_BACKUP, result)
        // 记录元数据备份结果
        SyncLinkTrackManager.saveStageResult(
            "smfb",
            result.trackMetadataBackupErrorCode
                ?: result.resultCode,
        )
        // Runs on failure too, so every started backup stage is closed.
        SyncLinkTrackManager.saveEndTimeForStage(
            "mfmbcst",
        )
    }

    override fun onMetaDataBatchBackupError(error: CloudKitError) {
        GLog.d(tag, "onMetaDataBackupError $error")
    }

    override fun onMetaDataBatchBackupServerResult(successList: List<MediaFileMetaData>) {
        GLog.d(
            tag,
            "onMetaDataBatchBackupServerResult successList:${successList.size}",
        )
        // Successful server records are passed on with the flag false; setOperationUpdate sends
        // its list through the same agent call with true.
        GallerySyncAgent.onMetadataBackupProcess(successList, false)
        SyncLinkTrackManager.saveCountForStage(
            "cmdbc",
            successList.size,
        )
    }

    override fun onMetaDataBatchRecoverySuccess(
        successList: List<MediaFileMetaData>,
        hasMoreData: Boolean,
        totalCount: Long,
        remainCount: Long,
    ) {
        GLog.d(
            tag,
            "onMetaDataRecoverySuccess onSuccess. count=${successList.size}" +
                ", hasMoreData=$hasMoreData" +
                ", totalCount=$totalCount" +
                ", remainCount$remainCount",
        )
        // remainCount is narrowed from Long to Int, so values beyond the Int range wrap.
        recoveryDataResult.recoveryRemainCount = remainCount.toInt()
        GallerySyncAgent.onMetadataRecoveryProcess(successList)

        SyncLinkTrackManager.saveCountForStage(
            "cmdrc",
            successList.size,
        )
    }

    override fun onMetaDataBatchRecoveryError(error: CloudKitError) {
        GLog.d(tag, "onMetaDataRecoveryError $error")
    }

    override fun onMetaDataRecoveryStart() {
        GLog.d(tag, "onMetaDataRecoveryStart")
        SyncLinkTrackManager.saveStartTimeForStage(
            "mfmrcst",
        )
        GallerySyncAgent.onMetadataRecoveryStart()
    }

    override fun onMetaDataRecoveryEnd(result: SyncResult) {
        GLog.d(tag, "onMetaDataRecoveryEnd isSuccess=${result.isSuccess}")

        // Only a successful recovery finishes the agent side and triggers the pending file
        // operations. The reset, the debug check and the tracking below run in both cases.
        if (result.isSuccess) {
            // 媒体恢复结束
            GallerySyncAgent.onMetadataRecoveryEnd()
            CloudSyncFileOperation.syncOperationIfNeed(context)
        }
        recoveryDataResult.recoveryRemainCount = 0
        CloudDebugUtil.checkDebugResult(CloudDebugUtil.DebugStage.MEDIA_FILE_RECOVERY, result)
        // 记录元数据恢复结果
        SyncLinkTrackManager.saveStageResult(
            "smfr",
            result.resultCode,
        )
        SyncLinkTrackManager.saveEndTimeForStage(
            "mfmrcst",
        )
    }

    /**
     * An empty map returns at once with an empty list and never builds a
     * MetadataBackupErrorProcessor.
     */
    override fun onMetadataErrorProcess(errorMap: Map<BackupDataErrorType, MutableList<MediaFileMetaData>>): List<MediaFileMetaData> {
        GLog.d(tag, "onMetadataErrorProcess, start")
        if (errorMap.isEmpty()) {
            GLog.d(tag, "onMetadataErrorProcess, errorMap is empty, return")
            return emptyList()
        }
        return MetadataBackupErrorProcessor(errorMap).process()
    }

    override fun setOperationUpdate(metadataList: List<MediaFileMetaData>): ProcessResult {
        return GallerySyncAgent.onMetadataBackupProcess(metadataList, true)
    }

    override fun resetMetadata(metadataList: List<MediaFileMetaData>): ProcessResult {
        return GallerySyncAgent.cleanFileId(metadataList, true)
    }

    /**
     * The trigger outcome is stored under its own stage key, "st", apart from the backup and
     * recovery results.
     */
    override fun onTriggerResult(result: SyncResult) {
        SyncLinkTrackManager.saveStageResult(
            "st",
            result.resultCode,
        )
    }

    /**
     * Each incoming cloud record is wrapped directly into a MediaFileMetaData for the recovery
     * callbacks above.
     */
    override fun onMetaDataConvert(cloudMetaDataRecord: CloudMetaDataRecord): MediaFileMetaData {
        return MediaFileMetaData(cloudMetaDataRecord)
    }
}
