/*
 * Drives the shared-album actions of the photo page: downloading original files, confirming
 * deletion, analytics for the selection mode and the alerts and toasts that report on them. Public
 * methods launch work on IO coroutines in the given scope, and every result reaches the UI through
 * two LiveData streams, written on the main dispatcher by postDataValue. A download starts in
 * startDownloadSharedOriginFiles, passes the checks in onPrepare, stores a fresh DownloadInfo in
 * downloadOrigin and hands it to the sync layer with a DownloadOriginCallback. That callback
 * reports progress and the end result back to the proxy. downloadInfo and downloadCancelled are
 * shared between those coroutines, the callback and the stop and network-change methods.
 */
package com.oplus.gallery.photo_page.viewmodel.sharedmedia

import android.content.Context

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloud.DownloadInfo
import com.oplus.gallery.business_lib.cloud.IPhotoPageTransferFilesCallBack
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState.BottomDeleteState
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState.DownloadLoadingState
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState.DownloadNetworkErrorState
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState.DownloadingChangeMobileNetworkState
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState.DownloadingChangeNoNetworkState
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState.LocalStorageNotEnoughState
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState.MobileNetworkDownloadState
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState.PermissionErrorState
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * mediaItemGetter maps a page index to its item and is only read by changeCurrentIndex;
 * queueWorkScope runs every background step and every LiveData write.
 */
class PhotoSharedMediaProxy(
    private val context: Context,
    private val mediaItemGetter: (Int) -> MediaItem?,
    private val queueWorkScope: CoroutineScope,
) {
    /**
     * Holds null whenever the item at the current index is missing or is not a SharedMediaItem;
     * getCurrentAlbumResponse reads its albumId to find the album.
     */
    var currentSharedItem: SharedMediaItem? = null

    /**
     * Replaced on each download by downloadOrigin; the stop and show methods treat source entries
     * with no key in success or error as still pending.
     */
    var downloadInfo = DownloadInfo()

    /**
     * Volatile because it is written from IO coroutines and read in batchResult; while true, the
     * end-of-download alert is suppressed.
     */
    @Volatile
    var downloadCancelled = false

    /**
     * Each value is one alert for the page to show; the toast stream carries plain message text.
     */
    private val mutableAlertState: MutableLiveData<PhotoSharedMediaViewState> = MutableLiveData()
    private val mutableToastMessage: MutableLiveData<String> = MutableLiveData()

    /**
     *提示弹窗状态
     */
    val alertStateLiveData: LiveData<PhotoSharedMediaViewState> = mutableAlertState

    /**
     * Toast提示消息
     */
    val toastMessageLiveData: LiveData<String> = mutableToastMessage

    /**
     * Returns null without any thread check when there is no album id; otherwise it asserts a
     * worker thread before querying the album data manager.
     */
    fun getCurrentAlbumResponse(): SharedAlbumResponse? {
        if (this.currentSharedItem?.albumId == null) {
            return null
        }
        ThreadUtils.assertInSubThread()
        return this.currentSharedItem?.albumId?.let {
            ApiDmManager.getSharedAlbumPageDM().queryShareAlbumResponse(it)
        }
    }

    @UiThread
    internal fun changeCurrentIndex(currentItemIndex: Int) {
        val currentItem: MediaItem? = this.mediaItemGetter.invoke(currentItemIndex)
        if (currentItem == null) {
            GLog.w(TAG, "[changeCurrentIndex] is null for $currentItemIndex")
        }
        // The safe cast turns a non-shared item into null, so an earlier item never stays current
        // by mistake.
        this.currentSharedItem = currentItem as? SharedMediaItem?
    }

    /**
     * Member extension, so it can only be called inside the proxy or in with(proxy); it lets IO
     * coroutines set the value by launching on Main in queueWorkScope.
     */
    private fun <T> MutableLiveData<T>.postDataValue(data: T) {
        queueWorkScope.launch(Dispatchers.Main) {
            GTrace.traceBegin("PhotoShareAlbumProxy.postDataValue")
            value = data
            GTrace.traceEnd()
        }
    }

    /**
     * 删除选中的文件
     */
    fun deleteSelectedFiles(selected: Set<Path>) {
        queueWorkScope.launch(Dispatchers.IO) {
            GTrace.traceBegin("PhotoShareAlbumProxy.deleteSelectedFiles")
            // The path suffix serves as the upload id; paths without a suffix are left out of the
            // request.
            val uploadIds = selected.mapNotNull { it.suffix }
            ApiDmManager.getSharedAlbumPageDM().deleteSharedMediaItems(uploadIds)
            GTrace.traceEnd()
        }
    }

    /**
     * Passing ignoreMobile as true skips only the mobile-network confirmation in onPrepare; the
     * no-network, size and storage checks still run.
     */
    fun startDownloadSharedOriginFiles(selected: Set<Path>, ignoreMobile: Boolean = false) {
        // Cleared before launching so a cancel left from an earlier download cannot suppress the
        // result of this one.
        downloadCancelled = false
        queueWorkScope.launch(Dispatchers.IO) {
            GTrace.trace("PhotoShareAlbumProxy.startDownloadSharedOriginFiles") {
                GLog.d(TAG, "doOnDownload selected = ${selected.size} ,ignoreMobile = $ignoreMobile")
                if (selected.isEmpty()) {
                    return@trace
                }
                // Suffixes are turned into album entities; an empty list ends the request with
                // nothing shown.
                val downloadItems = ApiDmManager.getSharedAlbumPageDM().getShareAlbumEntityList(selected.mapNotNull { it.suffix })
                GLog.d(TAG, "doOnDownload downloadItems = $downloadItems")
                if (downloadItems.isEmpty()) {
                    GLog.d(TAG, "doOnDownload downloadItems is empty")
                    return@trace
                }
                if(!onPrepare(downloadItems, ignoreMobile)){
                    GLog.d(TAG, "doOnDownload onPrepare = false")
                    return@trace
                }
                // 103 为视频类型
                val subTitle = if (downloadItems[0].type == 103) {
                    context.getString(R.string.base_shared_album_continue_video)
                } else {
                    context.getString(R.string.base_shared_album_download_photo)
                }
                // Starts the progress alert at 0 of the entity count; later counts come from
                // onIOResult.
                mutableAlertState.postDataValue(
                    DownloadLoadingState(downloadItems.size, 0).apply {
                        title = subTitle
                    }
                )
                downloadOrigin(downloadItems)
            }
        }

    }

    /**
     * Runs four checks in order and stops at the first failure, which has already posted its toast
     * or alert; true means the download may start. Example: 2 GB selected on a validated network
     * gives totalSizeMb 2048, so the size toast is posted and storage and mobile checks never run.
     */
    private fun onPrepare(downloadItems: MutableList<SharedAlbumEntity>, ignoreNetwork: Boolean): Boolean {
        // 1.判断网络(无网络)
        if (!NetworkMonitor.isNetworkValidated()) {
            mutableToastMessage.postDataValue(context.getString(R.string.base_shared_album_no_network_unable_download))
            return false
        }
        // 2.判断文件大小
        var totalSize = 0L
        downloadItems.forEach {
            totalSize += it.size
        }
        GLog.d(TAG, "onPrepare totalSize $totalSize")
        // Integer division truncates, so 1,074,253,824 bytes gives 1024 MB and still passes the
        // limit; only totals from 1025 MB up are refused.
        val totalSizeMb = totalSize.div(1024 * 1024)
        // 下载总大小最大 1 GB
        if (totalSizeMb > 1024) {
            val subTitle = context.getString(R.string.base_shared_album_single_most_size_download, 1024)
            mutableToastMessage.postDataValue(subTitle)
            return false
        }
        // 3.本地空间是否足够
        val hasEnoughStorageSpace = ApiDmManager.getSharedSyncDM().hasEnoughStorageSpaceForDownload(totalSize)
        GLog.d(
            TAG, "onPrepare totalSize = $totalSize ,hasEnoughStorageSpace = $hasEnoughStorageSpace"
        )
        if (!hasEnoughStorageSpace) {
            // The plural is picked by the number of entities, not by their size.
            val subTitle = context.resources.getQuantityString(
                R.plurals.base_shared_album_insufficient_phone_space_no_continue_download,
                downloadItems.size,
                downloadItems.size
            )
            mutableAlertState.postDataValue(
                LocalStorageNotEnoughState().apply {
                    title = subTitle
                    positiveButton = context.getString(R.string.base_shared_album_clean_phone_local)
                    negativeButton = context.getString(R.string.common_cancel)
                }
            )
            return false
        }
        // 4.网络
        if (!ignoreNetwork) {
            val isMobileValidated = NetworkMonitor.isMobileValidated()
            GLog.d(TAG, "onPrepare isMobileValidated = $isMobileValidated")
            // On a mobile connection the user must confirm first; the caller can retry with
            // ignoreMobile set to true.
            if (isMobileValidated) {
                // Totals under 1 MB truncate to 0, so they are shown as 1; 300 KB gives 1.
                val fileSize = totalSizeMb.coerceAtLeast(1L)
                val subTitle = context.getString(R.string.base_shared_album_mobile_network_is_continue_download, fileSize)
                mutableAlertState.postDataValue(
                    MobileNetworkDownloadState().apply {
                        title = subTitle
                        positiveButton = context.getString(R.string.base_shared_album_continue_download)
                        negativeButton = context.getString(R.string.common_cancel)
                    }
                )
                return false
            }
        }
        return true
    }

    // 进度回调
    class DownloadOriginCallback(private val proxy: PhotoSharedMediaProxy) : IPhotoPageTransferFilesCallBack {
        override fun onProgress(progress: Double) {
            GLog.d(TAG, "downloadOrigin onProgress progress = $progress")
        }

        /**
         * 字节流下载结果
         */
        override fun onIOResult() {
            // Finished count covers successes, errors and local files; the total is sources plus
            // local files. Example: 3 sources, 1 local file, 1 success and 0 errors post
            // DownloadLoadingState(4, 2).
            val downLoadTotal = proxy.downloadInfo.success.size + proxy.downloadInfo.error.size + proxy.downloadInfo.localFiles.size
            GLog.d(TAG, "downloadOrigin onIOResult total = ${proxy.downloadInfo.source.size} ,downloadProgress = $downLoadTotal")
            val downloadState = DownloadLoadingState(proxy.downloadInfo.source.size + proxy.downloadInfo.localFiles.size, downLoadTotal)
            // with(proxy) brings postDataValue, a member extension of the proxy, into scope.
            with(proxy) { mutableAlertState.postDataValue(downloadState) }
        }

        /**
         * 服务器返回的多种下载结果
         */
        override fun batchResult() {
            GLog.d(TAG, "downloadOrigin batchResult cancel = ${proxy.downloadCancelled}")
            // After a stop, the end result is not turned into an alert or toast.
            if (proxy.downloadCancelled) {
                return
            }
            proxy.downloadFinish()
        }
    }

    // 下载结束后，判断弹框状态
    private fun downloadFinish() {
        // Alert choice runs by priority: an error with subServerErrorCode 9409 posts the
        // permission alert, else an error with bizErrorCode 2 posts the network alert, else at
        // most one toast.
        val errorState = downloadInfo.error.values.firstOrNull { it.subServerErrorCode == 9409 }
        if (errorState != null) {
            // Album name may be null when no shared item is current; it is passed to the string
            // format unchanged.
            val response = this.getCurrentAlbumResponse()
            val subTitle = context.getString(
                R.string.base_shared_album_your_be_removed,
                response?.albumName
            )
            mutableAlertState.postDataValue(
                PermissionErrorState().apply {
                    message = subTitle
                }
            )
            return
        }
        val connectionError = downloadInfo.error.values.firstOrNull { it.bizErrorCode == 2 }
        // 网络连接失败
        if (connectionError != null) {
            // Failed count is sources minus successes; 5 sources with 2 successes show 3.
            val subTitle = context.resources.getQuantityString(
                R.plurals.base_shared_album_network_error_project_download,
                downloadInfo.source.size - downloadInfo.success.size,
                downloadInfo.source.size - downloadInfo.success.size
            )
            mutableAlertState.postDataValue(
                DownloadNetworkErrorState().apply {
                    title = subTitle
                    positiveButton = context.getString(R.string.base_shared_album_connect_wlan)
                    negativeButton = context.getString(R.string.common_cancel)
                }
            )
            return
        }
        // Example: one file and no errors gives the downloaded toast; three files with an error
        // carrying code 9404 give the plural deleted-file toast; three files with no errors give
        // no toast here.
        var prompt: String? = null
        // Local files count towards the total, so one source plus one local file is treated as a
        // multi-file download.
        val totalSize = (downloadInfo.source.size + downloadInfo.localFiles.size)
        val errorCount = downloadInfo.error.size
        if (totalSize != 0) {
            if (errorCount == 0 && totalSize == 1) {
                prompt = context.getString(R.string.base_shared_album_downloaded_from_shared_album)
            } else {
                val fileDelete = downloadInfo.error.values.firstOrNull { it.subServerErrorCode == 9404 }
                if (fileDelete != null) {
                    prompt = if (totalSize == 1) {
                        context.getString(R.string.base_shared_album_album_file_del_no_download)
                    } else {
                        context.getString(R.string.base_shared_album_album_file_del_download)
                    }
                } else {
                    if (errorCount > 0) {
                        prompt = context.getString(R.string.base_shared_album_server_error_download_fail)
                    }
                }
            }
        }
        // 统一提示
        if (prompt != null) {
            mutableToastMessage.postDataValue(prompt)
        }
    }

    private fun downloadOrigin(downloadItems: MutableList<SharedAlbumEntity>) {
        // Replaced before the transfer starts, so the callback and the stop and show methods see
        // the new download's maps.
        downloadInfo = DownloadInfo.create(downloadItems)
        val callBack = DownloadOriginCallback(proxy = this)
        // Sources are copied into a list for the sync call; downloadInfo itself is also passed so
        // results can be recorded in it.
        val sources = downloadInfo.source.values.toMutableList()
        ApiDmManager.getSharedSyncDM().downloadSharedOriginFiles(downloadInfo, sources, callBack)
    }

    /**
     * 停止下载文件
     */
    fun stopDownloadSharedOriginFiles() {
        GLog.d(TAG, "stopDownloadSharedOriginFiles")
        queueWorkScope.launch(Dispatchers.IO) {
            GTrace.traceBegin("PhotoShareAlbumProxy.stopDownloadSharedOriginFiles")
            val downloadItems = mutableMapOf<String, SharedAlbumEntity>()
            downloadInfo.source.forEach { entry ->
                if (downloadInfo.success.contains(entry.key)) {
                    return@forEach
                }
                if (downloadInfo.error.containsKey(entry.key)) {
                    return@forEach
                }
                downloadItems[entry.key] = entry.value
            }
            if (downloadItems.isNotEmpty()) {
                // Set before the stop request so a batchResult arriving during it is already
                // suppressed.
                downloadCancelled = true
                ApiDmManager.getSharedSyncDM().stopDownloadSharedOriginFiles(ArrayList(downloadItems.values))
            }
            GTrace.traceEnd()
        }
    }

    /**
     * 选择模式点击埋点
     */
    fun trackPageSelectModelClick(selected: Set<Path>, button: String) {
        queueWorkScope.launch(Dispatchers.IO) {
            GTrace.traceBegin("PhotoShareAlbumProxy.trackPageSelectModelClick")
            var photoCount = 0
            var videoCount = 0
            selected.forEach {
                // Hard cast: every selected path must resolve to a MediaItem.
                val item = DataManager.getMediaObject(it) as MediaItem
                // 3 为视频类型
                if (item.mediaType == 3) {
                    videoCount++
                } else {
                    photoCount++
                }
            }
            val response = this@PhotoSharedMediaProxy.getCurrentAlbumResponse()
            response?.let {
                val requestId = it.albumId.toString()
                val albumUseType = it.type
                ApiDmManager.getSharedSyncDM().trackSelectModePage(requestId, albumUseType, button, photoCount, videoCount)
            }
            GTrace.traceEnd()
        }

    }

    /**
     * 删除动作执行
     */
    fun startDeleteSharedOriginFiles(selected: Set<Path>, selectedItemId: Int = 0) {
        queueWorkScope.launch(Dispatchers.IO) {
            GTrace.trace("PhotoShareAlbumProxy.startDeleteSharedOriginFiles") {
                if (selected.isEmpty()) {
                    GLog.d(TAG, "doOnDelete deleteItems is Empty")
                    return@trace
                }
                // 1.判断网络(无网络)
                if (!NetworkMonitor.isNetworkValidated()) {
                    mutableToastMessage.postDataValue(context.getString(R.string.base_shared_album_no_network_connection_no_delete))
                    return@trace
                }
                // 2.获取删除的数据
                val deleteItems = selected.mapNotNull { DataManager.getMediaObject(it) as? SharedMediaItem }
                GLog.d(TAG, "doOnDelete deleteItems = ${deleteItems.size}")
                if (deleteItems.isEmpty()) {
                    return@trace
                }
                // 3.弹窗确认提示
                val item = deleteItems[0]
                // 3 为视频类型
                val isVideo = item.mediaType == 3
                val title = if (isVideo) {
                    context.getString(R.string.base_delete_seleted_this_video_title)
                } else {
                    context.getString(R.string.base_delete_seleted_this_photo_title)
                }
                val response = this@PhotoSharedMediaProxy.getCurrentAlbumResponse()
                val subTitle = if (isVideo) {
                    context.getString(
                        R.string.base_share_album_selected_this_video,
                        response?.albumName
                    )
                } else {
                    context.getString(
                        R.string.base_share_album_selected_this_photo,
                        response?.albumName
                    )
                }
                mutableAlertState.postDataValue(
                    BottomDeleteState().apply {
                        this.title = title
                        message = subTitle
                        positiveButton = context.getString(R.string.base_comfirm_delete)
                        negativeButton = context.getString(R.string.common_cancel)
                        this.selectedItemId = selectedItemId
                    }
                )
            }
        }
    }

    /**
     * Recomputes the pending sources the same way as the stop method and posts the no-network
     * alert only when some remain, with the plural chosen by their count.
     */
    fun showDownloadNoNetworkState() {
        queueWorkScope.launch(Dispatchers.IO) {
            GTrace.traceBegin("PhotoShareAlbumProxy.showDownloadNoNetworkState")
            val downloadItems = mutableMapOf<String, SharedAlbumEntity>()
            downloadInfo.source.forEach { entry ->
                if (downloadInfo.success.contains(entry.key)) {
                    return@forEach
                }
                if (downloadInfo.error.containsKey(entry.key)) {
                    return@forEach
                }
                downloadItems[entry.key] = entry.value
            }
            val downloadItemsList = downloadItems.values.toMutableList()
            GLog.d(TAG, "showDownloadNoNetworkState size = ${downloadItemsList.size}")
            if (downloadItemsList.isNotEmpty()) {
                mutableAlertState.postDataValue(
                    DownloadingChangeNoNetworkState().apply {
                        title = context.resources.getQuantityString(
                            R.plurals.base_shared_album_no_network_project_download,
                            downloadItemsList.size,
                            downloadItemsList.size
                        )
                        positiveButton = context.getString(R.string.base_shared_album_connect_wlan)
                        negativeButton = context.getString(R.string.common_cancel)
                    }
                )
            }
            GTrace.traceEnd()
        }
    }

    /**
     * Same pending set as above; their byte sizes are summed and formatted by
     * FilePathUtils.getUnitValue, and the plural takes the count twice, once for selection and
     * once as an argument, then the size text.
     */
    fun showDownloadMobileNetworkState() {
        queueWorkScope.launch(Dispatchers.IO) {
            GTrace.traceBegin("PhotoShareAlbumProxy.showDownloadMobileNetworkState")
            val downloadItems = mutableMapOf<String, SharedAlbumEntity>()
            downloadInfo.source.forEach { entry ->
                if (downloadInfo.success.contains(entry.key)) {
                    return@forEach
                }
                if (downloadInfo.error.containsKey(entry.key)) {
                    return@forEach
                }
                downloadItems[entry.key] = entry.value
            }
            val downloadItemsList = downloadItems.values.toMutableList()
            val size = downloadItemsList.size
            GLog.d(TAG, "showDownloadMobileNetworkState size = $size")
            if (size > 0) {
                var totalSize = 0L
                // Only pending files are summed, so files already downloaded or failed do not
                // inflate the size shown.
                downloadItemsList.forEach {
                    totalSize += it.size
                }
                val sizeBytes = FilePathUtils.getUnitValue(context, totalSize)
                mutableAlertState.postDataValue(
                    DownloadingChangeMobileNetworkState().apply {
                        title = context.resources.getQuantityString(
                            R.plurals.base_shared_album_mobile_continue_project_download,
                            size, size, sizeBytes
                        )
                        positiveButton = context.getString(R.string.base_shared_album_continue_download)
                        negativeButton = context.getString(R.string.common_cancel)
                    }
                )
            }
            GTrace.traceEnd()
        }
    }

    /**
     * Runs on the caller's thread and posts the toast whenever at least one file succeeded,
     * whatever the error count.
     */
    fun showDownloadFinishResultMsg() {
        if (!downloadInfo.success.isEmpty()) {
            val title = context.getString(R.string.base_shared_album_downloaded_from_shared_album)
            this.mutableToastMessage.postDataValue(title)
        }
    }

    companion object {
        /**
         * Used as the log tag for the proxy and its callback.
         */
        private const val TAG = "PhotoShareAlbumProxy"
    }
}
