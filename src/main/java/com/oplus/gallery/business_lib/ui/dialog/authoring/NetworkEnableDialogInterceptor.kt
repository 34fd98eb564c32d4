/*
 * Asks, within an alert chain, for permission to use the network. It intercepts whenever the
 * open-network setting is off. It follows the same life cycle as the other authorization
 * interceptors: it observes the network switch setting from execute onward, and a change to that
 * setting dismisses the alert and resumes the next node. Refusing finishes the chain with alert
 * type 1, and allowing only turns the setting on. Unlike the mobile data interceptor, it always
 * shows a title and a message, both taken from resource ids given at construction.
 */
package com.oplus.gallery.business_lib.ui.dialog.authoring

import android.content.Context
import android.content.res.Resources
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.annotation.Keep
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.DialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IKeyListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.authorizing.R

@Keep
class NetworkEnableDialogInterceptor(
    private val context: Context,
    private val messageResId: Int,
    private val titleResId: Int = R.string.authorizing_request_network_title,
    private val listener: DialogListener? = null,
) : AuthorizationAlertInterceptor() {
    companion object {
        private const val TAG = "NetworkEnableDialogInterceptor"
    }

    val resources: Resources = context.resources
    /**
     * The refuse and allow labels come from fixed resources; only the title and message can be set
     * by the caller.
     */
    var negative: String? = resources.getString(R.string.authorizing_option_refuse)
    var next: String = resources.getString(R.string.authorizing_option_allow)

    private val networkSwitchObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // Triggered by any change to the network switch setting. It unregisters first so it acts
        // at most once per registration, then dismisses the open alert and continues the chain
        // with the stored callback and deliverer.
        override fun onChange(selfChange: Boolean) {
            GLog.d(TAG, "onChange: PermissionDialogInterceptor")
            unregisterAuthorizationObserver()
            alert?.dismiss()
            nextNode?.proceed(callback, alertChainDataDeliverer)
        }
    }

    override fun execute(
        next: IAlertInterceptor.IAlertChain<Bundle>,
        alert: IAlert,
        callback: IAlertChainFinishCallback?,
        deliverer: AlertChainDataDeliverer<Bundle>?,
    ) {
        // Must come before super.execute so that the allow button's write to the setting, made
        // while the dialog is visible, is seen by the observer.
        registerAuthorizationObserver()
        super.execute(next, alert, callback, deliverer)
    }

    override fun registerAuthorizationObserver() {
        NetworkPermissionManager.registerNetworkSwitchObserver(context, networkSwitchObserver)
    }

    /**
     * Depends only on the stored setting, not on whether a network is available; once the setting
     * is on, this node is always skipped.
     */
    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean = !NetworkPermissionManager.isUseOpenNetwork

    override fun unregisterAuthorizationObserver() {
        NetworkPermissionManager.unregisterSPObserver(context, networkSwitchObserver)
    }

    override fun createAlert(): DialogChainAlert {
        // Alert type 1 is what callback.finish receives on refusal.
        return DialogChainAlert.Builder(context)
            .buildAlertType(1)
            .buildTitle(resources.getString(titleResId))
            .buildNegative(negative)
            .buildNext(next)
            .buildNegativeListener(object : IAlertNegativeListener<DialogChainAlert> {
                override fun onNegative(alert: DialogChainAlert) {
                    // Order matters: the observer is removed first so that a later change to the
                    // setting cannot continue a chain that refusal has already ended.
                    unregisterAuthorizationObserver()
                    callback?.finish(alert.alertType)
                    listener?.onRefuse()
                }
            })
            .buildNextListener(object : IAlertNextListener<DialogChainAlert> {
                override fun onNext(alert: DialogChainAlert) {
                    // Does not proceed here; the chain continues through networkSwitchObserver
                    // when this write changes the observed setting.
                    NetworkPermissionManager.setUseOpenNetwork(true)
                    listener?.onAgree()
                }
            })
            .buildKeyListener(object : IKeyListener<DialogChainAlert> {
                override fun onKey(alert: DialogChainAlert, keyCode: Int, event: KeyEvent?): Boolean {
                    GLog.d(TAG, "[onKey]: 4==keyCode->$keyCode,1==${event?.action} alertType->${alert.type()}")
                    // A back release only stops observing, and returning false lets the alert
                    // handle the key itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                        unregisterAuthorizationObserver()
                    }
                    return false
                }
            })
            .buildMessage(resources.getString(messageResId))
            .create() as DialogChainAlert
    }
}
