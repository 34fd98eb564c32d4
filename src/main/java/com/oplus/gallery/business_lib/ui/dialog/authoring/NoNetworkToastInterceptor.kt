/*
 * Acts as an alert-chain node that shows a "network disconnected" toast when no validated network
 * is available. Its next listener ends the chain by finishing the callback with alert type 2, so
 * later nodes do not run after the toast.
 */
package com.oplus.gallery.business_lib.ui.dialog.authoring

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.ToastChainAlert
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

@Keep
class NoNetworkToastInterceptor(private val context: Context) : AuthorizationAlertInterceptor() {
    /**
     * Resolved once at construction from the shared disconnected-network string.
     */
    var title: String? = context.resources.getString(R.string.common_network_disconnected)
    /**
     * For example, no validated network gives true and the toast is shown; a validated network
     * gives false and the chain passes through.
     */
    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // 仅在无网时触发，非用户授权权限弹框
        return !NetworkMonitor.isNetworkValidated()
    }

    override fun createAlert(): ToastChainAlert {
        return ToastChainAlert.Builder(context)
            .buildAlertType(2)
            .buildTitle(title)
            .buildNextListener(object : IAlertNextListener<ToastChainAlert> {
                override fun onNext(alert: ToastChainAlert) {
                    // Finishing here ends the chain, so a network-permission node after this one
                    // is not reached while the device is offline.
                    callback?.finish(alert.alertType)
                }
            })
            .create() as ToastChainAlert
    }
}
