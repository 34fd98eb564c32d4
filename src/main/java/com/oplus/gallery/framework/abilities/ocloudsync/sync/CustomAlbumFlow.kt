/*
 * Connects the cloud kit private metadata flow to the gallery's user-album store, so that album
 * directory records can be backed up to and recovered from the private zone. Each hook that the
 * base flow calls goes to the GallerySyncAlbumAgent singleton, which reads and writes the local
 * album data, and the same hook records stage times, counts and result codes in
 * SyncLinkTrackManager. Backup runs as start, then dirty data from onGetBackupData, then per-batch
 * server results, then end. Recovery runs as start, then each record is converted by
 * onMetaDataConvert and its batch applied, then end. Each start stores a time under the same key
 * its end closes, so the two must come as a pair.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.Context
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.DirtyBackupData
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.PrivateMetadataFlow
import com.oplus.cloudkitlib.metadata.ProcessResult
import com.oplus.cloudkitlib.metadata.SyncHandler
import com.oplus.cloudkitlib.util.CloudDebugUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.ocloudsync.album.GallerySyncAlbumAgent
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumMetaData
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackManager
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref

class CustomAlbumFlow(
    context: Context,
    syncAllow: ISyncAllow,
    metaDataSyncHandler: SyncHandler,
) : PrivateMetadataFlow<CustomAlbumMetaData>(context, syncAllow, metaDataSyncHandler) {
    companion object {
        const val TAG = "CustomAlbumFlow"
    }

    override val tag: String = TAG

    /**
     * The test switch in GallerySyncManager is read once, when the flow is built, so changing it
     * later does not move an existing flow to another environment.
     */
    override val envConfig: EnvConfig = if (GallerySyncManager.TEST_ENABLE) EnvConfig.PROCESS_TEST else EnvConfig.RELEASE

    override val cloudDataType: CloudDataType = CloudDataType.PRIVATE

    /**
     * DefaultAlbumFlow uses the same module and zone; the two flows differ by cloudDataType
     * (private here, public there).
     */
    override val module: String = "albumDirInfo"

    override val zone: String = "albumDirInfo"

    /**
     * Created empty and exposed as a read-only Map, so this class itself never adds entries to it.
     */
    override val metadataBackupErrorMap: Map<DirtyBackupData.BackupDataErrorType, List<CustomAlbumMetaData>> =
        LinkedHashMap()

    /**
     * The agent's count is widened to Long to match the base-class return type.
     */
    override fun getBackedUpMetadataTotalCount() =
        GallerySyncAlbumAgent.getInstance().backedUpMetadataTotalCount.toLong()

    override fun hasDirtyData() = GallerySyncAlbumAgent.getInstance().hasDirtyData()

    override fun onGetBackupData(): DirtyBackupData<CustomAlbumMetaData> {
        return GallerySyncAlbumAgent.getInstance().allData
    }

    override fun onMetaDataBackupEnd(result: SyncResult) {
        GallerySyncAlbumAgent.getInstance().onMetaDataBackupEnd()
        CloudDebugUtil.checkDebugResult(CloudDebugUtil.DebugStage.ALBUM_BACKUP, result)
        SyncLinkTrackManager.saveStageResult("smab", result.resultCode)
        SyncLinkTrackManager.saveEndTimeForStage("abcst")
    }

    override fun onMetaDataBackupStart() {
        SyncLinkTrackManager.saveStartTimeForStage("abcst")
        GallerySyncAlbumAgent.getInstance().onMetaDataBackupStart()
    }

    override fun onMetaDataBatchBackupError(error: CloudKitError) {
        GLog.d(tag, "onMetaDataBackupError $error")
    }

    /**
     * Returns an empty list whatever the error map holds, so error processing hands no albums back
     * from this flow.
     */
    override fun onMetadataErrorProcess(
        errorMap: Map<DirtyBackupData.BackupDataErrorType, List<CustomAlbumMetaData>>
    ): List<CustomAlbumMetaData> {
        return emptyList()
    }

    /**
     * The size logged and counted includes any null entries in the list.
     */
    override fun onMetaDataBatchBackupServerResult(successList: List<CustomAlbumMetaData?>) {
        GLog.d(
            tag, "onMetaDataBatchBackupServerResult ${successList.size}"
        )
        // The false flag marks a normal batch result; setOperationUpdate calls the same agent
        // method with true.
        GallerySyncAlbumAgent.getInstance().processBackupResultFromServer(successList, false)
        SyncLinkTrackManager.saveCountForStage("cabc", successList.size)
    }

    override fun onMetaDataBatchRecoveryError(error: CloudKitError) {
        GLog.d(tag, "onMetaDataRecoveryError $error")
    }

    override fun onMetaDataBatchRecoverySuccess(
        successList: List<CustomAlbumMetaData?>,
        hasMoreData: Boolean,
        totalCount: Long,
        remainCount: Long,
    ) {
        GLog.d(
            tag, "onMetaDataRecoverySuccess, listSize=${successList.size}, hasMoreData=$hasMoreData" +
                ", totalCount=$totalCount, remainCount=$remainCount"
        )
        // hasMoreData is passed through unchanged, so the agent receives every batch together with
        // the flag saying whether more follow.
        GallerySyncAlbumAgent.getInstance().processRecoveryDataFromServer(successList, hasMoreData)
        SyncLinkTrackManager.saveCountForStage("carc", successList.size)
    }

    override fun onMetaDataRecoveryEnd(result: SyncResult) {
        GallerySyncAlbumAgent.getInstance().onMetaDataRecoveryEnd()
        // The camera switch state is tracked on every recovery end, whatever the result code.
        CloudSyncTrackHelper.trackCameraSwitchState(context)
        CloudDebugUtil.checkDebugResult(CloudDebugUtil.DebugStage.ALBUM_RECOVERY, result)
        SyncLinkTrackManager.saveStageResult("smar", result.resultCode)
        SyncLinkTrackManager.saveEndTimeForStage("arcst")
    }

    override fun onMetaDataRecoveryStart() {
        GLog.d(tag, "onMetaDataRecoveryStart")
        SyncLinkTrackManager.saveStartTimeForStage("arcst")
        // When the inconsistency flag is set, the stored sys version is cleared before the agent
        // starts recovery, and the pref setter is called right after the clear.
        if (CloudStatusPref.isNeedClearSysVersionForInconsistent(context)) {
            GLog.d(tag, "clearConfigForInconsistent")
            clearSysVersion()
            CloudStatusPref.setNeedClearSysVersionForInconsistent(context)
        }
        // Runs after any clear, so the agent always starts after the version state has been
        // settled.
        GallerySyncAlbumAgent.getInstance().onMetaDataRecoveryStart()
    }

    override fun onMetaDataConvert(cloudMetaDataRecord: CloudMetaDataRecord): CustomAlbumMetaData {
        return CustomAlbumMetaData(cloudMetaDataRecord)
    }

    /**
     * The agent does the reset itself and returns its ProcessResult to the base flow unchanged.
     */
    override fun resetMetadata(metadataList: List<CustomAlbumMetaData>): ProcessResult {
        return GallerySyncAlbumAgent.getInstance().resetMetadata(metadataList)
    }

    /**
     * Reuses the backup-result path with true, so operation updates and server backup results go
     * through one agent method.
     */
    override fun setOperationUpdate(metadataList: List<CustomAlbumMetaData>): ProcessResult {
        return GallerySyncAlbumAgent.getInstance().processBackupResultFromServer(metadataList, true)
    }
}
