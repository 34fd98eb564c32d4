/*
 * Runs shared-album sync as a two-phase job on one handler thread. sync checks
 * SharedConditionManager and posts a message. The handler runs backup, which sends metadata
 * deletions and additions album by album, and onBackupFinished then uploads pending IO files
 * through SharedFileIOManager. The volatile isStop flag is shared by these steps and by stopSync,
 * and each step checks it to stop early. When an upload batch reports any success, its callback
 * calls sync again, so rounds repeat until a batch has no successes, an error ends the round, or
 * stopSync is called.
 */
package com.oplus.sharealbum.sharedsync

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.cloudkitlib.base.CloudIOErrorFile
import com.oplus.cloudkitlib.base.ITransferFilesCallBack
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.sharealbum.bean.SharedAlbumExtraInfo
import com.oplus.sharealbum.bean.SharedInfo
import com.oplus.sharealbum.helper.SharedDataProviderUtils
import com.oplus.sharealbum.sharedsync.file.SharedFileIOManager
import com.oplus.sharealbum.sharedsync.metadata.SharedAlbumMetaDataSync
import com.oplus.sharealbum.state.CloudKitSharedState
import kotlin.LazyThreadSafetyMode

class SharedAlbumSyncManager : SharedAlbumMetaDataSync() {

    /**
     * Bound to a single looper, the handler processes sync messages one after another, so backup
     * never overlaps itself.
     */
    private val handler: Handler

    /**
     * Holds the current upload batch so stopSync can cancel the same list; its first element
     * supplies the albumId for every upload state update.
     */
    private var albumList: List<SharedAlbumEntity> = emptyList()

    init {
        val handlerThread = CommonMathUtils.createHandlerThread("SharedAlbumSyncManager")
        handler = SharedMetaDataHandler(handlerThread.looper)
    }

    /**
     * 伴生对象
     */
    companion object {
        private const val TAG = "SharedAlbumSyncManager"

        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SharedAlbumSyncManager()
        }

        /**
         * Starts true and is cleared only when a backup begins; it is read by the handler thread,
         * the upload callbacks and stopSync.
         */
        @Volatile
        var isStop = true
    }

    inner class SharedMetaDataHandler(looper: Looper) : Handler(looper) {
        /**
         * Every message triggers a backup whatever its what value is; the quota entry is
         * registered before the work and removed after it.
         */
        override fun handleMessage(msg: Message) {
            LongBgTaskQuotaManager.add(
                ContextGetter.context,
                "SharedAlbumSyncManager->SharedMetaDataHandler.handleMessage"
            )
            backup()
            LongBgTaskQuotaManager.remove(
                ContextGetter.context,
                "SharedAlbumSyncManager->SharedMetaDataHandler.handleMessage"
            )
        }
    }

    /**
     * 备份元数据，结束后开始上传io文件
     */
    private fun backup() {
        // This return comes before the try, so onBackupFinished is skipped and no file upload
        // starts when there is no dirty shared data.
        if (!SharedDataProviderUtils.hasSharedDirtyData()) {
            GLog.d(TAG, "backup hasNoDataUnUpload")
            return
        }
        try {
            // Marks the job as running; a stopSync from another thread sets the flag back, and the
            // checks below then break out.
            isStop = false
            val allSharedAlbums = onGetAllAlbumGroup()
            if (isStop) {
                GLog.d(TAG, "backup after onGetAllAlbumGroup isStop")
                return
            }
            for (albumId in allSharedAlbums) {
                if (isStop) {
                    GLog.d(TAG, "backup allSharedAlbums forEach isStop")
                    break
                }

                updateSyncState(
                    albumId, true, CloudKitSharedState.METADATA_START
                )

                val deleteList = onGetBackupDeleteList(albumId)
                if (deleteList.isNotEmpty()) {
                    onMetaDataBackupDelete(albumId, deleteList)
                }

                // METADATA_END is still sent before breaking, so an album is never left in the
                // started state after a stop.
                if (isStop) {
                    updateSyncState(
                        albumId, false, CloudKitSharedState.METADATA_END
                    )
                    GLog.d(TAG, "backup after onGetBackupDeleteList isStop")
                    break
                }

                // Deletions go first, and an empty delete list skips that call; each entry of the
                // add list becomes one onMetaDataBackupAdd call with its key and value.
                val addList = onGetBackupAddList(albumId)
                addList.forEach { entry ->
                    onMetaDataBackupAdd(albumId, entry.key, entry.value)
                }

                updateSyncState(
                    albumId, false, CloudKitSharedState.METADATA_END
                )
            }
        } finally {
            // Runs on every exit from the try, including exceptions and the early stop return;
            // passing !isStop means uploading starts only if no stop was requested.
            onBackupFinished(!isStop)
        }
    }

    /**
     * 备份结束，开始上传io文件逻辑
     */
    fun onBackupFinished(isContinue: Boolean) {
        if (!isContinue) {
            GLog.d(TAG, "onBackUpEnd isStop")
            return
        }

        albumList = SharedDataProviderUtils.getNeedUploadIOData()
        if (albumList.isEmpty()) {
            GLog.d(TAG, "uploadFiles getNeedUploadIOData is empty")
            return
        }
        if (isStop) {
            GLog.d(TAG, "uploadFiles after getNeedUploadIOData isStop")
            return
        }

        // IO_UPLOAD is sent with true here and with false at the end of batchResult.
        updateSyncState(albumList[0].albumId, true, CloudKitSharedState.IO_UPLOAD)

        SharedFileIOManager.instance.uploadSharedFiles(
            albumList,
            object : ITransferFilesCallBack {
                override fun batchResult(
                    successFileList: List<CloudIOFile>,
                    errorFileList: List<CloudIOErrorFile<CloudIOFile>>,
                    cloudDateType: CloudDataType
                ) {
                    // Errors are scanned in order, and the first file with sub-server code 9530 or
                    // a network biz error ends the callback. In either case the state is set, and
                    // the closing IO_UPLOAD update and the follow-up sync are skipped. Missing
                    // local files only clear their record, and scanning continues.
                    if (errorFileList.isNotEmpty()) {
                        for (f in errorFileList) {
                            if (f.customCloudKitError.cloudKitError.subServerErrorCode == 9530) {
                                // The group id is nested two JSON levels deep: shareInfo parses to
                                // SharedInfo, whose ioData string parses to IOData. A null at
                                // either level passes null to decreasePriority.
                                val sharedInfo = JsonUtil.fromJson(
                                    f.cloudIOFile.shareInfo,
                                    SharedInfo::class.java
                                )
                                val ioData = JsonUtil.fromJson(
                                    sharedInfo?.ioData,
                                    SharedInfo.IOData::class.java
                                )
                                SharedDataProviderUtils.decreasePriority(ioData?.groupId)
                                updateSyncState(
                                    albumList[0].albumId, false,
                                    CloudKitSharedState.SPACE_NOT_ENOUGH
                                )
                                return
                            } else if (f.customCloudKitError.cloudKitError.bizErrorCode == CloudBizError.NETWORK.code) {
                                updateSyncState(
                                    albumList[0].albumId, false,
                                    CloudKitSharedState.SHARED_NETWORK_ERROR
                                )
                                return
                            } else if (f.customCloudKitError.cloudKitError.bizErrorCode == CloudBizError.NO_FIND_LOCAL_FILE.code) {
                                val path = Uri.parse(f.cloudIOFile.fileUri).path
                                if (path != null) {
                                    SharedDataProviderUtils.clearHasDeleteData(path)
                                }
                            }
                        }
                    }
                    updateSyncState(
                        albumList[0].albumId,
                        false,
                        CloudKitSharedState.IO_UPLOAD
                    )
                    if (isStop) {
                        GLog.d(TAG, "uploadFiles after uploadSharedFiles isStop")
                        return
                    }

                    // At least one success schedules another round through sync, which rechecks
                    // the conditions; a batch with no successes ends the loop.
                    if (successFileList.isNotEmpty()) {
                        GLog.d(TAG, "uploadIOFiles batchResult next sync")
                        sync()
                    }
                }

                override fun onProgress(file: CloudIOFile, cloudDataType: CloudDataType, d: Double) {
                }

                override fun onIOResult(
                    file: CloudIOFile,
                    cloudDateType: CloudDataType,
                    cloudKitError: CloudKitError
                ) {
                    // A 9530 failure is not added to the per-file fail count here.
                    if (cloudKitError.subServerErrorCode == 9530) {
                        GLog.w(TAG, "onIOResult file ${PathMask.mask(file.filePath)} cloud space is not enough")
                        return
                    }
                    val extraInfo = JsonUtil.fromJson(
                        file.extra, SharedAlbumExtraInfo::class.java
                    )
                    if (extraInfo == null) {
                        GLog.e(TAG, "onIOResult file ${PathMask.mask(file.filePath)} extra is null")
                        return
                    }
                    if (cloudKitError.isSuccess) {
                        SharedDataProviderUtils.updateFileIdAndExtra(
                            extraInfo.itemId, file.cloudId, file.checkPayload
                        )
                    } else {
                        // Each failed upload raises the count by one: 0 becomes 1, 1 becomes 2, 2
                        // becomes 3. A failure that finds the count already at 3 sets the item's
                        // check status to 3 instead.
                        val failCount = SharedDataProviderUtils.getFailCountByItem(extraInfo.itemId)
                        if (failCount < 3) {
                            SharedDataProviderUtils.updateFailCount(
                                extraInfo.itemId, failCount + 1
                            )
                        } else {
                            SharedDataProviderUtils.updateCheckStatus(extraInfo.itemId, 3)
                        }
                    }
                }
            }
        )
    }

    /**
     * 停止时需停止上传的同时清除状态
     */
    fun stopSync() {
        // Acts only while a job is running. removeCallbacksAndMessages(null) drops queued sync
        // messages but does not interrupt a backup already executing; that backup sees the flag at
        // its next check.
        if (!isStop) {
            isStop = true
            SharedFileIOManager.instance.stopUploadSharedFiles(albumList)
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 真正sync的接口
     */
    fun sync() {
        GLog.d(TAG, "sync")
        // The conditions are checked on the caller's thread. A failed check posts nothing, and its
        // error code is not used here.
        val result = SharedConditionManager.checkState()
        if (!result.isSuccess) {
            GLog.w(TAG, "sync checkCondition failed")
            return
        }
        handler.sendEmptyMessage(0)
    }
}
