/*
 * Adds a step to an alert chain that shows a progress dialog and downloads the eliminate model
 * while it is open. execute lets the base class run the alert. Then startDownloadModel registers a
 * network listener, installs a download listener on the shared DownloadObserver and starts the
 * download. The negative button, a back-key release and loss of network all go through
 * cancelDownload. When the download ends, the cancelled and destroyed flags decide whether the
 * dialog is still touched. On success the model version goes into the chain's bundle and the
 * dialog is dismissed. On failure the dialog is dismissed and the chain is finished with the
 * alert's type.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.download

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import com.oplus.gallery.business_lib.ui.dialog.authoring.AuthorizationAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IKeyListener
import com.oplus.gallery.business_lib.ui.dialog.chain.ProgressDialogChainAlert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.ModelDownloadListener
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

class EliminateModelDownloadDialogInterceptor(
    internal val context: Context,
    private val sourceDownloader: IEliminateSourceDownloader,
    private val downloadObserver: DownloadObserver,
    internal val onNetworkRefuse: () -> Unit
) : AuthorizationAlertInterceptor() {

    /**
     * The title is resolved once, at construction.
     */
    private val title: String = context.resources.getString(
        R.string.picture3d_ai_filter_dialog_download_title
    )

    /**
     * Both flags are checked by the download callbacks, so a result that arrives after cancel or
     * destroy does not dismiss the dialog or finish the chain.
     */
    private var cancelled: Boolean = false
    private var destroyed: Boolean = false

    // Stops the download once the network can no longer be used
    private val networkListener: NetworkMonitor.NetworkListener = NetworkMonitor.NetworkListener { connectType, _ ->
        if (connectType == NetworkMonitor.ConnectType.NONE) {
            // Cancelling first sets the cancelled flag, so the failure callback that may follow is
            // ignored; onNetworkRefuse then lets the owner react.
            cancelDownload()
            onNetworkRefuse()
        }
    }

    internal fun cancelDownload() {
        // The flag is set before the cancel request, so any callback it triggers already sees the
        // download as cancelled.
        cancelled = true
        sourceDownloader.cancelDownload(downloadObserver.downloadTaskId)
        sourceDownloader.removeDownloadObserver(downloadObserver)
        NetworkMonitor.removeListener(networkListener)
        // alert is the dialog held by the base class; it may be null if no alert was shown.
        alert?.dismiss()
    }

    override fun destroy() {
        super.destroy()
        // destroyed is set after the base class has torn down, and only later callbacks read it.
        destroyed = true
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        GLog.d(
            TAG,
            "EliminateModelDownloadDialogInterceptor.shouldIntercept, " +
                "alertChainDataDeliverer?.currentAlertType = " +
                "${deliverer?.currentAlertType}, " +
                "EliminatePenHelper.isSourceReady = ${sourceDownloader.isSourceReady()}"
        )
        // The step runs when the current alert type is 5 or 3, or when the model source is not
        // ready; otherwise the chain passes it by.
        return deliverer?.currentAlertType == 5 ||
            deliverer?.currentAlertType == 3 ||
            !sourceDownloader.isSourceReady()
    }

    override fun createAlert(): ProgressDialogChainAlert {
        // A maximum of 100 matches the percentage computed in onDownloading, and type 6 is what
        // finish receives from alert.type().
        return ProgressDialogChainAlert.Builder(context)
            .buildMaxProgress(100)
            .buildManualCancelable(true)
            .buildAlertType(6)
            .buildTitle(title)
            .buildNegative(context.getString(com.oplus.gallery.basebiz.R.string.common_cancel))
            .buildNegativeListener(object : IAlertNegativeListener<ProgressDialogChainAlert> {
                override fun onNegative(alert: ProgressDialogChainAlert) {
                    GLog.d(TAG, "[onNegative]: AlertType->${alert.type()}")
                    cancelDownload()
                    callback?.finish(alert.type())
                }
            }).buildKeyListener(object : IKeyListener<ProgressDialogChainAlert> {
                override fun onKey(alert: ProgressDialogChainAlert, keyCode: Int, event: KeyEvent?): Boolean {
                    GLog.d(
                        TAG,
                        "[onKey]: ${KeyEvent.KEYCODE_BACK}==keyCode->$keyCode," +
                            "${KeyEvent.ACTION_UP}==${event?.action} alertType->${alert.type()}"
                    )
                    // Only the release of the back key cancels, so one press does not cancel twice
                    // through its down and up events.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action ==
                        KeyEvent.ACTION_UP
                    ) {
                        cancelDownload()
                        callback?.finish(alert.type())
                    }
                    // Returning false leaves the key unconsumed, so the dialog's own back handling
                    // still runs.
                    return false
                }
            }).create() as ProgressDialogChainAlert
    }

    private fun startDownloadModel(progressAlert: ProgressDialogChainAlert?) {
        GLog.d(TAG, "[startDownlaodModel]: AlertType->${progressAlert?.type()}")
        NetworkMonitor.addListener(networkListener)
        downloadObserver.downloadListener =
            object : ModelDownloadListener {
                override fun onDownloadCancel() {
                }

                override fun onDownloadFail(errorCode: Int) {
                    // The network listener is dropped at once, so a later loss of network cannot
                    // call onNetworkRefuse for a download that has already ended.
                    NetworkMonitor.removeListener(networkListener)
                    GLog.d(TAG, "[onDownloadFail]: code->$errorCode AlertType->${progressAlert?.type()}")
                    if (!cancelled && !destroyed) {
                        // Dismissing and finishing are posted to the main handler so the dialog is
                        // handled there.
                        MainSwitchHandler.getInstance().post {
                            progressAlert?.dismiss()
                            progressAlert?.let { callback?.finish(it.type()) }
                        }
                    } else {
                        GLog.d(
                            TAG,
                            "[onDownloadFail]:isCancelDownload->$cancelled"
                        )
                    }
                }

                override fun onDownloading(downloadProgress: Long, totalProgress: Long) {
                    // For example, onDownloading(37, 100) gives 37 * 100 / 100 = 37; a total of 0
                    // gives 0 instead of dividing by zero.
                    val progress = if (totalProgress > 0) (downloadProgress * 100 / totalProgress).toInt() else 0
                    // The dialog is updated only when the percentage changes, so repeated values
                    // cause no redraw.
                    if (progressAlert?.getProgress() != progress) {
                        progressAlert?.updateProgress(progress)
                    }
                }

                override fun onDownloadSuccess(version: Int) {
                    NetworkMonitor.removeListener(networkListener)
                    GLog.d(TAG, "[onDownloadSuccess]")
                    if (!cancelled && !destroyed) {
                        // The version is stored in the chain's bundle for later steps to read; if
                        // the deliverer or its data is null, nothing is stored.
                        alertChainDataDeliverer?.data?.putInt(
                            "eliminate_pen_model_download_version",
                            version
                        )
                        MainSwitchHandler.getInstance().post {
                            progressAlert?.dismiss()
                        }
                    } else {
                        GLog.d(
                            TAG,
                            "[onDownloadSuccess]:isCancelDownload->$cancelled"
                        )
                    }
                }
            }
        // The application context is passed here rather than the dialog's context.
        sourceDownloader.downloadModel(
            context.applicationContext,
            downloadObserver
        )
    }

    override fun execute(
        next: IAlertInterceptor.IAlertChain<Bundle>,
        alert: IAlert,
        callback: IAlertChainFinishCallback?,
        deliverer: AlertChainDataDeliverer<Bundle>?
    ) {
        // The base class runs first, then the download starts; if the alert is not a
        // ProgressDialogChainAlert, the download still runs but the progress, dismiss and finish
        // calls on it do nothing.
        super.execute(next, alert, callback, deliverer)
        startDownloadModel(alert as? ProgressDialogChainAlert)
    }

    companion object {
        private const val TAG = "EliminateModelDownloadDialogInterceptor"
    }
}
