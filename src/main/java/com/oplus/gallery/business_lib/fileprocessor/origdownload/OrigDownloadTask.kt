/*
 * Downloads the cloud originals for a list of media paths and reports progress and the outcome to
 * the task framework and the user. run() gates the download through several checks in order:
 * storage space, album sync being enabled, a validated network, permission to use an open network,
 * and permission to use mobile data. A check that needs the user's answer shows a dialog and
 * registers a ContentObserver that resumes or ends the task. Once started,
 * FileDownloadListenerImpl follows each file, and a 10-second timeout is re-armed on every event.
 * Completion goes through postDone/cancel onto the SINGLE_FILE_PROCESS dispatcher, where onDone or
 * onCancel cleans up observers and listeners.
 */
package com.oplus.gallery.business_lib.fileprocessor.origdownload

import android.app.Activity
import android.content.DialogInterface
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.basebiz.permission.GalleryNetworkStateListener
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloudsync.DownloadState
import com.oplus.gallery.business_lib.cloudsync.FileDownloadListener
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessManager
import com.oplus.gallery.business_lib.fileprocessor.FileProcessManager.SINGLE_FILE_PROCESS
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.view.SmoothProgressDialog
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

/**
 * 下载云端原图的任务
 *
 */
class OrigDownloadTask(
    activity: Activity,
    private val paths: List<Path>,
    listener: FinishListener? = null,
    internal val scene: FileProcessScene,
    internal val progressDialog: SmoothProgressDialog?
) : BaseFileProcessTask(1, paths.mapNotNull { it.suffix.toIntOrNull() }, false, null, listener) {

    // The task counts as done only when the internal flag is set and no storage tip is showing.
    // While a tip is visible, the isDone guards in onDone, onCancel, notifyProgressUpdate and the
    // download coroutine do not short-circuit.
    override var isDone: Boolean
        set(value) {
            done2 = value
        }
        get() = done2 && !StorageTipsHelper.isShowing()

    // A weak reference lets the task hold the activity without keeping it alive. Every use calls
    // get() and skips its dialog when the activity is gone.
    internal val activityRef = WeakReference(activity)

    @VisibleForTesting(otherwise = 2)
    val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    // Computed on first access, and fills galleryIds as a side effect. run() reads this before
    // anything reads galleryIds, so galleryIds is ready by the time doDownloadOriginAction and
    // FileDownloadListenerImpl use it.
    internal val downloadStates: List<DownloadState> by lazy {
        findSlimByPath(paths).also {
            galleryIds = it.map { downloadState -> downloadState.galleryId }
        }
    }

    // Set only after downloadFiles has been requested. onCancel and onDone use it to decide
    // whether cloud downloads must be cancelled.
    private var downloading = false
    private var done2 = false
    // Holds whichever dialog is waiting for the user, mobile-data or open-network, so either
    // observer can dismiss it before continuing.
    private var mobileAllowDialog: ConfirmDialog? = null

    init {
        // onDone shows its failure dialogs only while the task is foreground.
        isForeground = true
    }

    // Lazy, so the listener snapshots galleryIds and downloadStates only when the download is
    // registered, after both are filled.
    private val fileDownloadListener by lazy {
        FileDownloadListenerImpl(this)
    }

    // Fails the task if 10 seconds pass without a progress or finish event. Each such event
    // removes this runnable and posts it again.
    private val timeoutRunnable = Runnable {
        GLog.w(TAG, "timeoutRunnable download fail")
        postDone(false)
    }

    // Fires when the allow-mobile-download setting changes while the mobile-data dialog is
    // waiting. It closes the dialog, starts the download and records that mobile data was used.
    private val allowMobileObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean) {
            GLog.d(TAG, "onChange: allowDownloadOnMobileObserver")
            mobileAllowDialog?.dismiss()
            mobileAllowDialog = null
            doDownloadOriginAction()
            OrigDownloadTrackHelper.trackSlimDownloadUseGPRS(scene, true, downloadStates)
        }
    }

    // Fires when the network-switch setting changes while the open-network dialog is waiting. The
    // network is validated again; if it is gone, the task shows the disconnect dialog and cancels,
    // otherwise it continues to the mobile-data check.
    private val networkSwitchObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean) {
            GLog.d(TAG, "onChange: networkSwitchObserver")
            mobileAllowDialog?.dismiss()
            mobileAllowDialog = null
            if (Debug.isDebug(Debug.NO_NETWORK_CONNECTED) || !NetworkMonitor.isNetworkValidated()) {
                activityRef.get()?.apply {
                    OrigDownloadHelper.showNetworkDisconnectDialog(this, downloadStates)
                }
                cancel()
                return
            }
            activityRef.get()?.apply {
                checkGPRSAndContinue(this)
            }
        }
    }

    // Registered only once the download starts. Any state change after which the network states
    // are no longer all available fails the task.
    private val networkStateListener = object : GalleryNetworkStateListener {
        override fun onStateChanged(state: Int) {
            if (!NetworkPermissionManager.isAllStateAvailable(false)) {
                GLog.d(TAG, "[onStateChanged] isAllStateAvailable return false")
                postDone(false)
            }
        }
    }

    @VisibleForTesting(otherwise = 2)
    fun postProgressUpdate(progress: Int) {
        AppScope.launch(Dispatchers.SINGLE_FILE_PROCESS) { notifyProgressUpdate(progress) }
    }

    override fun run() {
        val activity = activityRef.get() ?: return
        // With nothing left to download, the task ends at once through the base onDone. That skips
        // this class's tracking, cleanup and media reload.
        if (downloadStates.isEmpty()) {
            super.onDone(true)
            return
        }
        if (!checkStorageSpace(activity, downloadStates)) {
            GLog.w(TAG, "run: checkStorageSpace have not enough space to download")
            cancel()
            return
        }
        if (!Debug.isDebug(Debug.SYNC_CLOSED) && ApiDmManager.getCloudSyncDM().isAlbumSyncDownloadEnable()) {
            progressDialog?.let { dialog ->
                dialog.onCancelListener = DialogInterface.OnCancelListener { cancel() }
                // The dialog polls a plain average of per-file progress. For example, files at 100
                // and 50 give 150 / 2 = 75, using integer division.
                dialog.queryProgress = SmoothProgressDialog.QueryProgress { downloadStates.sumOf { it.downloadProgress } / downloadStates.size }
                progressListeners.add { progress -> progressDialog?.setProgress(progress) }
            }
            checkNetworkAndContinue(activity)
            return
        }
        GLog.w(TAG, "run: checkCloudSyncOpen cloud sync is not open")
        cancel()
    }

    @VisibleForTesting(otherwise = 2)
    fun checkGPRSAndContinue(activity: Activity) {
        // The confirmation is needed only on a validated mobile network when cloud sync disallows
        // mobile data and the user has not already allowed it. In every other case the download
        // starts immediately. Debug value 3 forces the check.
        if (Debug.isDebug(Debug.SHOW_MOBILE_ALLOW) || (NetworkMonitor.isMobileValidated() && !ApiDmManager.getCloudSyncDM().allowMobileDataSync())) {
            if (!NetworkPermissionManager.isAllowDownloadOnMobile) {
                // The dialog's callback fails the task. The user allowing it in settings instead
                // triggers allowMobileObserver, which starts the download.
                mobileAllowDialog = OrigDownloadHelper.showMobileAllowDialog(activity, downloadStates) { _, _ ->
                    postDone(false)
                }
                NetworkPermissionManager.registerAllowDownloadOnMobileObserver(activity, allowMobileObserver)
            } else {
                doDownloadOriginAction()
            }
        } else {
            doDownloadOriginAction()
        }
    }

    @VisibleForTesting(otherwise = 2)
    fun checkNetworkAndContinue(activity: Activity) {
        // Without a validated network, the user sees the disconnect dialog and the task is
        // cancelled. If the open network is already permitted, control passes to the mobile-data
        // check. Otherwise a dialog waits and networkSwitchObserver resumes the task. Debug value
        // 5 forces the dialog.
        if (Debug.isDebug(Debug.NO_NETWORK_CONNECTED) || !NetworkMonitor.isNetworkValidated()) {
            OrigDownloadHelper.showNetworkDisconnectDialog(activity, downloadStates)
            GLog.w(TAG, "checkNetworkAndContinue network is not connect")
            cancel()
        } else {
            if (!Debug.isDebug(Debug.USE_OPEN_NETWORK) && NetworkPermissionManager.isUseOpenNetwork) {
                checkGPRSAndContinue(activity)
            } else {
                mobileAllowDialog = OrigDownloadHelper.showUseOpenNetworkDialog(activity) { _, _ ->
                    postDone(false)
                }
                NetworkPermissionManager.registerNetworkSwitchObserver(activity, networkSwitchObserver)
            }
        }
    }

    @VisibleForTesting(otherwise = 2)
    fun checkStorageSpace(activity: Activity, downloadMediaItems: List<DownloadState>): Boolean {
        // The space requested is the sum of the original sizes. For example, 3 MB and 5 MB
        // originals need 8 MB.
        if (Debug.isDebug(Debug.NO_SPACE) || !ApiDmManager.getCloudSyncDM().hasEnoughStorageSpaceForDownload(downloadMediaItems.sumOf { it.originalFileSize })) {
            OrigDownloadHelper.showNotEnoughSpaceAlert(activity)
            return false
        }
        return true
    }

    @VisibleForTesting(otherwise = 2)
    fun doDownloadOriginAction() {
        GLog.d(TAG, "[doDownloadOriginAction] count=${galleryIds.size}")
        if (Debug.isDebug(Debug.DOWNLOAD_FAILED)) {
            activityRef.get()?.apply {
                OrigDownloadHelper.showDownloadFailDialog(this, downloadStates)
            }
            cancel()
            return
        }
        AppScope.launch(Dispatchers.SINGLE_FILE_PROCESS) {
            // The task may have been cancelled or failed while a dialog or observer was pending,
            // so nothing starts once it is done.
            if (isDone) {
                GLog.d(TAG, "[doDownloadOriginAction] task has been cancelled, return")
                return@launch
            }
            notifyProgressUpdate(0)
            downloading = true
            ApiDmManager.getCloudSyncDM().downloadFiles(galleryIds)
            ApiDmManager.getCloudSyncDM().registerFileDownloadListener(fileDownloadListener)
            NetworkPermissionManager.addListener(networkStateListener)
            // The first timeout is armed last, 10,000 ms after the download request and listener
            // registration.
            mainHandler.postDelayed(timeoutRunnable, 10 * 1000)
        }
    }

    override fun notifyProgressUpdate(progress: Int) {
        // Drops progress arriving after completion, such as late listener events, so listeners and
        // the dialog are not updated.
        if (isDone) {
            GLog.d(TAG, "[notifyProgressUpdate] but isDone true, return")
            return
        }
        GLog.d(TAG, "[notifyProgressUpdate] progress: $progress")
        super.notifyProgressUpdate(progress)
    }

    override fun cancel() {
        // The timeout is removed synchronously so it cannot fire after the cancel request. The
        // actual cancellation runs on the dispatcher.
        mainHandler.removeCallbacks(timeoutRunnable)
        AppScope.launch(Dispatchers.SINGLE_FILE_PROCESS) {
            onCancel()
        }
    }

    override fun onCancel() {
        // The isDone guard makes repeated cancels, or a cancel after onDone, do nothing. The
        // cleanup below mirrors onDone's. Tracking code 1 is recorded for cancellation.
        if (isDone) {
            GLog.d(TAG, "[onCancel] but isDone true, return")
            return
        }
        GLog.d(TAG, "[onCancel] isDownloading: $downloading")
        if (downloading) {
            ApiDmManager.getCloudSyncDM().cancelDownloadFiles(galleryIds)
            // 单图下载时，同时取消该图正在运行的其他任务
            if (1 == galleryIds.size) {
                // Looks up another running task of the same type for the single gallery id, and
                // cancels it unless it is this task.
                val task = FileProcessManager.findRunningTask(taskType, galleryIds[0])
                if (task != null && task != this) {
                    task.cancel()
                }
            }
        }
        NetworkPermissionManager.unregisterSPObserver(ContextGetter.context, networkSwitchObserver)
        NetworkPermissionManager.unregisterSPObserver(ContextGetter.context, allowMobileObserver)
        ApiDmManager.getCloudSyncDM().unregisterFileDownloadListener(fileDownloadListener)
        NetworkPermissionManager.removeListener(networkStateListener)
        super.onCancel()
        OrigDownloadTrackHelper.trackSlimImageDownload(scene, 1, downloadStates)
    }

    // On success, local media items for the paths are fetched with the second argument true, and
    // the result is not used. On failure, unfinished cloud downloads are cancelled and a
    // foreground task shows either the disconnect or the failure dialog. Observers and listeners
    // are then released, and tracking records 0 for success or 2 for failure.
    override fun onDone(success: Boolean) {
        if (isDone) {
            GLog.d(TAG, "[onDone] but isDone true, return")
            return
        }
        GLog.d(TAG, "[onDone] success: $success")
        if (success) {
            LocalMediaDataHelper.getLocalMediaItems(paths, true)
        } else {
            if (downloading) {
                // Cancellation covers all galleryIds whenever any id is still pending in the
                // listener.
                if (!fileDownloadListener.hasAllFinished()) {
                    GLog.d(TAG, "[onDone] success: false, there is some file not finish, cancel them")
                    ApiDmManager.getCloudSyncDM().cancelDownloadFiles(galleryIds)
                }
            }
            if (isForeground) {
                val activity = activityRef.get()
                // If the network states are not all available, the failure is shown as a
                // disconnect. Otherwise it is shown as a download failure.
                if (!NetworkPermissionManager.isAllStateAvailable(true)) {
                    GLog.d(TAG, "[onDone] success: false, isAllStateAvailable: false")
                    if (activity != null) {
                        OrigDownloadHelper.showNetworkDisconnectDialog(activity, downloadStates)
                    }
                } else {
                    GLog.d(TAG, "[onDone] success: false, isAllStateAvailable: true,activity null? =${activity == null}")
                    if (activity != null) {
                        OrigDownloadHelper.showDownloadFailDialog(activity, downloadStates)
                    }
                }
            }
        }
        NetworkPermissionManager.unregisterSPObserver(ContextGetter.context, networkSwitchObserver)
        NetworkPermissionManager.unregisterSPObserver(ContextGetter.context, allowMobileObserver)
        ApiDmManager.getCloudSyncDM().unregisterFileDownloadListener(fileDownloadListener)
        NetworkPermissionManager.removeListener(networkStateListener)
        super.onDone(success)
        OrigDownloadTrackHelper.trackSlimImageDownload(scene, if (success) 0 else 2, downloadStates)
    }

    internal fun postDone(success: Boolean) {
        // Called from the timeout, the listener and the dialog callbacks. It stops the timeout
        // before finishing on the dispatcher.
        mainHandler.removeCallbacks(timeoutRunnable)
        AppScope.launch(Dispatchers.SINGLE_FILE_PROCESS) {
            onDone(success)
        }
    }

    // Each constant is compared with the system property debug.gallery.original_download. The
    // default 0 matches none of them, so every debug branch is off unless the property is set.
    object Debug {
        /**
         * 剩余空间不足
         */
        const val NO_SPACE = 1

        /**
         * 相册备份关闭
         */
        const val SYNC_CLOSED = 2

        /**
         * 显示移动网络
         */
        const val SHOW_MOBILE_ALLOW = 3

        /**
         * 无网络
         */
        const val NO_NETWORK_CONNECTED = 4

        /**
         * 使用数据流量
         */
        const val USE_OPEN_NETWORK = 5

        /**
         * 下载失败
         */
        const val DOWNLOAD_FAILED = 6

        /**
         * 第二张图下载失败
         */
        const val DOWNLOAD_FAILED_IN_SECOND = 7

        /**
         * 两张下载
         */
        const val DOWNLOAD_COUNT_TWO = 2

        /**
         * The property is read on every call. For example, setting it to 4 makes every
         * NO_NETWORK_CONNECTED check report no network.
         */
        fun isDebug(type: Int): Boolean {
            return type == GallerySystemProperties.getInt("debug.gallery.original_download", 0)
        }
    }

    // Tracks which gallery ids are still pending, maps ids to their DownloadState, and keeps the
    // total original size used to weight progress.
    private class FileDownloadListenerImpl(activity: OrigDownloadTask) : FileDownloadListener {
        private val task = activity
        /**
         * A copy-on-write list allows remove and contains calls to run without locking while other
         * callbacks read it.
         */
        private val pendingGalleryIds = CopyOnWriteArrayList<Int>(task.galleryIds)
        private val totalCount = pendingGalleryIds.size
        private val statesByGalleryId = task.downloadStates.associateBy { it.galleryId }
        private val totalSize = task.downloadStates.sumOf { it.originalFileSize }.toFloat()

        fun hasAllFinished(): Boolean {
            return pendingGalleryIds.isEmpty()
        }

        /**
         * An unsuccessful callback is ignored here, so that file stays pending. The task then ends
         * through the timeout or another callback.
         */
        override fun onDownloadFinish(galleryId: Int, state: Int, isSuccess: Boolean, uri: Uri?) {
            if (!isSuccess) {
                return
            }
            // A false return means the id was not pending, either not part of this task or already
            // finished, so duplicate finish events count once.
            if (!pendingGalleryIds.remove(galleryId)) {
                GLog.d(TAG, "[onDownloadFinish] $galleryId no observing")
                return
            }
            // For example, with 3 ids and 1 still pending, finishCount is 2.
            val finishCount = totalCount - pendingGalleryIds.size
            GLog.d(TAG, "[onDownloadFinish] galleryId = $galleryId, state: $state")
            when (state) {
                // Only state 2 counts as a completed file. Any other state fails the whole task.
                // Debug value 7 fails the task when the second file completes.
                2 -> {
                    if (Debug.isDebug(Debug.DOWNLOAD_FAILED_IN_SECOND) && finishCount == Debug.DOWNLOAD_COUNT_TWO) {
                        GLog.w(TAG, "onDownloadFinish getDownloadFileState download fail")
                        task.postDone(false)
                        return
                    }
                    statesByGalleryId[galleryId]?.downloadProgress = 100
                    task.mainHandler.removeCallbacks(task.timeoutRunnable)
                    // The timeout is re-armed after each completed file, so the remaining files
                    // get a fresh 10 seconds.
                    task.mainHandler.postDelayed(task.timeoutRunnable, 10 * 1000)
                    if (hasAllFinished()) {
                        // When the last pending file completes, progress is set to 100 before the
                        // task is finished as successful.
                        task.postProgressUpdate(100)
                        task.postDone(true)
                    }
                }
                else -> {
                    GLog.w(TAG, "onDownloadFinish getDownloadFileState download fail")
                    task.postDone(false)
                }
            }
        }

        override fun onProgressUpdate(galleryId: Int, progress: Int) {
            // Events for ids that are not pending are ignored, including late ones for files
            // already finished.
            if (!pendingGalleryIds.contains(galleryId)) {
                return
            }
            GLog.d(TAG, "[onProgressUpdate] galleryId = $galleryId, progress: $progress")
            task.mainHandler.removeCallbacks(task.timeoutRunnable)
            task.mainHandler.postDelayed(task.timeoutRunnable, 10 * 1000)
            statesByGalleryId[galleryId]?.downloadProgress = progress
            var currentSize = 0f
            // Progress is weighted by size across all states. For example, with originals of 10
            // and 30 and downloaded sizes of 10 and 15, the result is 25 / 40 × 100 = 62.5, which
            // rounds to 63.
            task.downloadStates.forEach { currentSize += it.getDownloadedSize() }
            task.postProgressUpdate((currentSize / totalSize * 100).roundToInt())
        }
    }

    companion object {
        private const val TAG = "OrigDownloadTask"

        @JvmStatic
        fun findSlimByPath(paths: List<Path>): List<DownloadState> {
            val originalMap =
                HashMap<Int, DownloadState>(paths.size)
            BatchProcess.doPagination(paths, 999) {
                val localMediaItems = LocalMediaDataHelper.getLocalMediaItems(it, false)
                originalMap.putAll(ApiDmManager.getCloudSyncDM().getDownloadFilesState(
                    localMediaItems.filterNotNull().map { item -> item.id })
                    ?: return@doPagination)
            }
            // Drops states that have downloadState 2 and are already the original file. The
            // remaining states define this task's work and galleryIds.
            return originalMap.values.filter {
                !(it.downloadState == 2 && it.isOriginFile)
            }
        }
    }
}
