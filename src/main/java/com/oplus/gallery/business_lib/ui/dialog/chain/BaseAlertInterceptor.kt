/*
 * Keeps the arguments of the latest execute call in public fields and then shows the alert, so the
 * next chain node, finish callback and deliverer stay reachable after execute returns.
 */
package com.oplus.gallery.business_lib.ui.dialog.chain

import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor.IAlertChain

/**
 * base interceptor as FilterNode in alert chain.
 */
abstract class BaseAlertInterceptor<D>: IAlertInterceptor<D> {
    var nextNode: IAlertChain<D>? = null
    var callback: IAlertChainFinishCallback? = null
    var alert: IAlert? = null
    var alertChainDataDeliverer: AlertChainDataDeliverer<D>? = null

    /**
     * {@inheritDoc}
     * @param next
     * @param alert
     * @param callback
     */
    override fun execute(next: IAlertChain<D>, alert: IAlert, callback: IAlertChainFinishCallback?, alertChainDataDeliverer: AlertChainDataDeliverer<D>?) {
        this.nextNode = next
        this.callback = callback
        this.alert = alert
        this.alertChainDataDeliverer = alertChainDataDeliverer
        // The alert is shown only after all four fields are set, so a listener fired by the alert
        // already sees them.
        alert.show()
    }
}
