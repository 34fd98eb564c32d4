/*
 * Relays model loading callbacks to two optional listeners. File download success, failure and
 * progress go to the DownloadListener, with success carrying AiFilterHelper's cloud version.
 * Overall success and failure go to the InstallListener. Each listener is read when its callback
 * fires, so events that arrive while it is null are dropped, except an install failure, which may
 * reach a listener set within one second.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.ui

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper

class DownloadObserver : CommonModelLoadingTemplate.ModelLoadingListener {

    override fun onFileDownloadSuccess() {
        mDownloadListener?.onDownloadSuccess(AiFilterHelper.getCloudVersion())
    }

    override fun onFileDownloadFailure(result: ProcessResult) {
        mDownloadListener?.onDownloadFail(result)
    }

    override fun onSuccess() {
        mInstallListener?.onInstallSuccess()
    }

    override fun onFailure(code: ProcessResult) {
        GLog.d("AiFilterDialogHelper", "onSourceCheckFail->$mInstallListener")
        // With no install listener yet, the failure waits 1000 ms so that a listener set meanwhile
        // still receives it; the listener is read when the runnable runs, not when it is posted.
        val timeDelay = if (mInstallListener == null) {
            1000L
        } else {
            0L
        }
        MainSwitchHandler.getInstance().postDelayed({
            mInstallListener?.onInstallFail(code)
        }, timeDelay)
    }

    /** The remote model info could not be fetched, so no download started: reported as a failed download. */
    fun onLoadingFailed(context: Context, message: String) {
        GLog.d("AiFilterDialogHelper", "onLoadingFailed->$message")
        mDownloadListener?.onDownloadFail(ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_MISSING_INFO))
    }

    override fun onProgress(progress: Int) {
        mDownloadListener?.onDownloading(progress)
    }

    internal var mInstallListener: InstallListener? = null

    private var mDownloadListener: DownloadListener? = null

    var downloadTaskId: Int? = null

    fun setInstallListener(listener: InstallListener?) {
        mInstallListener = listener
    }

    fun setDownloadListener(listener: DownloadListener?) {
        mDownloadListener = listener
    }
}
