/*
 * Gates an alert chain on the AI filter state: the step intercepts only when AiFilterHelper
 * reports the source ready and not upgradable. Its alert is an EmptyChainAlert built with type 4,
 * and execute runs the base step before finishing the chain callback with 4.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.ui

import android.content.Context
import android.os.Bundle

import com.oplus.gallery.business_lib.ui.dialog.authoring.AuthorizationAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.EmptyChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper

class PrepareInterceptor(val context: Context) : AuthorizationAlertInterceptor() {
    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // isUpgradable is only checked once isSourceReady returns true, because && stops early.
        return AiFilterHelper.run { isSourceReady() && !isUpgradable() }
    }

    override fun createAlert(): EmptyChainAlert {
        return EmptyChainAlert.Builder(context).buildAlertType(4).create() as EmptyChainAlert
    }

    override fun execute(
        next: IAlertInterceptor.IAlertChain<Bundle>, alert: IAlert,
        callback: IAlertChainFinishCallback?, deliverer: AlertChainDataDeliverer<Bundle>?
    ) {
        super.execute(next, alert, callback, deliverer)
        // Runs after the base execute; a null callback skips finishing.
        callback?.finish(4)
    }
}
