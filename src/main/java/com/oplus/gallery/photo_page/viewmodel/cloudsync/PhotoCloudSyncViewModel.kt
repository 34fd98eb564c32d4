/*
 * Drives original-file downloads for the photo page's focused item and publishes the download
 * state to the UI. Once bound, it collects focus changes from the page's data loading. For each
 * newly focused position it passes the index to OriginalDownloadProxy and asks AutoDownloadHelper
 * whether to start an automatic download; a network listener, once added, repeats that check.
 * Proxy status passes through DownloadStateObserver, which records tracking events and mirrors the
 * state into currentDownloadState and isDownloadable. onCleared detaches the forever-observers,
 * cancels pending auto downloads, clears the proxy and removes the network listener.
 */
package com.oplus.gallery.photo_page.viewmodel.cloudsync

import android.app.Activity
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.gallery.business_lib.api.ICloudSyncDM
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isSupportDownloadOriginal
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataDistinctSlotId
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

/**
 * mediaItemGetter maps a page position to its item, or null, and is given to both the proxy and
 * the helper, so both resolve positions the same way.
 */
class PhotoCloudSyncViewModel(
    override val pageViewModel: PhotoViewModel,
    private val cloudSyncDm: ICloudSyncDM,
    mediaItemGetter: (index: Int) -> MediaItem?,
    queueWorkScope: CoroutineScope,
) : PhotoSubViewModel(pageViewModel) {
    /**
     * Written only by DownloadStateObserver, which skips values equal to the current one.
     */
    private val _currentDownloadState = MutableLiveData<PhotoDownloadState>()
    /**
     * True only while the latest proxy state is Downloadable.
     */
    private val downloadable = MutableLiveData<Boolean>()

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val originalDownloadProxy: OriginalDownloadProxy =
        OriginalDownloadProxy(cloudSyncDm, mediaItemGetter, queueWorkScope)
    private val downloadStateObserver = DownloadStateObserver()

    internal val autoDownloadHelper =
        AutoDownloadHelper(pageViewModel, cloudSyncDm, mediaItemGetter)
    /**
     * Runs on the main dispatcher from onBind. It reads the current diffedFocusViewData value
     * rather than the emitted diffedData, and does nothing when that value has no new item.
     */
    private val focusDiffCollector = object : FlowCollector<DiffedPhotoItemViewData> {
        override suspend fun emit(diffedData: DiffedPhotoItemViewData) {
            GTrace.traceBegin(TRACE_KEY_FOCUS_SLOT_DATA_DIFF_CHANGED)
            val viewData =
                pageViewModel.dataLoading.diffedFocusViewData.value
            viewData?.newItem?.apply {
                val index = position
                // The proxy index is updated before the auto download check, so both act on the
                // same focused position.
                originalDownloadProxy.changeCurrentIndex(index)
                autoDownloadHelper.triggerDownloadOrigin(index)
            }
            GTrace.traceEnd()
        }
    }

    /**
     * Only logs the finish flag; onCleared removes it like the status observer.
     */
    private val triggerFinishObserver = Observer<Boolean> { isFinished ->
        GLog.d(PHOTO_CLOUD_SYNC_TAG, "[triggerDownloadFinish]: $isFinished")
    }

    /**
     * Both callback arguments are ignored. Any network change re-runs the check for the focused
     * item, which starts a download if Wi-Fi is now validated and otherwise shows the cloud entry.
     */
    private val networkListener = NetworkMonitor.NetworkListener { _, _ ->
        // Re-evaluate the automatic original download of the focused item
        pageViewModel.dataLoading.diffedFocusViewData.value?.newItem?.let {
            autoDownloadHelper.triggerDownloadOrigin(it.position)
        }
    }

    /**
     * observeForever ignores lifecycles, so these observers stay attached until onCleared removes
     * them.
     */
    init {
        originalDownloadProxy.downloadStatus.observeForever(downloadStateObserver)
        originalDownloadProxy.triggerDownloadFinish.observeForever(triggerFinishObserver)
    }

    val currentDownloadState: LiveData<PhotoDownloadState>
        get() = _currentDownloadState

    val isDownloadable: LiveData<Boolean>
        get() = downloadable

    override fun onBind() {
        super.onBind()
        // Main.immediate runs the collector on the main thread without re-dispatching when the
        // caller is already there; the job belongs to this view model's scope.
        launch(Dispatchers.Main.immediate) {
            pageViewModel.dataLoading.getDiffedFocusViewDataDistinctSlotId().collectNotNull(focusDiffCollector)
        }
    }

    override fun onCleared() {
        super.onCleared()
        originalDownloadProxy.downloadStatus.removeObserver(downloadStateObserver)
        originalDownloadProxy.triggerDownloadFinish.removeObserver(triggerFinishObserver)
        autoDownloadHelper.cancelAutoDownload()
        originalDownloadProxy.clear()
        // Also removed here, so the listener is dropped even if removeNetworkListener was never
        // called.
        NetworkMonitor.removeListener(networkListener)
    }

    /**
     * Pair with removeNetworkListener; while added, every network change re-triggers the auto
     * download check.
     */
    fun addNetworkListener() {
        NetworkMonitor.addListener(networkListener)
    }

    fun removeNetworkListener() {
        NetworkMonitor.removeListener(networkListener)
    }

    fun requestDisallowSync(disallow: Boolean) {
        // The fixed PHOTO_DISALLOW_SYNC_KEY identifies the photo page's request to cloudSyncDm.
        cloudSyncDm.requestDisallowSync(disallow, PHOTO_DISALLOW_SYNC_KEY)
    }

    fun triggerDownloadOriginal(
        activity: Activity?,
        scene: FileProcessScene,
        onDownloadOriginalFailAction: (Int, String?) -> Unit,
        onDownloadOriginalSuccessAction: () -> Unit
    ) {
        // A null activity fails at once with code 0 and a message, and never reaches the proxy.
        if (activity == null) {
            GLog.w(PHOTO_CLOUD_SYNC_TAG, "execute triggerDownloadOriginal but activity = null")
            onDownloadOriginalFailAction(0, "activity = null")
            return
        }
        // Adapts the two lambdas to a FinishListener: on success the success action runs,
        // otherwise the failure action receives the listener's code and message.
        triggerDownloadOriginal(
            activity,
            scene,
            object : FinishListener {
                override fun onFinished(success: Boolean, code: Int, msg: String?) {
                    if (success) {
                        onDownloadOriginalSuccessAction()
                    } else {
                        onDownloadOriginalFailAction(code, msg)
                    }
                }
            }
        )
    }

    fun triggerDownloadOriginal(
        activity: Activity,
        scene: FileProcessScene,
        finishListener: FinishListener
    ) {
        originalDownloadProxy.triggerDownloadOriginal(
            activity, pageViewModel.pageLifecycle, scene, finishListener
        )
    }

    // 自动原图下载助手类
    class AutoDownloadHelper(
        val pageViewModel: PhotoViewModel,
        val cloudSyncDm: ICloudSyncDM,
        val mediaItemGetter: (index: Int) -> MediaItem?,
    ) {
        // 正在进行的下载任务
        val pendingDownloads = ConcurrentHashMap<Path, Int>()

        /**
         * Example: focus moves from item A to item B. The loop cancels and removes A's task. If B
         * passes the download check, a download starts and the cloud entry is hidden; otherwise
         * the entry is shown.
         */
        fun triggerDownloadOrigin(position: Int) {
            val item = mediaItemGetter(position)?.toOriginalItem() ?: return
            GLog.d(LOG_TAG, "[triggerDownloadOrigin]: current=$item")
            // These returns come before the cancel loop, so focusing a null or unsupported item
            // leaves earlier downloads running.
            if (!item.isSupportDownloadOriginal()) return

            // Cancel a pending download that does not belong to the current item
            val iterator = pendingDownloads.entries.iterator()
            // Every pending entry is examined per call. Each is cancelled and dropped when
            // its path differs from the focused item, so a download for the same item keeps
            // running.
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.key != item.path) {
                    GLog.d(LOG_TAG, "[triggerDownloadOrigin]: cancel ${entry.key}")
                    cloudSyncDm.cancelFileTask(entry.value)
                    // Removing entries while iterating is allowed because ConcurrentHashMap
                    // iterators are weakly consistent and do not throw on concurrent modification.
                    pendingDownloads.remove(entry.key)
                }
            }

            // A download starts only when mediaType is 1, localFileStatus is 4 and Wi-Fi is
            // validated.
            if (item.mediaType == 1 && item.localFileStatus == 4 && NetworkMonitor.isWifiValidated()) {
                GLog.d(LOG_TAG, "[triggerDownloadOrigin]: download ${item.path}")
                pageViewModel.photoFunc.notifyVisible("cloud", false)
                // AppScope is not tied to this view model, so clearing it does not cancel this
                // coroutine; cancelAutoDownload only cancels the task ids held in
                // pendingDownloads.
                AppScope.launch(Dispatchers.IO) {
                    // Original file at high priority; the task id is kept under the item path.
                    downloadFileCoroutine(item)
                }
            } else {
                pageViewModel.photoFunc.notifyVisible("cloud", true)
            }
        }

        fun cancelAutoDownload() {
            // Cancels every recorded task on a work thread, then empties the map.
            runOnWorkThread {
                pendingDownloads.forEach { (_, taskId) -> cloudSyncDm.cancelFileTask(taskId) }
                pendingDownloads.clear()
            }
        }

        companion object {
            const val LOG_TAG = "PhotoCloudSyncViewModel.AutoDownloadHelper"
        }
    }

    /**
     * Declared inner so it can reach pageViewModel.track and the backing LiveData.
     */
    inner class DownloadStateObserver : Observer<PhotoDownloadState> {
        override fun onChanged(value: PhotoDownloadState) {
            value.apply {
                // 下载状态埋点
                when (this) {
                    is PhotoDownloadState.Downloaded -> pageViewModel.track.trackDownloadClick("true")
                    is PhotoDownloadState.Downloadable -> if (downloadFail) {
                        pageViewModel.track.trackDownloadClick("false")
                    }
                    else -> {}
                }
            }

            // Tracking runs on every callback, even when the value is unchanged, and always before
            // the LiveData updates.
            _currentDownloadState.updateValueIfChanged(value)
            downloadable.updateValueIfChanged(value is PhotoDownloadState.Downloadable)
        }
    }

    companion object {
        const val PHOTO_CLOUD_SYNC_TAG = "PhotoCloudSyncViewModel"
        const val PHOTO_DISALLOW_SYNC_KEY = "Photo"

        /**
         * Trace section name that wraps each emission handled by focusDiffCollector.
         */
        const val TRACE_KEY_FOCUS_SLOT_DATA_DIFF_CHANGED = "PhotoCloudSyncViewModel.focusSlotViewDataDiff"
    }
}
