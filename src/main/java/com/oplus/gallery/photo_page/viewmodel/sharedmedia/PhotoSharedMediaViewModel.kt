/*
 * Sub-view-model of the photo page that links the shared-media proxy to the UI and reacts to focus
 * and network changes. The proxy's alert and toast LiveData are observed from construction and
 * re-posted into this model's own LiveData until onCleared detaches them. After onBind, each
 * diffed focus value updates selectpath and the proxy's current index. Between onStart and onStop
 * it listens for network changes: it stops downloads on mobile or on no network, and restarts them
 * for selectpath when another connection returns after a network-change alert.
 */
package com.oplus.gallery.photo_page.viewmodel.sharedmedia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoSharedMediaViewModel(
    override val pageViewModel: PhotoViewModel,
    val mediaItemGetter: (index: Int) -> MediaItem?,
    queueWorkScope: CoroutineScope
) : PhotoSubViewModel(pageViewModel), NetworkMonitor.NetworkListener {

    /**
     * Forwards each alert state from the proxy with postValue, so states can arrive from any
     * thread; observers on the main thread get only the latest pending value.
     */
    private inner class AlertStateObserver : Observer<PhotoSharedMediaViewState> {
        override fun onChanged(state: PhotoSharedMediaViewState) {
            _currentSharedAlertStatus.postValue(state)
        }
    }

    /**
     * Relays toast text the same way, so several posts made before the main thread runs collapse
     * into the last one.
     */
    private inner class ToastMessageObserver : Observer<String> {
        override fun onChanged(message: String) {
            _currentSharedToast.postValue(message)
        }
    }

    private val alertStateObserver = AlertStateObserver()

    private val toastMessageObserver = ToastMessageObserver()

    /**
     * Holds the path of the current focus item, written by DiffedItemSelectionUpdater, or stays
     * empty when the lookup at the focus position returns null. Recovery on a non-mobile
     * connection restarts downloading for exactly these paths.
     */
    var selectpath: Set<Path> = emptySet()

    private val _currentSharedAlertStatus: MutableLiveData<PhotoSharedMediaViewState> = MutableLiveData()

    val currentSharedAlertStatus: LiveData<PhotoSharedMediaViewState>
        get() = _currentSharedAlertStatus

    private val _currentSharedToast: MutableLiveData<String> = MutableLiveData()

    val currentSharedToast: LiveData<String>
        get() = _currentSharedToast

    /**
     * Shares the page context, the item getter and the work scope with this model; every public
     * action below delegates to it.
     */
    internal val proxy: PhotoSharedMediaProxy = PhotoSharedMediaProxy(
        pageViewModel.context,
        mediaItemGetter,
        queueWorkScope
            )

    /**
     * These observers have no lifecycle owner, so they stay active until onCleared removes them;
     * skipping that removal would keep this model referenced by the proxy's LiveData.
     */
    init {
        proxy.alertStateLiveData.observeForever(alertStateObserver)
        proxy.toastMessageLiveData.observeForever(toastMessageObserver)
    }

    override fun onBind() {
        super.onBind()
        // Runs on the main dispatcher and starts at once when the caller is already on the main
        // thread, so selection and index updates happen on the main thread.
        launch(Dispatchers.Main.immediate) {
            pageViewModel.dataLoading.diffedFocusViewData.collectNotNull(DiffedItemCollector(this@PhotoSharedMediaViewModel))
        }
    }

    override fun onCleared() {
        super.onCleared()
        proxy.alertStateLiveData.removeObserver(alertStateObserver)
        proxy.toastMessageLiveData.removeObserver(toastMessageObserver)
    }

    override fun onStart() {
        super.onStart()
        // Because the listener is registered only here and removed in onStop, network changes
        // while the page is stopped neither stop nor restart downloads.
        NetworkMonitor.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        NetworkMonitor.removeListener(this)
    }

    fun deleteSelectedFiles(selected: Set<Path>) {
        proxy.deleteSelectedFiles(selected)
    }

    fun showDownloadFinishResultMsg() {
        proxy.showDownloadFinishResultMsg()
    }

    fun startDeleteSharedOriginFiles(selected: Set<Path>, mode: Int = 0) {
        proxy.startDeleteSharedOriginFiles(selected, mode)
    }

    fun startDownloadSharedOriginFiles(selected: Set<Path>, firstDownload: Boolean = false) {
        proxy.startDownloadSharedOriginFiles(selected, firstDownload)
    }

    /**
     * Only a SharedMediaItem starts a download, for its single path; any other item is just logged
     * as a warning.
     */
    fun startDownloadSharedOriginFiles(mediaItem: MediaItem) =
        when (mediaItem) {
            is SharedMediaItem -> {
                startDownloadSharedOriginFiles(setOf(mediaItem.path))
            }

            else -> {
                GLog.w(TAG, "there is no startDownloadSharedOriginFiles because argument mediaItem should is SharedMediaItem ")
            }
        }

    fun stopDownloadSharedOriginFiles() {
        proxy.stopDownloadSharedOriginFiles()
    }

    fun trackPageSelectModelClick(selected: Set<Path>, button: String) {
        proxy.trackPageSelectModelClick(selected, button)
    }

    /**
     * On a connected mobile network or on no network, downloads stop, and an alert showing
     * download progress is replaced by the matching network alert. On any other connected type, a
     * download that was interrupted by a network-change alert resumes for selectpath.
     */
    override fun onNetworkChange(connectType: NetworkMonitor.ConnectType, isConnect: Boolean) {
        if (isConnect) {
            if (connectType == NetworkMonitor.ConnectType.MOBILE) {
                GLog.d(TAG, "onMobileNetworkChanged")
                stopDownloadSharedOriginFiles()
                if (currentSharedAlertStatus.value is PhotoSharedMediaViewState.DownloadLoadingState) {
                    proxy.showDownloadMobileNetworkState()
                }
            } else {
                GLog.d(TAG, "onWifiNetworkChanged")
                if (currentSharedAlertStatus.value is PhotoSharedMediaViewState.DownloadingChangeNoNetworkState ||
                    currentSharedAlertStatus.value is PhotoSharedMediaViewState.DownloadingChangeMobileNetworkState
                ) {
                    // Restarts with selectpath, the focus item's path, not with the set passed to
                    // the earlier download call.
                    proxy.startDownloadSharedOriginFiles(selectpath)
                }
            }
        } else {
            GLog.d(TAG, "onNoneNetworkChanged")
            stopDownloadSharedOriginFiles()
            if (currentSharedAlertStatus.value is PhotoSharedMediaViewState.DownloadLoadingState) {
                proxy.showDownloadNoNetworkState()
            }
        }
    }

    companion object {
        private const val TAG = "PhotoSharedMediaViewModel"
    }
}
