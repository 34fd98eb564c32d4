/*
 * An alert-chain interceptor that shows a non-cancelable install dialog whenever the previous
 * alert reports type 6, then waits on the shared DownloadObserver for the install outcome. After
 * super.execute runs, execute assigns the observer's installListener, which routes both outcomes
 * to dismissing this alert and proceeding to nextNode. On success it first loads the model
 * dynamically, and a failed load is handled like a failed install, which also shows a toast.
 * Calling destroy sets a flag that makes late install callbacks return without touching the dialog
 * or the chain.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.download

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import com.oplus.gallery.business_lib.ui.dialog.authoring.AuthorizationAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IKeyListener
import com.oplus.gallery.business_lib.ui.dialog.chain.RotateDialogChainAlert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.ModelInstallListener

class EliminateModelInstallDialogInterceptor(
    private val context: Context,
    private val sourceDownloader: IEliminateSourceDownloader,
    private val downloadObserver: DownloadObserver
) : AuthorizationAlertInterceptor() {
    companion object {
        private const val TAG = "EliminateModelInstallDialogInterceptor"
    }

    /**
     * Set only by destroy and checked first in both listener callbacks, so an outcome arriving
     * after teardown neither dismisses the alert nor advances the chain.
     */
    private var isDestroyed = false
    private val title by lazy {
        context.resources.getString(R.string.picture3d_ai_filter_dialog_install_title)
    }

    override fun destroy() {
        super.destroy()
        isDestroyed = true
    }

    override fun execute(
        next: IAlertInterceptor.IAlertChain<Bundle>,
        alert: IAlert,
        callback: IAlertChainFinishCallback?,
        deliverer: AlertChainDataDeliverer<Bundle>?
    ) {
        super.execute(next, alert, callback, deliverer)
        // Assigned on every execute, so the observer reports to the listener built for the most
        // recent alert.
        downloadObserver.installListener = object : ModelInstallListener {
            override fun onInstallFail(code: Int) {
                GLog.d(
                    TAG,
                    "[onInstallFail]: code->$code AlertType->${alert.type()}"
                )
                if (isDestroyed) {
                    GLog.d(
                        TAG,
                        "[onInstallFail]:isDestoryed"
                    )
                    return
                }
                // Called directly on whatever thread delivers the failure, unlike the success
                // path, which posts its UI work through MainSwitchHandler.
                handleInstallFailure()
            }

            override fun onInstallSuccess() {
                GLog.d(
                    TAG,
                    "[onInstallSuccess]: AlertType->${alert.type()}"
                )
                if (isDestroyed) {
                    GLog.d(
                        TAG,
                        "[onInstallSuccess]:isDestoryed"
                    )
                    return
                }
                // Uses the default force = false, and only the first element of the returned pair
                // decides success here.
                val loadRst = sourceDownloader.loadDynamically()
                if (loadRst.first) {
                    MainSwitchHandler.getInstance().post {
                        alert.dismiss()
                        // The qualified this reads the interceptor's own callback from inside the
                        // anonymous listener.
                        nextNode?.proceed(this@EliminateModelInstallDialogInterceptor.callback, alertChainDataDeliverer)
                    }
                } else {
                    MainSwitchHandler.getInstance().post {
                        handleInstallFailure()
                    }
                }
            }

            private fun handleInstallFailure() {
                GLog.d(
                    TAG,
                    "[installModelFailed]:AlertType->${alert.type()}"
                )
                alert.dismiss()
                // A failure still proceeds to nextNode rather than stopping the chain, so later
                // interceptors run and the user only sees the toast.
                nextNode?.proceed(this@EliminateModelInstallDialogInterceptor.callback, alertChainDataDeliverer)
                Toast.makeText(
                    context,
                    R.string.picture3d_ai_filter_toast_install_fail,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // A null deliverer yields false, so the dialog appears only when the current alert type is
        // exactly 6.
        return deliverer?.currentAlertType == 6
    }

    override fun createAlert(): RotateDialogChainAlert {
        return RotateDialogChainAlert.Builder(context).apply {
            // The dialog cannot be cancelled by hand; it closes only through the install
            // callbacks.
            buildManualCancelable(false)
            buildAlertType(7)
            buildTitle(title)
            buildKeyListener(object : IKeyListener<RotateDialogChainAlert> {
                override fun onKey(alert: RotateDialogChainAlert, keyCode: Int, event: KeyEvent?): Boolean {
                    GLog.d(
                        TAG,
                        "[onKey]: 4==keyCode->$keyCode,1==${event?.action},alertType->${alert.type()}"
                    )
                    // Returns true only for a BACK key release, while a BACK press, any other key
                    // or a null event gives false.
                    return keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP
                }
            })
        }.create()
    }
}
