/*
 * Shows a circular progress indicator in the page's end-side functional area while the focused
 * photo's file is auto-downloading, and shows it in an error state when a download is available
 * but the network is not validated. The progress view is inflated asynchronously in onViewCreated,
 * and updateCurrentDownloadStatus is a no-op until that finishes. Both the download-state observer
 * and network callbacks drive that one method. Across calls it keeps the last item path, a
 * first-display flag, a saved progress value and the last local file status. Listeners added in
 * onViewCreated are removed in onViewDestroy.
 */
package com.oplus.gallery.photo_page.ui.section

import android.content.Context
import android.view.View
import androidx.annotation.UiThread
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.progressbar.COUICircularProgressBar
import com.oplus.aiunit.vision.getFeaturesValue
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalContent
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalDirection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoDownloadState
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.oplus.gallery.basebiz.R as BasebizR

class PhotoCloudSyncSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) :
    AbstractPhotoSection(sectionPage) {
    companion object {
        private const val TAG = "PhotoCloudSyncSection"
        private const val PROGRESS_ANIM_DELAY = 100L
    }

    /**
     * The callback hops to the main thread because updateCurrentDownloadStatus touches views; it
     * refreshes the indicator before forwarding the connection info to menu control.
     */
    private val networkListener: NetworkMonitor.NetworkListener = NetworkMonitor.NetworkListener { connectType, isValidated ->
        lifecycleScope.launch(Dispatchers.Main) {
            GTrace.traceBegin("$TAG.onNetworkChange")
            updateCurrentDownloadStatus()
            viewModel.menuControl.notifyNetworkChanged(connectType, isValidated)
            GTrace.traceEnd()
        }
    }

    /**
     * This and functionalContent stay null until async inflation completes.
     */
    internal var progressBar: COUICircularProgressBar? = null

    internal var functionalContent: PhotoFunctionalContent? = null

    /**
     * Progress stored while first display is off, restored to the bar after the completion flash.
     */
    internal var savedProgress = 0
    internal var lastItemPath: String? = null
    /**
     * Cleared by the completion flash and re-armed when the item changes; while false, Downloading
     * updates only store progress.
     */
    internal var firstDisplay = true
    /**
     * Status of the last shown Downloading update, compared with the next one for the same item.
     */
    private var lastLocalFileStatus = 8

    /**
     * Null when the page has no such section, in which case every add or remove through it does
     * nothing.
     */
    internal val functionalSection: PhotoFunctionalSection?
        get() = sectionPage.pageInstance.sections[PhotoFunctionalSection::class.java]

    /**
     * Returns without a dialog when there is no download state; the title depends on whether the
     * MIME type is an image.
     */
    internal fun showNetworkWarningDialog(context: Context) {
        val photoDownloadState = viewModel.cloudSync.currentDownloadState.value ?: return
        val titleResId = if (MimeTypeUtils.isImage(photoDownloadState.mimeType)) {
            BasebizR.string.base_can_not_download_original_photo
        } else {
            BasebizR.string.base_can_not_download_original_video
        }
        ConfirmDialog.Builder(context)
            .setMessage(BasebizR.string.base_network_invalid_tips)
            .setNegativeButton(BasebizR.string.common_ok)
            .setCanceledOnTouchOutside(true)
            .setTitle(titleResId)
            .build()
            .show()
    }

    /**
     * False when the functional section is absent.
     */
    private fun isFunctionalContentShown(content: PhotoFunctionalContent): Boolean {
        return functionalSection?.hasFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, content) ?: false
    }

    /**
     * A null features value gives false.
     */
    private fun isChainFromCamera(): Boolean {
        val features: PhotoInputArgumentsViewModel.Features? = viewModel.getFeaturesValue()
        return features?.chainFrom == "camera"
    }

    @UiThread
    internal fun updateCurrentDownloadStatus() {
        val photoDownloadStatus = viewModel.cloudSync.currentDownloadState.value
        // 判断下载组件中的item是当前显示的item，否则不进行loading加载
        if (viewModel.dataLoading.getFocusItemViewData()?.id != photoDownloadStatus?.itemPath) {
            return
        }

        GLog.d(TAG) { "[updateCurrentDownloadStatus] photoDownloadStatus=$photoDownloadStatus" }
        // 视频item不展示Loading
        if (viewModel.dataLoading.getFocusItemViewData()?.isVideo() == true){
            return
        }
        val contentInfo = functionalContent ?: return
        // The item changed since the last update, so the old indicator is hidden and first display
        // is re-armed for the new item.
        if (lastItemPath != photoDownloadStatus?.itemPath) {
            functionalSection?.removeFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, contentInfo)
            firstDisplay = true
        }
        when {
            // Only automatic downloads show progress; manual ones fall through to the other
            // branches.
            photoDownloadStatus is PhotoDownloadState.Downloading && photoDownloadStatus.isAutoDownload -> {
                val progress = photoDownloadStatus.progress
                if (!firstDisplay) {
                    savedProgress = progress
                    return
                }
                // Below 2 the indicator is left unchanged and lastItemPath is not recorded.
                if (photoDownloadStatus.localFileStatus < 2){
                    return
                }
                // For the same item with a higher status than last time, e.g. 2 then 3, the bar
                // jumps to 100 before taking the new progress.
                if (isFunctionalContentShown(contentInfo) && lastLocalFileStatus < photoDownloadStatus.localFileStatus && lastItemPath == photoDownloadStatus.itemPath){
                    progressBar?.setProgress(100)
                    functionalSection?.addFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, contentInfo)
                }
                progressBar?.setProgress(progress, false)
                // An error state from an earlier offline pass is recovered unless the bar is
                // paused; otherwise the bar is resumed.
                if (progressBar?.isError == true && progressBar?.isPaused != true) {
                    progressBar?.recover()
                } else {
                    progressBar?.resume()
                }
                functionalSection?.addFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, contentInfo)
                lastLocalFileStatus = photoDownloadStatus.localFileStatus
            }
            // Clicking the bar in this error state opens the network warning dialog.
            photoDownloadStatus is PhotoDownloadState.Downloadable && !NetworkMonitor.isNetworkValidated() -> {
                progressBar?.error()
                functionalSection?.addFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, contentInfo)
            }
            else -> {
                // Any other state for the same, still shown item flashes full progress, then after
                // 100 ms hides it and puts back savedProgress.
                if (isFunctionalContentShown(contentInfo) && lastItemPath == photoDownloadStatus?.itemPath) {
                    firstDisplay = false
                    progressBar?.setProgress(100)
                    functionalSection?.addFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, contentInfo)
                    progressBar?.postDelayed({
                        functionalSection?.removeFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, contentInfo)
                        progressBar?.setProgress(savedProgress)
                    }, PROGRESS_ANIM_DELAY)
                    return
                }
                // Otherwise the indicator is hidden and reset to zero.
                functionalSection?.removeFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, contentInfo)
                progressBar?.setProgress(0)
            }
        }
        // Reached only by paths that don't return early, so skipped updates keep the previous
        // path.
        lastItemPath = photoDownloadStatus?.itemPath
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop so sync stays disallowed only while a page opened from the camera is
        // started.
        if (isChainFromCamera()) {
            viewModel.cloudSync.requestDisallowSync(true)
        }
    }

    override fun onStop() {
        super.onStop()
        if (isChainFromCamera()) {
            viewModel.cloudSync.requestDisallowSync(false)
        }
    }

    override fun onViewCreated(view: View) {
        // The callback runs later on the main thread, so state changes arriving before it are
        // dropped at the functionalContent check.
        AsyncLayoutInflater(view.context).inflate(R.layout.photo_cloud_sync_progress, null) { layoutView, _, _ ->
            progressBar = layoutView as? COUICircularProgressBar
            layoutView.setOnClickListener { showNetworkWarningDialog(it.context) }
            functionalContent = PhotoFunctionalContent.PhotoFunctionalViewContent(0, layoutView, true)
        }
        // Observed with this section as owner, so updates stop with its lifecycle.
        viewModel.cloudSync.currentDownloadState.observe(this) { updateCurrentDownloadStatus() }
        NetworkMonitor.addListener(networkListener)
        viewModel.cloudSync.addNetworkListener()
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        NetworkMonitor.removeListener(networkListener)
        viewModel.cloudSync.removeNetworkListener()
    }

}
