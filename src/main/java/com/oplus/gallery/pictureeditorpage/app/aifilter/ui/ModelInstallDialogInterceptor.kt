/*
 * Handles the install step that follows the model download, showing a rotating dialog of type 7
 * that the user cannot dismiss. It intercepts only when the current alert type is 6, the type the
 * download dialog uses. Its install listener on the shared DownloadObserver decides the outcome:
 * on success the model is loaded dynamically and a runnable is posted to the main handler; on
 * failure the dialog is dismissed, the chain moves to the next node and a toast is shown. Both
 * outcomes are tracked, and a success reuses the version saved in the chain Bundle by the download
 * step.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.Toast
import com.oplus.aiunit.vision.MultiActionRunnable
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.aiunit.vision.EditorUiActionRunnable
import com.oplus.gallery.business_lib.ui.dialog.authoring.AuthorizationAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IKeyListener
import com.oplus.gallery.business_lib.ui.dialog.chain.RotateDialogChainAlert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import java.util.HashMap

class ModelInstallDialogInterceptor(
    private val context: Context,
    private val aiFilterDialogHelper: AiFilterDialogHelper,
    private val downloadObserver: DownloadObserver,
) : AuthorizationAlertInterceptor() {
    private val title: String? = context.resources.getString(R.string.picture3d_ai_filter_dialog_install_title)

    override fun execute(
        next: IAlertInterceptor.IAlertChain<Bundle>,
        alert: IAlert,
        callback: IAlertChainFinishCallback?,
        alertChainDataDeliverer: AlertChainDataDeliverer<Bundle>?,
    ) {
        super.execute(next, alert, callback, alertChainDataDeliverer)

        // Set after super.execute so the listener can use the inherited callback,
        // alertChainDataDeliverer and nextNode.
        downloadObserver.setInstallListener(object : InstallListener {
            override fun onInstallSuccess() {
                GLog.d("AiFilterDialogHelper", LogTextBuilderUtils.newLogBuilder("[onInstallSuccess]: AlertType->").append(alert.type()).toString())
                // Once the page is destroyed, install results are dropped without tracking.
                if (aiFilterDialogHelper.isDestroyed()) {
                    GLog.d("AiFilterDialogHelper", "[onInstallSuccess]:isDestoryed")
                    return
                }
                // Installation alone is not enough; a false result from dynamic loading takes the
                // else branch, which posts a different runnable instead of tracking success.
                val success = AiFilterHelper.loadDynamically()
                if (success) {
                    MainSwitchHandler.getInstance().post(MultiActionRunnable(this@ModelInstallDialogInterceptor,
                        alert, 15))
                    // 模型下载完成，安装成功埋点
                    val trackMap = HashMap<String, String>()
                    trackMap["model_download"] = "1"
                    // Bundle.getInt returns 0 for a missing key, so this is null only when the
                    // deliverer or its data is null. If the download step stored nothing, "0" is
                    // tracked as the version.
                    val version = this@ModelInstallDialogInterceptor.alertChainDataDeliverer?.data
                        ?.getInt("model_download_version")
                    if (version != null) {
                        trackMap["model_version"] = version.toString()
                    }
                    PictureEditTrackHelper.addAIFilterModelDownloadCommon(trackMap)
                } else {
                    val itemHandler: Handler = MainSwitchHandler.getInstance()
                    itemHandler.post(EditorUiActionRunnable(this, 19))
                }
            }

            override fun onInstallFail(code: ProcessResult) {
                GLog.d("AiFilterDialogHelper", "[onInstallFail]: code->$code AlertType->${alert.type()}")
                if (aiFilterDialogHelper.isDestroyed()) {
                    GLog.d("AiFilterDialogHelper", "[onInstallFail]:isDestoryed")
                    return
                }
                installModelFailed(code)
            }

            // Dismisses first, then continues the chain with the stored callback and data, so
            // later steps still run after a failed install; tracking uses "0" plus the result's
            // string as the reason.
            private fun installModelFailed(result: ProcessResult) {
                GLog.d("AiFilterDialogHelper", LogTextBuilderUtils.newLogBuilder("[installModelFailed]:AlertType->")
                    .append(alert.type()).toString())
                alert.dismiss()
                nextNode?.proceed(this@ModelInstallDialogInterceptor.callback,
                    this@ModelInstallDialogInterceptor.alertChainDataDeliverer)
                Toast.makeText(context, R.string.picture3d_ai_filter_toast_install_fail, Toast.LENGTH_SHORT).show()
                // 模型下载完成，安装失败埋点
                val trackMap = HashMap<String, String>()
                trackMap["model_download"] = "0"
                trackMap["download_fail_reason"] = result.toString()
                PictureEditTrackHelper.addAIFilterModelDownloadCommon(trackMap)
            }
        })
    }

    /**
     * Matches only type 6, so this step runs right after the download dialog.
     */
    override fun shouldIntercept(alertChainDataDeliverer: AlertChainDataDeliverer<Bundle>?) : Boolean {
        return alertChainDataDeliverer != null && alertChainDataDeliverer.currentAlertType == 6
    }

    /**
     * Manual cancel is off and there is no negative button, so the dialog closes only through the
     * install callbacks.
     */
    override fun createAlert(): RotateDialogChainAlert {
        return RotateDialogChainAlert.Builder(context)
            .buildManualCancelable(false)
            .buildAlertType(7)
            .buildTitle(title)
            .buildKeyListener(object : IKeyListener<RotateDialogChainAlert> {
                // Returns true for the back key's ACTION_UP, which consumes it so back cannot
                // close the dialog; all other keys go through unconsumed.
                override fun onKey(alert: RotateDialogChainAlert, keyCode: Int, event: KeyEvent?): Boolean {
                    GLog.d("AiFilterDialogHelper", StringBuilder().append("[onKey]: 4==keyCode->")
                        .append(keyCode).append(",1==")
                        .append(event?.action).append(",alertType->").append(alert.type()).toString())
                    return keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP
                }
            })
            .create()
    }
}
