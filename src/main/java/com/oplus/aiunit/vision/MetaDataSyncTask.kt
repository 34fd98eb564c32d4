/*
 * Simulates cloud metadata backup and recovery outcomes for debugging. run picks one canned
 * outcome by type and hands it to the listener's matching callback, then reports completion
 * through notifyFinish on the sync lock. The listener is always called before the lock, and each
 * branch calls notifyFinish exactly once.
 */
package com.oplus.aiunit.vision

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.oplus.cloudkitlib.base.SyncLock
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.BackupDataResult
import com.oplus.cloudkitlib.metadata.AbsMetaData
import com.oplus.cloudkitlib.metadata.IMetaDataListener
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Debug task that reports a simulated backup or recovery outcome, chosen by [type],
 * to the listener and then releases the sync lock.
 */
internal class MetaDataSyncTask<T : AbsMetaData<*>>(
    private val listener: IMetaDataListener<T>,
    private val syncLock: SyncLock,
    private val type: Int
) : Runnable {
    override fun run() {
        // Types 0 and 1 exercise backup paths and 2 to 4 exercise recovery paths; any other value,
        // for example 7, falls to the too-frequent recovery case.
        when (type) {
            0 -> {
                GLog.d("CloudDebugUtil", "backupMetaData debug on error")
                val error = CloudKitError.ERROR_BACKUP_RESPONSE
                listener.onMetaDataBatchBackupError(error)
                syncLock.notifyFinish(SyncResult(error))
            }
            1 -> {
                GLog.d("CloudDebugUtil", "backupMetaData debug on BACKUP_SKIP")
                // The skip case backs up nothing, so the result holds three empty lists and the
                // listener receives an empty server result.
                val result = BackupDataResult(emptyList(), emptyList(), emptyList())
                listener.onMetaDataBatchBackupServerResult(emptyList())
                syncLock.notifyFinish(SyncResult(result))
            }
            2 -> {
                GLog.d("CloudDebugUtil", "recoveryMetaData debug on RECOVERY_ON_ERROR")
                val error = CloudKitError.ERROR_RECOVERY_RESPONSE
                listener.onMetaDataBatchRecoveryError(error)
                syncLock.notifyFinish(SyncResult(error))
            }
            3 -> {
                GLog.d("CloudDebugUtil", "recoveryMetaData debug on RECOVERY_SKIP")
                // Recovery skip is reported as a success with no items, false and two zero values,
                // and the SyncResult likewise carries true and 0.
                listener.onMetaDataBatchRecoverySuccess(emptyList(), false, 0L, 0L)
                syncLock.notifyFinish(SyncResult(true, 0))
            }
            4 -> {
                GLog.d("CloudDebugUtil", "recoveryMetaData debug on RECOVERY_NETWORK_ERROR")
                // Code -1 with CloudBizError.NETWORK produces a network-category error, distinct
                // from the response errors used by types 0 and 2.
                val error = CloudKitError(
                    -1, "debug error",
                    CloudBizError.NETWORK
                )
                listener.onMetaDataBatchRecoveryError(error)
                syncLock.notifyFinish(SyncResult(error))
            }
            else -> {
                GLog.d("CloudDebugUtil", "recoveryMetaData debug on RECOVERY_REQUEST_TOO_FREQUENT")
                val error = CloudKitError(
                    -1, "debug error",
                    CloudBizError.FAIL
                )
                // Sub-server code 429 is what marks this generic FAIL error as too many requests,
                // matching HTTP status 429.
                error.subServerErrorCode = 429
                listener.onMetaDataBatchRecoveryError(error)
                syncLock.notifyFinish(SyncResult(error))
            }
        }
    }
}
