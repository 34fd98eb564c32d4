/*
 * Makes the backup side of AbsMetadataFlow do nothing. The backed-up total is reported as -1 and
 * the backup data is an empty DirtyBackupData by default. Every backup hook and the error
 * processing are final no-ops or return empty results, so subclasses can override only
 * onGetBackupData among them.
 */
package com.oplus.cloudkitlib.metadata

import android.content.Context
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.oplus.cloudkitlib.base.SyncResult

abstract class PublicMetadataFlow<T : AbsMetaData<*>>(
    context: Context,
    syncAllow: ISyncAllow,
) : AbsMetadataFlow<T>(context, syncAllow) {
    final override fun getBackedUpMetadataTotalCount(): Long = -1L

    override fun onGetBackupData(): DirtyBackupData<T> = DirtyBackupData()

    final override fun onMetadataErrorProcess(errorMap: Map<DirtyBackupData.BackupDataErrorType, List<T>>): List<T> =
        emptyList()

    final override fun onMetaDataBatchBackupServerResult(successList: List<T>) {
    }

    final override fun onMetaDataBackupStart() {
    }

    final override fun onMetaDataBackupEnd(result: SyncResult) {
    }

    final override fun onMetaDataBatchBackupError(error: CloudKitError) {
    }

    companion object
}
