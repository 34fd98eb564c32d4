/*
 * Tracks the original-file download state of the media item currently shown and publishes it as
 * LiveData. changeCurrentIndex resolves the item through a weakly held getter and detaches from
 * the previous item's running task. It then reloads state in queueWorkScope and hooks its own
 * finish and cancel listeners into any original-download task already running for the new item. A
 * FileDownloadListener registered in init and unregistered in clear turns progress and finish
 * events into downloadStatus and triggerDownloadFinish updates. triggerDownloadOriginal starts a
 * new download task, and updateDownloadState maps raw DownloadState values onto PhotoDownloadState
 * variants.
 */
package com.oplus.gallery.photo_page.viewmodel.cloudsync

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.api.ICloudSyncDM
import com.oplus.gallery.business_lib.cloudsync.DownloadState
import com.oplus.gallery.business_lib.cloudsync.FileDownloadListener
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.CancelListener
import com.oplus.gallery.business_lib.fileprocessor.FileProcessManager
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTaskCreator
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
class OriginalDownloadProxy(cloudSyncDm: ICloudSyncDM, mediaItemGetter: (index: Int) -> MediaItem?, queueWorkScope: CoroutineScope) {

    private val cloudSyncDm: ICloudSyncDM = cloudSyncDm
    /**
     * Written only through postDownloadState, which every state update in this class goes through.
     */
    private val downloadStatusData = MutableLiveData<PhotoDownloadState>()
    private val queueWorkScope: CoroutineScope = queueWorkScope
    /**
     * Set to true when any download finishes, and reset to false whenever the shown item changes.
     */
    private val triggerDownloadFinishData = MutableLiveData<Boolean>()
    /**
     * Running task for currentItem that this proxy has hooked its listeners into; null when none
     * was found or after detachCurrentTask.
     */
    var fileProcessTask: BaseFileProcessTask? = null
    /**
     * Held through a WeakReference, so the getter can be collected; once it is, changeCurrentIndex
     * finds no item for any index.
     */
    private val mediaItemGetterRef = WeakReference(mediaItemGetter)
    /**
     * The item whose state is published; null when the index yields no item or one with an empty
     * filePath.
     */
    var currentItem: MediaItem? = null

    val downloadStatus: LiveData<PhotoDownloadState>
        get() = downloadStatusData

    val triggerDownloadFinish: LiveData<Boolean>
        get() = triggerDownloadFinishData

    /**
     * Removes only listeners that equal this proxy's own instances, so listeners set on the shared
     * task by others stay. This keeps an old task's finish from updating state for the newly shown
     * item.
     */
    fun detachCurrentTask() {
        fileProcessTask?.let {
            it.finishListener.let { listener ->
                (listener as? OrigDownloadTaskCreator.FinishListenerWrapper)?.apply {
                    if (finishListener == manualDownloadFinishListener) {
                        GLog.d(TAG, "[changeCurrentIndex] index changed, set finishListener as null")
                        finishListener = null
                    }
                }
            }
            if (it.cancelListener == cancelListener) {
                it.cancelListener = null
            }
            fileProcessTask = null
        }
    }

    /**
     * Loads and resolves the latest [DownloadState] from [ICloudSyncDM], or returns a default state if not found.
     */
    @WorkerThread
    internal fun resolveDownloadState(galleryId: Int): DownloadState {
        // A null result from the DM yields a fixed default state built for the same galleryId.
        return cloudSyncDm.getDownloadFileState(galleryId)
                ?: DownloadState(galleryId, "", 2, 0, true, 0L, true)
    }

    /**
     * Updates the current media item when index changes,
     * then reloads its download state in the queue work scope.
     * Must be called on the main thread.
     */
    @SuppressLint("NestedBlockDepth")
    @UiThread
    internal fun changeCurrentIndex(index: Int) {
        val mediaItemGetter = mediaItemGetterRef.get()
        val rawMediaItem = if (mediaItemGetter == null) {
            GLog.w(TAG) { "[changeCurrentIndex] mediaItemGetter is null" }
            null
        } else {
            // An item counts only with a non-empty filePath; an empty one is treated like no item
            // at all.
            mediaItemGetter.invoke(index).takeUnless { item -> item?.filePath.isNullOrEmpty() } ?: run {
                GLog.w(TAG) { "[changeCurrentIndex] no valid media item at index $index" }
                null
            }
        }
        // Compares paths, so re-selecting the same item keeps the attached task and skips the
        // reset, while its state is still reloaded below.
        val hasMediaItemChanged = rawMediaItem?.path != currentItem?.path
        if (hasMediaItemChanged) {
            currentItem = rawMediaItem
            detachCurrentTask()
            triggerDownloadFinishData.updateValueIfChanged(newValue = false)
        }
        currentItem?.let {
            // resolveDownloadState is a worker-thread call, so it runs in queueWorkScope instead
            // of on the main thread this method runs on.
            queueWorkScope.launch {
                updateDownloadState(resolveDownloadState(it.id))
            }
            if (hasMediaItemChanged) {
                // 1: original download task type
                fileProcessTask = FileProcessManager.findRunningTask(1, it.id)
                // Adopts a download already running for this item, filling only empty listener
                // slots so listeners set by another owner are not replaced.
                fileProcessTask?.apply {
                    (finishListener as? OrigDownloadTaskCreator.FinishListenerWrapper)?.apply {
                        if (finishListener == null) {
                            finishListener = manualDownloadFinishListener
                            GLog.d(TAG, "[changeCurrentIndex] index changed, set finishListener for ${it.path}")
                        }
                    }
                    if (cancelListener == null) cancelListener = this@OriginalDownloadProxy.cancelListener
                }
            }
        } ?: run {
            postDefaultDownloadStatus()
        }
    }

    internal fun clear() {
        // Unregisters on the same dispatcher used for registering in init; detaching happens at
        // once, while the unregister runs later, so events can still arrive briefly.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            cloudSyncDm.unregisterFileDownloadListener(downloadListener)
        }
        detachCurrentTask()
    }

    /**
     * Receives events for every media id; only those matching currentItem change downloadStatus.
     */
    private val downloadListener = object : FileDownloadListener {
        override fun onDownloadFinish(mediaId: Int, fileType: Int, success: Boolean, uri: Uri?) {
            // Set before the success check, so failed downloads and other items' downloads also
            // raise the flag.
            triggerDownloadFinishData.updateValueIfChanged(newValue = true)
            if (!success) {
                return
            }
            currentItem?.let {
                if (it.id == mediaId) {
                    updateDownloadState(resolveDownloadState(mediaId))
                }
            } ?: run {
                postDefaultDownloadStatus()
            }
        }

        override fun onProgressUpdate(mediaId: Int, progress: Int) {
            currentItem?.let {
                if (it.id == mediaId) {
                    // Nothing happens while downloadStatusData has no value yet. In Downloading,
                    // only progress is copied, e.g. progress 40 with an event of 55 posts the same
                    // state with 55; any other state re-reads the full state.
                    downloadStatusData.value?.run {
                        if (this is PhotoDownloadState.Downloading) {
                            postDownloadState(this.copy(progress = progress))
                        } else {
                            updateDownloadState(resolveDownloadState(mediaId))
                        }
                    }
                }
            } ?: run {
                postDefaultDownloadStatus()
            }
        }
    }

    /**
     * Builds Downloaded from the item's own fileSize and mimeType; does nothing while currentItem
     * is null.
     */
    @VisibleForTesting
    fun postDefaultDownloadStatus() {
        currentItem?.let {
            postDownloadState(
                PhotoDownloadState.Downloaded(
                    itemPath = it.path.toString(),
                    originalFileSize = it.fileSize,
                    mimeType = it.mimeType
                )
            )
        }
    }

    @VisibleForTesting
    fun postDownloadState(photoCloudSyncStatus: PhotoDownloadState) {
        downloadStatusData.updateValueIfChanged(photoCloudSyncStatus)
    }

    /**
     * Installed only on adopted tasks that have no cancel listener; detachCurrentTask removes it
     * by comparing with this same instance.
     */
    private val cancelListener = CancelListener {
        GLog.d(TAG, "[cancelListener] onCancel")
    }

    /**
     * For an item that is already original, finishListener is called directly on the calling
     * thread. Otherwise a type-1 task is built for this one path, and both finish and cancel reach
     * finishListener through the main-thread wrapper. If build() returns null, nothing runs and
     * finishListener is never called.
     */
    fun triggerDownloadOriginal(activity: Activity, lifecycle: Lifecycle?, scene: FileProcessScene, finishListener: FinishListener) {
        val photoInfo = currentItem ?: return
        // local file status 8: is original file, return
        if (photoInfo.toOriginalItem()?.localFileStatus == 8) {
            GLog.d(TAG, "triggerDownloadOriginal, is original file, return")
            finishListener.onFinished(true, 304)
            return
        }
        val downloadFinishListener = DownloadFinishListener(finishListener)
        FileProcessTaskBuilder(
                activity, listOf(photoInfo.path), downloadFinishListener, scene
        ).needProgressDialog(true)
                .addTaskType(1)
                .setCancelListener(CancelListener { downloadFinishListener.onFinished(false, 0) })
                .build()?.apply {
                    execute()
                    // Without a lifecycle, the task is not tied to any owner's destruction.
                    lifecycle?.let { BaseFileProcessTask.autoCancelWhenOnDestroy(this, it) }
                }
    }

    /**
     * State 1 maps to Downloading with progress, 2 with isOriginFile to Downloaded, and 0 without
     * isOriginFile to Downloadable carrying showErrorTips. Any other combination, such as 2 with
     * isOriginFile false, falls back to Downloaded. Path and mime type come from currentItem, the
     * size from downloadState.
     */
    @VisibleForTesting
    fun updateDownloadState(downloadState: DownloadState, showErrorTips: Boolean = false) {
        currentItem?.let {
            val photoDownloadState =
                    if (downloadState.downloadState == 1) {
                        PhotoDownloadState.Downloading(
                            itemPath = it.path.toString(),
                            originalFileSize = downloadState.originalFileSize,
                            mimeType = it.mimeType,
                            progress = downloadState.downloadProgress,
                            isAutoDownload = downloadState.autoDownloadOrigin,
                            localFileStatus = it.localFileStatus
                        )
                    } else if (downloadState.downloadState == 2 && downloadState.isOriginFile) {
                        PhotoDownloadState.Downloaded(
                            itemPath = it.path.toString(),
                            originalFileSize = downloadState.originalFileSize,
                            mimeType = it.mimeType
                        )
                    } else if (downloadState.downloadState == 0 && !downloadState.isOriginFile) {
                        PhotoDownloadState.Downloadable(
                            itemPath = it.path.toString(),
                            originalFileSize = downloadState.originalFileSize,
                            mimeType = it.mimeType,
                            downloadFail = showErrorTips
                        )
                    } else {
                        PhotoDownloadState.Downloaded(
                            itemPath = it.path.toString(),
                            originalFileSize = downloadState.originalFileSize,
                            mimeType = it.mimeType
                        )
                    }
            postDownloadState(photoDownloadState)
        }
    }

    /**
     * Listener invoked when a manual download finishes.
     */
    private val manualDownloadFinishListener = object : FinishListener {
        override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
            GLog.d(TAG, "[onFinished] success $success errCode $errCode errMsg $errMsg")
            // Only failures while network state is reported available reload the state with
            // showErrorTips set, so a resulting Downloadable carries downloadFail; successes are
            // left to downloadListener.
            if (!success && NetworkPermissionManager.isAllStateAvailable(true)) {
                GLog.d(TAG, "[onFinished] success: false, isAllStateAvailable: true， should show error tips.")
                currentItem?.let {
                    updateDownloadState(resolveDownloadState(it.id), true)
                }
            }
        }
    }

    init {
        // Init runs after all property initializers above it, so downloadListener already exists
        // here. Registration is asynchronous, so events before it completes are not received.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            cloudSyncDm.registerFileDownloadListener(downloadListener)
        }
    }

    companion object {
        private const val TAG = "OriginalDownloadProxy"
    }
}
