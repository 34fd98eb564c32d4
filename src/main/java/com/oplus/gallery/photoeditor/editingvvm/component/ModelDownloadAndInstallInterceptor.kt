/*
 * Runs a foreground download-then-install flow for a remote model as one step of an interceptor
 * chain, driving a single progress dialog through postNotificationAction. intercept sets download
 * and install listeners on the shared DownloadObserver, shows the dialog and registers a
 * NetworkMonitor listener, and only then starts remoteModelLoader.download. Download progress
 * fills the bar up to 70 percent. After the download succeeds, the observer is asked to keep
 * stepping the bar while installing, and the chain succeeds once the model has loaded dynamically.
 * The canceled flag is shared by the observer callbacks, the dialog buttons and the network path,
 * so once any cancel happens, late events from those listeners return early.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.vision.ModelDownloadProgressCallback
import androidx.annotation.StringRes
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.util.PluginDialogContentUtils
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.DownloadFailAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ProgressDialogAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor.IChain
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.component.DownloadObserver.DownloadListener
import com.oplus.gallery.photoeditor.editingvvm.component.DownloadObserver.InstallListener
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor.NetworkListener

internal class ModelDownloadAndInstallInterceptor(
    private val context: Context,
    private val pluginName: String?,
    private val fileSize: Long,
    private val remoteModelLoader: IRemoteModelLoader,
    private val downloadObserver: DownloadObserver,
    private val postNotificationAction: (NotificationAction) -> Unit
) : IInterceptor<Bundle, Unit> {

    /**
     * Last value posted to the dialog. onDownloading posts only when the scaled value changes, so
     * raw percentages that round to the same number send no extra action.
     */
    private var lastProgress: Int = 0
    private var networkListener: NetworkListener? = null
    /**
     * Set by every cancel path before the listeners are cleared. It is read by all four observer
     * callbacks and by the isCanceled lambda given to the observer.
     */
    internal var canceled: Boolean = false
    /**
     * Set only after loadDynamically reports success. The observer reads it through the
     * isInstalled lambda.
     */
    internal var installed: Boolean = false
    /**
     * Lets onInstallFail stay silent after a download failure has already failed the chain, so
     * those two paths do not both call chain.fail.
     */
    private var downloadFailed: Boolean = false

    override fun intercept(chain: IChain<Bundle, Unit>) {
        downloadObserver.downloadListener = object : DownloadListener {
            override fun onDownloading(progress: Int) {
                if (canceled) {
                    return
                }
                // Downloading fills only the first part of the progress bar, the rest is left for installing.
                val tempProgress = Math.round(progress * 1.0F * MODEL_DOWNLOAD_PROGRESS_RATIO / 100)
                if (lastProgress != tempProgress) {
                    lastProgress = tempProgress
                    postNotificationAction(ProgressDialogAction(isShowing = true, progress = lastProgress))
                }
            }

            override fun onDownloadFail() {
                GLog.d(TAG, 3, "[onDownloadFail] isCanceled:$canceled")
                if (canceled) {
                    return
                }
                // Recorded before failing so that a following onInstallFail is ignored.
                downloadFailed = true
                removeNetworkListener()
                failWithMessage(chain, R.string.base_plugin_download_fail)
            }

            override fun onDownloadSuccess() {
                GLog.d(TAG, 3, "[onDownloadSuccess] isCanceled:$canceled")
                if (canceled) {
                    return
                }
                val progressBarPercent = MODEL_DOWNLOAD_PROGRESS_RATIO
                postNotificationAction(
                    ProgressDialogAction(
                        isShowing = true,
                        titleString = context.getString(R.string.base_plugin_installing, pluginName, ""),
                        progress = progressBarPercent
                    )
                )
                // Hands install progress to the observer, which reads the cancel and install state
                // through the lambdas and can finish the flow by calling success.
                downloadObserver.postToUpdateProgressDialog(
                    isCanceled = { canceled },
                    updateProgress = ModelDownloadProgressCallback(this@ModelDownloadAndInstallInterceptor),
                    isInstalled = { installed },
                    onInstallComplete = {
                        success(chain)
                    }
                )
                // Once the download is done, losing the network no longer cancels the flow,
                // because the listener is removed here.
                removeNetworkListener()
            }
        }

        downloadObserver.installListener = object : InstallListener {
            override fun onInstallSuccess() {
                GLog.d(TAG, 3, "[onInstallSuccess] isCanceled:$canceled")
                if (canceled) {
                    return
                }
                // Only the first element of the pair returned by loadDynamically decides success.
                val loadSuccess = remoteModelLoader.loadDynamically().first
                if (loadSuccess) {
                    installed = true
                    // Success is reported here only after the observer has stepped the progress at
                    // least TIME_OPEN_FILTER (10) times. Below that count, the remaining success
                    // path is the onInstallComplete callback given to postToUpdateProgressDialog,
                    // which sees installed through isInstalled.
                    if (downloadObserver.updateProgressTimes >= TIME_OPEN_FILTER) {
                        success(chain)
                    }
                } else {
                    failWithMessage(chain, R.string.base_plugin_install_fail)
                }
            }

            override fun onInstallFail() {
                GLog.d(TAG, 3, "[onInstallFail] isCanceled:$canceled, isDownloadFailed:$downloadFailed")
                if (canceled || downloadFailed) {
                    return
                }
                failWithMessage(chain, R.string.base_plugin_install_fail)
            }
        }
        // Files that isSizeOverLimit judges too large get an extra background-download button
        // label; smaller ones get null and no such label.
        val subMessage = if (PluginDialogContentUtils.isSizeOverLimit(fileSize)) {
            R.string.base_background_download
        } else {
            null
        }
        postNotificationAction(
            ProgressDialogAction(
                isShowing = true,
                cancelButtonTextResId = R.string.common_cancel,
                titleString = context.getString(R.string.base_plugin_downloading, pluginName, ""),
                backgroundDownloadBtnTextResId = subMessage,
                confirmCallback = object : IConfirmCallback {
                    // Leaves the remote download running, since remoteModelLoader.cancelDownload
                    // is not called. It stops this interceptor from reacting to the download, then
                    // proceeds the chain instead of succeeding or failing it.
                    override fun onPositiveButtonClicked(activity: Activity) {
                        canceled = true
                        removeNetworkListener()
                        downloadObserver.clearListener()
                        chain.proceed(chain.param)
                    }

                    // Also stops the remote download, then fails the chain.
                    override fun onNegativeButtonClicked() {
                        cancelDownload()
                        chain.fail(chain.param)
                    }

                    override fun onNeutralButtonClicked() {
                    }
                }
            )
        )
        // Only a lost connection acts: it cancels the download and fails the chain with the
        // download-failed message.
        val listener = NetworkListener { _, isConnected ->
            if (!isConnected) {
                cancelDownload()
                failWithMessage(chain, R.string.base_plugin_download_fail)
            }
        }
        NetworkMonitor.addListener(listener)
        networkListener = listener
        // Started last so that the listeners, the dialog and the network watcher are all in place
        // before the first callback can arrive.
        remoteModelLoader.download(downloadObserver)
    }

    override fun destroy() {
        // The listener is non-null only while the download has not yet ended through success,
        // failure or a cancel path, so only then does destroy cancel it.
        if (networkListener != null) {
            cancelDownload()
        }
    }

    /**
     * Shows the install part of the progress (the observer steps it on from the download share).
     */
    internal fun updateProgress(progress: Int) {
        lastProgress = progress
        // Unlike onDownloading, this posts on every call, even when the value has not changed.
        postNotificationAction(
            ProgressDialogAction(
                isShowing = true,
                titleString = context.getString(R.string.base_plugin_installing, pluginName, ""),
                progress = progress
            )
        )
    }

    internal fun success(chain: IChain<Bundle, Unit>) {
        // Hides the dialog and sets KEY_FOREGROUND_DOWNLOAD to true in chain.param itself before
        // passing that same bundle on.
        postNotificationAction(ProgressDialogAction(isShowing = false))
        val param = chain.param
        param.putBoolean(KEY_FOREGROUND_DOWNLOAD, true)
        chain.success(param)
    }

    fun removeNetworkListener() {
        networkListener?.let { NetworkMonitor.removeListener(it) }
        networkListener = null
    }

    fun failWithMessage(chain: IChain<Bundle, Unit>, @StringRes resId: Int?) {
        // A null resId only hides the dialog; a non-null one is formatted with pluginName and
        // shown as a failure notice. Both cases then fail the chain with the param.
        if (resId != null) {
            context.resources.getString(resId as Int, pluginName).let {
                postNotificationAction(DownloadFailAction(it))
            }
        } else {
            postNotificationAction(ProgressDialogAction(isShowing = false))
        }
        chain.fail(chain.param)
    }

    fun cancelDownload() {
        GLog.d(TAG, 3, "[cancelDownload]")
        // Set first so that callbacks racing with the cancel see the flag and return early.
        canceled = true
        removeNetworkListener()
        downloadObserver.clearListener()
        remoteModelLoader.cancelDownload()
    }

    companion object {
        private const val TAG: String = "ModelDownloadAndInstallInterceptor"
        /**
         * Share of the progress bar, in percent, given to downloading. The install dialog posted
         * on download success starts from this value.
         */
        private const val MODEL_DOWNLOAD_PROGRESS_RATIO: Int = 70
        /**
         * Minimum updateProgressTimes before onInstallSuccess reports success by itself.
         */
        private const val TIME_OPEN_FILTER: Int = 10
        /**
         * Bundle key that success sets to true.
         */
        const val KEY_FOREGROUND_DOWNLOAD: String = "foreground_download"
    }
}
