/*
 * Relays model loading callbacks to up to three optional listeners. Every event except file
 * download results goes to loadingListener, progress and file download results also go to
 * downloadListener, and overall success or failure also goes to installListener. The last success
 * or failure is kept in installResult, so an install listener attached afterwards is told the
 * outcome at once. postToUpdateProgressDialog schedules a runnable on the main handler, and that
 * runnable receives this observer and the caller's callbacks.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import com.oplus.aiunit.vision.FiveSlotActionRunnable
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate

class DownloadObserver : CommonModelLoadingTemplate.ModelLoadingListener {
    companion object {
        // Max progress of the download stage
        const val DOWNLOAD_MAX_PROGRESS = 70
        const val INSTALL_PROGRESS_COUNT = 10
        const val INSTALL_PROGRESS_STEP = 3
        // Delay between progress dialog updates, in ms.
        const val INSTALL_PROGRESS_DELAY_TIME = 100L
    }

    var updateProgressTimes = 0

    internal var downloadListener: DownloadListener? = null
    internal var installListener: InstallListener? = null
    internal var loadingListener: CommonModelLoadingTemplate.ModelLoadingListener? = null
    /**
     * Outcome of the last onSuccess or onFailure, and null until either fires. File download
     * failures do not set it.
     */
    private var installResult: ProcessResult? = null

    /**
     * Clears the download and install listeners.
     */
    fun clearListener() {
        // loadingListener and installResult are kept, so a later setInstallListener still replays
        // the stored outcome.
        downloadListener = null
        installListener = null
    }

    override fun onCancel() {
        loadingListener?.onCancel()
    }

    override fun onFailure(result: ProcessResult) {
        loadingListener?.onFailure(result)
        // Stored before the install listener is notified, so a listener set later also sees this
        // failure.
        installResult = result
        installListener?.onInstallFail()
    }

    /**
     * Only the loading and download listeners hear this, and installResult is left as it is.
     */
    override fun onFileDownloadFailure(result: ProcessResult) {
        loadingListener?.onFileDownloadFailure(result)
        downloadListener?.onDownloadFail()
    }

    override fun onFileDownloadSuccess() {
        loadingListener?.onFileDownloadSuccess()
        downloadListener?.onDownloadSuccess()
    }

    override fun onProgress(progress: Int) {
        loadingListener?.onProgress(progress)
        downloadListener?.onDownloading(progress)
    }

    override fun onStart() {
        loadingListener?.onStart()
    }

    override fun onSuccess() {
        loadingListener?.onSuccess()
        // Recorded so that setInstallListener can replay success to a listener attached after this
        // point.
        installResult = ProcessResult(ProcessResultCode.SUCCESS)
        installListener?.onInstallSuccess()
    }

    fun postToUpdateProgressDialog(
        isCanceled: () -> Boolean,
        updateProgress: (Int) -> Unit,
        isInstalled: () -> Boolean,
        onInstallComplete: (() -> Unit)?
    ) {
        // Posts one runnable after INSTALL_PROGRESS_DELAY_TIME ms. Any further dialog updates
        // depend on that runnable, which receives the caller's callbacks and this observer.
        MainSwitchHandler.getInstance().postDelayed(
            FiveSlotActionRunnable(
                isCanceled,
                // Capture "this"
                this@DownloadObserver,
                updateProgress,
                isInstalled,
                onInstallComplete,
                3
            ),
            INSTALL_PROGRESS_DELAY_TIME,
        )
    }

    fun setDownloadListener(listener: DownloadListener?) {
        downloadListener = listener
    }

    /**
     * Replays the stored outcome right away. For example, if onSuccess already ran, the new
     * listener gets onInstallSuccess during this call, and any code other than SUCCESS replays as
     * onInstallFail. With a null listener or no stored result, nothing is called.
     */
    fun setInstallListener(listener: InstallListener?) {
        installListener = listener
        installResult?.let {
            if (it.code == ProcessResultCode.SUCCESS) {
                listener?.onInstallSuccess()
            } else {
                listener?.onInstallFail()
            }
        }
    }

    fun setLoadingListener(listener: CommonModelLoadingTemplate.ModelLoadingListener?) {
        loadingListener = listener
    }

    interface DownloadListener{
        fun onDownloading(progress:Int)
        fun onDownloadSuccess()
        fun onDownloadFail()
    }

    interface InstallListener {
        fun onInstallSuccess()
        fun onInstallFail()
    }
}
