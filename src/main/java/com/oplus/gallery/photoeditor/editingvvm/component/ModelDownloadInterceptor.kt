/*
 * Downloads a remote model as one chain step with a cancelable progress dialog, with no install
 * phase. intercept sets a download listener on the shared DownloadObserver. handleDownloadResult,
 * in its start mode, then shows the dialog and registers a NetworkMonitor listener before
 * remoteModelLoader.download begins. Download success or failure hides the dialog and drops the
 * network listener, then proceeds or fails the chain. A user cancel or a lost connection cancels
 * the download and fails the chain.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.os.Bundle
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ProgressDialogAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor.IChain
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.DownloadObserver.DownloadListener
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor.NetworkListener

internal class ModelDownloadInterceptor(
    private val remoteModelLoader: IRemoteModelLoader,
    private val downloadObserver: DownloadObserver,
    private val postNotificationAction: (NotificationAction) -> Unit
) : IInterceptor<Bundle, Unit> {
    private var networkListener: NetworkListener? = null
    /**
     * Set by cancelDownload; the download callbacks return early once it is true.
     */
    private var canceled: Boolean = false

    override fun intercept(chain: IChain<Bundle, Unit>) {
        downloadObserver.downloadListener = object : DownloadListener {
            override fun onDownloading(progress: Int) {
                if (canceled) {
                    return
                }
                // Posts the raw percentage unscaled, since there is no install share here.
                postNotificationAction(ProgressDialogAction(isShowing = true, progress = progress))
            }

            override fun onDownloadFail() {
                if (canceled) {
                    return
                }
                // isDownload = false is the end mode: hide the dialog, drop the network listener,
                // then fail.
                handleDownloadResult(chain = chain, isDownload = false, downloadSuccess = false)
            }

            override fun onDownloadSuccess() {
                if (canceled) {
                    return
                }
                handleDownloadResult(chain = chain, isDownload = false, downloadSuccess = true)
            }
        }
        // Start mode: show the dialog and watch the network before the download begins.
        handleDownloadResult(chain = chain, isDownload = true, downloadSuccess = false)
        remoteModelLoader.download(downloadObserver)
    }

    override fun destroy() {
        // Non-null only from the start mode until the end mode or a cancel.
        if (networkListener != null) {
            cancelDownload()
        }
    }

    /**
     * isDownload also sets the dialog's visibility. True shows the dialog and starts network
     * watching. False hides it and ends the step, with downloadSuccess choosing between proceed
     * and fail.
     */
    private fun handleDownloadResult(chain: IChain<Bundle, Unit>, isDownload: Boolean, downloadSuccess: Boolean) {
        showDownloadDialog(chain, isDownload)
        if (isDownload) {
            // On a lost connection: cancel the download, hide the dialog and fail the chain.
            val listener = NetworkListener { _, isConnected ->
                if (!isConnected) {
                    cancelDownload()
                    showDownloadDialog(chain, false)
                    chain.fail(chain.param)
                }
            }
            NetworkMonitor.addListener(listener)
            networkListener = listener
        } else {
            networkListener?.let { NetworkMonitor.removeListener(it) }
            networkListener = null
            if (downloadSuccess) {
                chain.proceed(chain.param)
            } else {
                chain.fail(chain.param)
            }
        }
    }

    /**
     * Each call posts a new action with its own cancel callback bound to chain; its negative
     * button cancels the download and fails the chain.
     */
    internal fun showDownloadDialog(chain: IChain<Bundle, Unit>, show: Boolean) {
        postNotificationAction(
            ProgressDialogAction(
                isShowing = show,
                titleResId = R.string.picture3d_ai_filter_dialog_download_title,
                cancelButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
                confirmCallback = object : IConfirmCallback {
                    override fun onNegativeButtonClicked() {
                        cancelDownload()
                        chain.fail(chain.param)
                    }
                }
            )
        )
    }

    internal fun cancelDownload() {
        GLog.d(TAG, "[cancelDownload] ")
        // The observer's listener is not cleared here; the canceled flag is what silences later
        // download callbacks.
        canceled = true
        networkListener?.let { NetworkMonitor.removeListener(it) }
        networkListener = null
        remoteModelLoader.cancelDownload()
    }

    companion object {
        private const val TAG: String = "ModelDownloadInterceptor"
        const val KEY_SWITCH_TO_MOBILE: String = "switch_to_mobile"
    }
}
