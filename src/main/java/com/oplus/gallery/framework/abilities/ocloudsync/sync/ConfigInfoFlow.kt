/*
 * Recovers metadata records from the config zone of the public cloud space for one module and
 * reports them through an optional callback. An anonymous ISyncAllow gates sync: it requires a
 * validated network, open network use and cloud sync authorization. The callbacks share the state
 * in metaDataList. onMetaDataRecoveryStart clears it along with the sys version, onMetaDataConvert
 * appends each converted record, and onMetaDataRecoveryEnd hands the list to recoveryCallback.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.Context
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.BaseMetaData
import com.oplus.cloudkitlib.metadata.DirtyBackupData
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.PublicMetadataFlow
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.ConfigInfoMetaData
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * 从云端公共空间的 config 区域恢复指定 module 的元数据，恢复结束后回调恢复到的元数据列表
 */
internal class ConfigInfoFlow(
    context: Context,
    val moduleType: Int,
    private val recoveryCallback: ((List<ConfigInfoMetaData>) -> Unit)? = null
) : PublicMetadataFlow<ConfigInfoMetaData>(
    context, object : ISyncAllow {
    /**
     * The network check comes first and returns 109. The infix or does not short-circuit, so both
     * the open-network flag and authorization are read before 102 is returned.
     */
    override fun onCheckAllowToSync(syncFlag: Int): SyncResult {
        if (!NetworkMonitor.isNetworkValidated()) {
            return SyncResult(false, 109)
        }
        if (!NetworkPermissionManager.isUseOpenNetwork
            or !CloudSyncStatusManager.getInstance().isCloudSyncAuthorized) {
            return SyncResult(false, 102)
        }
        return SyncResult(true, 0)
    }
}) {

    // moduleType 1 or 2 selects the module name. Any other value throws during construction.
    override val module: String = when (moduleType) {
        1 -> "albumMetadata"
        2 -> "shareMetaData"
        else -> throw IllegalArgumentException("moduleType error:$moduleType")
    }

    // An empty mutable map exposed through a read-only Map type.
    override val metadataBackupErrorMap: Map<DirtyBackupData.BackupDataErrorType, List<ConfigInfoMetaData>> =
        mutableMapOf()

    override val zone: String = "config"

    override val requestSource: CloudRecoveryRequestSource = CloudRecoveryRequestSource.OTHERS

    override val cloudDataType: CloudDataType = CloudDataType.PUBLIC

    override val envConfig: EnvConfig =
        if (GallerySyncManager.TEST_ENABLE) EnvConfig.PROCESS_TEST else EnvConfig.RELEASE

    // The same list instance is passed to the callback. A callback that keeps the reference will
    // see it emptied when a later recovery starts.
    private val metaDataList = ArrayList<ConfigInfoMetaData>()

    // Every converted record is also collected, so the end callback receives all records converted
    // during this recovery.
    override fun onMetaDataConvert(cloudMetaDataRecord: CloudMetaDataRecord): ConfigInfoMetaData {
        val metaData = ConfigInfoMetaData(cloudMetaDataRecord)
        metaDataList.add(metaData)
        return metaData
    }

    // Invoked whatever the result, so after a failure the callback gets the records converted so
    // far, possibly none.
    override fun onMetaDataRecoveryEnd(result: SyncResult) {
        recoveryCallback?.invoke(metaDataList)
    }

    // Batch errors are only logged and do not stop the list from reaching the callback.
    override fun onMetaDataBatchRecoveryError(error: CloudKitError) {
        GLog.d(tag, "onMetaDataBatchRecoveryError $error")
    }

    override fun onMetaDataBatchRecoverySuccess(
        successList: List<ConfigInfoMetaData>,
        isHasMore: Boolean,
        metadataCloudVersion: Long,
        metadataReadableBaseVersion: Long
    ) {
        // Batch success is only logged, and only when the debug property is on.
        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            GLog.d(
                tag,
                "onMetaDataRecoverySuccess onSuccess ${successList.size},$isHasMore,$metadataCloudVersion,$metadataReadableBaseVersion"
            )
        }
    }

    override fun onMetaDataRecoveryStart() {
        GLog.d(tag, "onMetaDataRecoveryStart")
        // Clearing here keeps records from an earlier recovery out of this one.
        metaDataList.clear()
        clearSysVersion()
    }

    override val tag: String = TAG

    companion object {
        const val TAG = "ConfigInfoFlow"
    }
}
