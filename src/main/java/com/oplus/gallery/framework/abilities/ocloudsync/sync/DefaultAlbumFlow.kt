/*
 * Recovery-only flow for public album metadata. It reads album configuration from the public zone
 * and hands it to the album agent. Because onGetBackupData always returns a new empty
 * DirtyBackupData, this flow never uploads anything. Recovered batches go to onConfigInfo rather
 * than to the album processing that CustomAlbumFlow uses. Recovery start and end store the start
 * and end times under the same stage key that CustomAlbumFlow uses. Recovery end calls no agent
 * method here.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.Context
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.DirtyBackupData
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.PublicMetadataFlow
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.ocloudsync.album.GallerySyncAlbumAgent
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.DefaultAlbumMetaData
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackManager
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref

class DefaultAlbumFlow(
    context: Context,
    syncAllow: ISyncAllow,
) : PublicMetadataFlow<DefaultAlbumMetaData>(context, syncAllow) {
    companion object {
        const val TAG = "DefaultAlbumFlow"
    }

    override val tag: String = TAG

    /**
     * The test switch is read when the flow is built, as in CustomAlbumFlow.
     */
    override val envConfig: EnvConfig = if (GallerySyncManager.TEST_ENABLE) EnvConfig.PROCESS_TEST else EnvConfig.RELEASE

    /**
     * Public data type; this is the only setting besides the metadata class that sets this flow
     * apart from CustomAlbumFlow, which shares the same module and zone.
     */
    override val cloudDataType: CloudDataType = CloudDataType.PUBLIC

    override val module: String = "albumDirInfo"

    override val zone: String = "albumDirInfo"

    override val metadataBackupErrorMap: Map<DirtyBackupData.BackupDataErrorType, List<DefaultAlbumMetaData>> =
        LinkedHashMap()

    /**
     * A fresh empty container on each call, so no dirty records are ever offered for backup.
     */
    override fun onGetBackupData(): DirtyBackupData<DefaultAlbumMetaData> {
        return DirtyBackupData()
    }

    override fun onMetaDataBatchRecoveryError(error: CloudKitError) {
        GLog.d(tag, "onMetaDataRecoveryError $error")
    }

    override fun onMetaDataBatchRecoverySuccess(
        successList: List<DefaultAlbumMetaData?>,
        hasMoreData: Boolean,
        totalCount: Long,
        remainCount: Long,
    ) {
        GLog.d(
            tag, "onMetaDataRecoverySuccess, listSize=${successList.size}, hasMoreData=$hasMoreData" +
                ", totalCount=$totalCount, remainCount=$remainCount"
        )
        // The whole batch, nulls included, is passed on, and the count stored below is its full
        // size.
        GallerySyncAlbumAgent.getInstance().onConfigInfo(successList) //获取云端的配置信息
        SyncLinkTrackManager.saveCountForStage("carc", successList.size)
    }

    /**
     * Only the end time is stored: the result code is neither checked nor saved, and no agent end
     * hook runs.
     */
    override fun onMetaDataRecoveryEnd(result: SyncResult) {
        SyncLinkTrackManager.saveEndTimeForStage("arcst")
    }

    override fun onMetaDataRecoveryStart() {
        GLog.d(tag, "onMetaDataRecoveryStart")
        SyncLinkTrackManager.saveStartTimeForStage("arcst")
        // Clears the sys version when the shared flag is set, but unlike CustomAlbumFlow this flow
        // leaves the flag as it is.
        if (CloudStatusPref.isNeedClearSysVersionForInconsistent(context)) {
            GLog.d(tag, "clearConfigForInconsistent")
            clearSysVersion()
        }
        // Album agent recovery start runs after any clear, the same order CustomAlbumFlow uses.
        GallerySyncAlbumAgent.getInstance().onMetaDataRecoveryStart()
    }

    /**
     * Each cloud record is wrapped one to one in the public album metadata type.
     */
    override fun onMetaDataConvert(cloudMetaDataRecord: CloudMetaDataRecord): DefaultAlbumMetaData {
        return DefaultAlbumMetaData(cloudMetaDataRecord)
    }
}
