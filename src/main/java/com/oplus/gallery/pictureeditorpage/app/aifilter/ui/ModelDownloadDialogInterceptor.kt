/*
 * Runs the AI filter model download as one step of an alert chain and shows its progress in a
 * cancelable dialog of alert type 6. In execute, the inherited chain state is stored first, then a
 * network listener is registered, the download starts, and a listener on the shared
 * DownloadObserver turns progress, failure and success into dialog updates posted to the main
 * handler. The cancelled flag, set only by cancelDownload, is shared with those callbacks so that
 * results arriving after a cancel are ignored. On success the model version is written into the
 * chain's Bundle, where ModelInstallDialogInterceptor reads it for tracking.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import com.oplus.aiunit.vision.DownloadDialogRunnable
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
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
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import java.util.HashMap

class ModelDownloadDialogInterceptor(
    internal val context: Context,
    private val aiFilterDialogHelper: AiFilterDialogHelper,
    private val downloadObserver: DownloadObserver,
) : AuthorizationAlertInterceptor() {
    private val title: String = context.resources.getString(R.string.picture3d_ai_filter_dialog_download_title)
    /**
     * Fires when the connection changes; only a newly connected mobile network, with mobile
     * downloads not allowed, stops the download and hands control back to the helper to pick
     * another dialog.
     */
    private val networkListener: NetworkMonitor.NetworkListener = object : NetworkMonitor.NetworkListener {
        override fun onNetworkChange(connectType: NetworkMonitor.ConnectType, isConnected: Boolean) {
            if (connectType == NetworkMonitor.ConnectType.MOBILE && isConnected) {
                if (!NetworkPermissionManager.isAllowDownloadOnMobile) {
                    GLog.d("AiFilterDialogHelper", "[onStateChange]:mobile available")
                    cancelDownload()
                    aiFilterDialogHelper.recheckDialogForNetWifiToMobile()
                }
            }
        }
    }
    /**
     * Set before the cancel calls in cancelDownload, so a fail or success callback arriving
     * afterwards returns early instead of posting dialog work.
     */
    private var cancelled = false

    /**
     * Shared by the network listener, the Cancel button and the back key; it stops the download,
     * detaches both listeners and dismisses the dialog if one exists.
     */
    fun cancelDownload() {
        cancelled = true
        AiFilterHelper.cancelDownload(downloadObserver)
        AiFilterHelper.removeLoadingListener(downloadObserver)
        NetworkMonitor.removeListener(networkListener)
        alert?.dismiss()
    }

    override fun execute(
        next: IAlertInterceptor.IAlertChain<Bundle>,
        alert: IAlert,
        callback: IAlertChainFinishCallback?,
        alertChainDataDeliverer: AlertChainDataDeliverer<Bundle>?,
    ) {
        // Runs first because the callbacks below read the inherited alert, callback and
        // alertChainDataDeliverer properties.
        super.execute(next, alert, callback, alertChainDataDeliverer)
        // If the alert is not a progress dialog this is null, and every progress update and type
        // lookup below is skipped.
        val progressAlert = alert as? ProgressDialogChainAlert
        GLog.d("AiFilterDialogHelper", LogTextBuilderUtils.newLogBuilder("[startDownlaodModel]: AlertType->")
            .append(progressAlert?.type()).toString())
        NetworkMonitor.addListener(networkListener)
        AiFilterHelper.downloadModel(context, downloadObserver)
        downloadObserver.setDownloadListener(object : DownloadListener {
            override fun onDownloading(progress: Int) {
                // Writes only changed values, so a progress of 40 reported twice updates the
                // dialog once.
                if (progressAlert?.getProgress() != progress) {
                    progressAlert?.updateProgress(progress)
                }
            }

            override fun onDownloadFail(code: ProcessResult) {
                // The network listener is removed even when the failure is ignored below.
                NetworkMonitor.removeListener(networkListener)
                GLog.d("AiFilterDialogHelper", StringBuilder().append("[onDownloadFail]: code->")
                    .append(code).append(" AlertType->")
                    .append(progressAlert?.type()).append("  this = ").append(this).toString())
                if (cancelled || aiFilterDialogHelper.isDestroyed()) {
                    GLog.d("AiFilterDialogHelper", LogTextBuilderUtils.newLogBuilder("[onDownloadFail]:isCancelDownload->")
                        .append(cancelled).toString())
                    return
                }
                // Dialog changes are posted to the main handler rather than run on the callback's
                // thread.
                val itemHandler: Handler = MainSwitchHandler.getInstance()
                itemHandler.post(DownloadDialogRunnable(progressAlert, this@ModelDownloadDialogInterceptor))
                // Tracking records a failed download as "0" with the result's string form as the
                // reason.
                val trackMap = HashMap<String, String>()
                trackMap["model_download"] = "0"
                trackMap["download_fail_reason"] = code.toString()
                PictureEditTrackHelper.addAIFilterModelDownloadCommon(trackMap)
            }

            override fun onDownloadSuccess(version: Int) {
                NetworkMonitor.removeListener(networkListener)
                GLog.d("AiFilterDialogHelper", "[onDownloadSuccess]")
                if (cancelled || aiFilterDialogHelper.isDestroyed()) {
                    GLog.d("AiFilterDialogHelper", LogTextBuilderUtils.newLogBuilder("[onDownloadSuccess]:isCancelDownload->")
                        .append(cancelled).toString())
                    return
                }
                // Saved in the shared Bundle so the install step can report which version was
                // downloaded.
                this@ModelDownloadDialogInterceptor.alertChainDataDeliverer?.data
                    ?.putInt("model_download_version", version)
                val itemHandler: Handler = MainSwitchHandler.getInstance()
                itemHandler.post(DownloadDialogRunnable(this@ModelDownloadDialogInterceptor, progressAlert))
            }
        })
    }

    /**
     * Because && binds tighter than ||, this is true when the current type is 5, when it is 3, or
     * when the model source is not ready. For example, type 4 with the source ready gives false
     * and the chain skips the download.
     */
    override fun shouldIntercept(alertChainDataDeliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        GLog.d("AiFilterDialogHelper", "ModelDownloadDialogInterceptor.shouldIntercept, " +
            "alertChainDataDeliverer?.currentAlertType = ${alertChainDataDeliverer?.currentAlertType}, " +
                "AiFilterHelper.isSourceReady = ${AiFilterHelper.isSourceReady()}")
        // 当前弹框类型为5或3，或模型资源未就绪时拦截并下载模型
        return alertChainDataDeliverer != null && alertChainDataDeliverer.currentAlertType == 5 ||
            (alertChainDataDeliverer != null && alertChainDataDeliverer.currentAlertType == 3) ||
            !AiFilterHelper.isSourceReady()
    }

    /**
     * Maximum progress is 100, matching the percentages passed to updateProgress, and type 6 is
     * the one ModelInstallDialogInterceptor waits for.
     */
    override fun createAlert(): ProgressDialogChainAlert {
        return ProgressDialogChainAlert.Builder(context)
            .buildMaxProgress(100)
            .buildManualCancelable(true)
            .buildAlertType(6)
            .buildTitle(title)
            .buildNegative(context.getString(com.oplus.gallery.basebiz.R.string.common_cancel))
            .buildNegativeListener(object : IAlertNegativeListener<ProgressDialogChainAlert> {
                // Stops the download, then ends the chain with this dialog's type.
                override fun onNegative(alert: ProgressDialogChainAlert) {
                    GLog.d("AiFilterDialogHelper", "[onNegative]: AlertType->${alert.type()}")
                    cancelDownload()
                    if (callback != null) {
                        callback?.finish(alert.type())
                    }
                }
            })
            .buildKeyListener(object : IKeyListener<ProgressDialogChainAlert> {
                // Acts only on ACTION_UP of the back key, so one press cancels once; returning
                // false leaves the key unconsumed.
                override fun onKey(alert: ProgressDialogChainAlert, keyCode: Int, event: KeyEvent?): Boolean {
                    GLog.d("AiFilterDialogHelper", StringBuilder().append("[onKey]: 4==keyCode->").append(keyCode)
                        .append(",1==").append(event?.action)
                        .append(" alertType->").append(alert.type()).toString())
                    if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                        cancelDownload()
                        callback?.finish(alert.type())
                    }
                    return false
                }
            })
            .create()
    }
}
