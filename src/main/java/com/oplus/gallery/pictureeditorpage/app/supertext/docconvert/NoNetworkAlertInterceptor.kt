/*
 * Acts as a link in an alert chain that steps in with a network-disconnected toast when the
 * network is not validated. shouldIntercept decides whether to intercept, and createAlert builds
 * the toast shown in that case.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.docconvert

import android.content.Context
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.ToastChainAlert
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * Alert interceptor that shows a toast
 * when the device has no validated network connection.
 */
class NoNetworkAlertInterceptor<D>(private val context: Context) : BaseAlertInterceptor<D>() {
    override fun shouldIntercept(dataDeliverer: AlertChainDataDeliverer<D>?): Boolean {
        // Ignores the delivered data, so the result depends only on the current validated-network
        // state.
        return !NetworkMonitor.isNetworkValidated()
    }

    override fun createAlert(): IAlert {
        return ToastChainAlert.Builder(context).buildTitle(context.getString(R.string.common_network_disconnected)).create()
    }
}
