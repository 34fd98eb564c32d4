/*
 * Gives each file sync flow a shared base: callers start a run with syncFiles, which clears the
 * stopAll flag and then runs the subclass's onSyncFiles. stopAllSyncFiles sets that flag and stops
 * every task in the FileTransferTaskManager. stopSyncFlag is a separate switch that only changes
 * through setStopSyncFlag. Files that may not be synced are turned into error entries by
 * syncDisallowResultList.
 */
package com.oplus.cloudkitlib.file

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.cloudkitlib.base.CloudIOErrorFile
import com.oplus.cloudkitlib.base.CustomCloudKitError
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.SyncHandler
import com.oplus.gallery.foundation.util.debug.GLog

abstract class AbsFileFlow<T : CloudIOFile> constructor(
    val fileSyncAllow: ISyncAllow,
    val metadataSyncHandler: SyncHandler,
    val fileTransferTaskManager: FileTransferTaskManager,
) : IFileSync<T> {

    abstract val tag: String

    abstract fun onSyncFiles(flag: Int): SyncResult

    /**
     * Clearing stopAll first means a stop left over from an earlier run cannot end this one at
     * once; a stopAllSyncFiles call made while this run is going sets it again.
     */
    final override fun syncFiles(flag: Int): SyncResult {
        stopAll = false
        return onSyncFiles(flag)
    }

    /**
     * Volatile because stopAllSyncFiles and the running sync may be on different threads; a plain
     * field might never show the sync thread the new value.
     */
    @Volatile
    var stopAll = false

    @Volatile
    private var stopSyncFlag = false

    override fun setStopSyncFlag(isStopSync: Boolean) {
        GLog.d(tag, "setStopSyncFlag, isStopSync=$isStopSync")
        stopSyncFlag = isStopSync
    }

    override fun isStopSync(): Boolean {
        return stopSyncFlag
    }

    /**
     * The flag is raised before the manager is stopped, so code that checks stopAll stops queuing
     * new work while the running tasks are being cancelled.
     */
    final override fun stopAllSyncFiles() {
        stopAll = true
        fileTransferTaskManager.stopAll()
    }

    /**
     * Returns one CloudIOErrorFile for each input file, in the same order, so an empty list gives
     * an empty result. The error carries code 0, LIMIT_STOP, and the result code of syncResult.
     */
    fun syncDisallowResultList(
        fileList: List<T>,
        syncResult: SyncResult
    ): List<CloudIOErrorFile<T>> {
        // One shared error instance for every file in the list
        val error = CustomCloudKitError(
            CloudKitError(
                0,
                "syncAllow()=false",
                CloudBizError.LIMIT_STOP
            ),
            syncResult.resultCode
        )
        return fileList.map {
            CloudIOErrorFile(
                it,
                error
            )
        }
    }
}
