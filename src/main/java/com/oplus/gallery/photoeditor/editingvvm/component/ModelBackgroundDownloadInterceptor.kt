/*
 * Runs a model download in the background, mirrors its progress and outcome in one system
 * notification, and ends the interceptor chain with success or failure. intercept stores the
 * chain, registers a receiver for the notification's action, and attaches download, install and
 * network listeners. Each terminal path updates the notification, unregisters the receiver and
 * calls chain.success or chain.fail. isCanceled is the shared guard: once cancelDownload sets it,
 * download, install and network callbacks return early. onInstallSuccess finishes the chain itself
 * only after enough progress updates; otherwise it sets isInstalled, which
 * postToUpdateProgressDialog reads through a lambda.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.standard_lib.ui.notifacation.NotificationHelper
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

class ModelBackgroundDownloadInterceptor(
    internal val context: Context,
    internal val modelName: String?,
    private val remoteModelLoader: IRemoteModelLoader,
    private val downloadObserver: DownloadObserver
) : IInterceptor<Bundle, Unit> {

    /**
     * Set only by cancelDownload and never reset, so a cancelled instance ignores every later
     * callback.
     */
    internal var isCanceled = false
    /**
     * Lets onInstallFail stay silent after the download has already failed, so the chain is not
     * failed a second time.
     */
    private var isDownloadFailed = false
    private var networkListener: NetworkMonitor.NetworkListener? = null
    /**
     * Stored so the broadcast receiver, which has no chain of its own, can fail it.
     */
    private var chain: IInterceptor.IChain<Bundle, Unit>? = null
    /**
     * Fires when the notification's pending action is broadcast. It cancels the download, removes
     * the notification after a delay, and fails the stored chain.
     */
    private val pendingActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            GLog.d(TAG, Log.DEBUG, "[pendingActionReceiver] onReceive action:${intent?.action}")
            if ((PENDING_NOTIFICATION_ACTION == intent?.action)) {
                cancelDownload()
                postCancelNotification()
                failDownload(chain)
            }
        }
    }

    /**
     * Last value posted to the notification during download, between 0 and 70, so a repeated
     * rounded value is not re-posted.
     */
    private var downloadProgress = 0
    internal var isInstalled = false

    override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
        this.chain = chain
        GLog.d(TAG, Log.DEBUG, "[registerBroadcastReceiver]")
        // Registered on the application context, the same context unregisterBroadcastReceiver
        // uses.
        BroadcastDispatcher.registerExportedReceiver(
            context.applicationContext, pendingActionReceiver,
            IntentFilter(PENDING_NOTIFICATION_ACTION),
            SAFE_PERMISSION,
            null
        )
        downloadObserver.setDownloadListener(object : DownloadObserver.DownloadListener {
            override fun onDownloading(progress: Int) {
                if (isCanceled) {
                    return
                }
                // the download covers the first 70% of the notification progress
                val downloadMaxProgress = 70
                // The 1F keeps the math in floats; in ints, 70 * 1 / 100 would truncate to 0.
                // Example: progress 50 gives round(35.0) = 35, and progress 100 gives 70.
                val totalProgress = Math.round(1F * downloadMaxProgress * (progress) / 100)
                if (downloadProgress != totalProgress) {
                    downloadProgress = totalProgress
                    postProgressNotification(downloadProgress, R.string.base_plugin_downloading)
                }
            }

            override fun onDownloadFail() {
                GLog.d(
                    TAG,
                    Log.DEBUG,
                    StringBuilder("[onDownloadFail] isCanceled:").append(isCanceled)
                        .toString()
                )
                if (isCanceled) {
                    return
                }
                // The flag is set before the listeners are dropped, so an install failure reported
                // afterwards returns early.
                isDownloadFailed = true
                removeNetworkListener()
                downloadObserver.setInstallListener(null)
                postEndStateNotification(R.string.base_plugin_download_fail)
                unregisterBroadcastReceiver()
                chain.fail(chain.param)
            }

            override fun onDownloadSuccess() {
                GLog.d(
                    TAG,
                    Log.DEBUG,
                    StringBuilder("[onDownloadSuccess] isCanceled:").append(isCanceled)
                        .toString()
                )
                if (isCanceled) {
                    return
                }
                // The observer drives the rest of the notification progress. It gets cancel and
                // install state as lambdas, so it reads their current values; the last lambda
                // completes the chain with background_download set to true.
                downloadObserver.postToUpdateProgressDialog(
                    { isCanceled },
                    { progress -> postProgressNotification(progress, R.string.base_plugin_downloading) },
                    { isInstalled },
                    {
                        postEndStateNotification(R.string.base_plugin_download_finished)
                        unregisterBroadcastReceiver()
                        val args = chain.param
                        args.putBoolean(KEY_BACKGROUND_DOWNLOAD, true)
                        chain.success(args)
                    }
                )
                removeNetworkListener()
            }
        })
        downloadObserver.setInstallListener(object : DownloadObserver.InstallListener {
            override fun onInstallFail() {
                GLog.d(
                    TAG,
                    Log.DEBUG,
                    StringBuilder("[onInstallFail] isCanceled:").append(isCanceled)
                        .append(", isDownloadFailed:").append(isDownloadFailed).toString()
                )
                if (isCanceled || isDownloadFailed) {
                    return
                }
                postEndStateNotification(R.string.base_plugin_install_fail)
                unregisterBroadcastReceiver()
                chain.fail(chain.param)
            }

            override fun onInstallSuccess() {
                GLog.d(
                    TAG,
                    Log.DEBUG,
                    StringBuilder("[onInstallSuccess] isCanceled:").append(isCanceled)
                        .toString()
                )
                if (isCanceled) {
                    return
                }
                // Only the pair's first value is used, as whether loading the installed model
                // succeeded.
                val loadLocalSuccess = remoteModelLoader.loadDynamically()
                if (loadLocalSuccess.first) {
                    isInstalled = true
                    // The chain finishes here only once the observer's progress updates have
                    // reached 10; otherwise isInstalled is set for the progress lambda to read.
                    if (downloadObserver.updateProgressTimes >= 10) {
                        postEndStateNotification(R.string.base_plugin_download_finished)
                        unregisterBroadcastReceiver()
                        val args = chain.param
                        args.putBoolean(KEY_BACKGROUND_DOWNLOAD, true)
                        chain.success(args)
                    }
                } else {
                    postEndStateNotification(R.string.base_plugin_install_fail)
                    unregisterBroadcastReceiver()
                    chain.fail(chain.param)
                }
            }
        })
        // On disconnect, cancelDownload sets isCanceled, unregisters the receiver and removes this
        // listener, so the chain is failed once from here.
        val listener = NetworkMonitor.NetworkListener { _, isConnected ->
            // abort the background download once the network is lost
            if (!isConnected && !isCanceled) {
                cancelDownload()
                postEndStateNotification(R.string.base_plugin_download_fail)
                chain.fail(chain.param)
            }
        }
        NetworkMonitor.addListener(listener)
        networkListener = listener
    }

    private fun failDownload(chain: IInterceptor.IChain<Bundle, Unit>?) {
        // Does nothing when intercept never stored a chain.
        val tempChain = chain ?: return
        unregisterBroadcastReceiver()
        tempChain.fail(tempChain.param)
    }

    internal fun postProgressNotification(progress: Int, resId: Int) {
        NotificationHelper.postNotification(
            context, CHANNEL_DOWNLOAD,
            NOTIFICATION_ID_BACKGROUND_DOWNLOAD, modelName
        ) { builder ->
            builder.setContentTitle(context.getString(resId, modelName))
            // Determinate progress out of 100; the download phase only fills 0 to 70.
            builder.setProgress(100, progress, false)
        }
    }

    private fun removeNetworkListener() {
        networkListener?.let {
            NetworkMonitor.removeListener(it)
        }
        // Clearing the reference makes later calls no-ops.
        networkListener = null
    }

    fun cancelDownload() {
        GLog.d(TAG,"[cancelDownload]")
        downloadObserver.clearListener()
        isCanceled = true
        removeNetworkListener()
        // isCanceled is already set before the loader is told to cancel, so any callback the
        // cancellation triggers returns early.
        remoteModelLoader.cancelDownload()
        unregisterBroadcastReceiver()
    }

    fun postCancelNotification() {
        GLog.d(TAG, Log.DEBUG, "[postCancelNotification]")
        // Removal runs 500 ms later on MainSwitchHandler, so a notification posted with the same
        // id and model name in that window is removed too.
        MainSwitchHandler.getInstance().postDelayed(
            {
                NotificationHelper.cancelNotification(context, NOTIFICATION_ID_BACKGROUND_DOWNLOAD, modelName)
            }, 500L
        )
    }

    private fun postEndStateNotification(resId: Int) {
        GLog.d(TAG, Log.DEBUG, "[postEndStateNotification]  resId:$resId")
        // Cancelling first means the end state is posted afresh; its builder sets only a title,
        // with no progress bar.
        NotificationHelper.cancelNotification(
            context, NOTIFICATION_ID_BACKGROUND_DOWNLOAD, modelName
        )
        NotificationHelper.postNotification(
            context, CHANNEL_DOWNLOAD,
            NOTIFICATION_ID_BACKGROUND_DOWNLOAD, modelName
        ) { builder ->
            builder.setContentTitle(context.getString(resId, modelName))
        }
    }

    internal fun unregisterBroadcastReceiver() {
        GLog.d(TAG, Log.DEBUG, "[unregisterBroadcastReceiver]")
        BroadcastDispatcher.unregisterReceiver(context.applicationContext, pendingActionReceiver)
    }

    override fun destroy() {

    }

    companion object {
        /**
         * Set to true in the bundle on every successful completion, from either success path.
         */
        const val KEY_BACKGROUND_DOWNLOAD: String = "background_download"
        private const val TAG = "ModelBackgroundDownloadInterceptor"
        private const val PENDING_NOTIFICATION_ACTION =
            "com.oplus.gallery.photoeditor.background_download_pending_action"
        private const val SAFE_PERMISSION = "com.oppo.gallery3d.self.component.safe.permission"
        private const val CHANNEL_DOWNLOAD = "download"
        /**
         * Every post and cancel call pairs this id with modelName, so all states of one model's
         * download share a single notification.
         */
        private const val NOTIFICATION_ID_BACKGROUND_DOWNLOAD = 125
    }
}
