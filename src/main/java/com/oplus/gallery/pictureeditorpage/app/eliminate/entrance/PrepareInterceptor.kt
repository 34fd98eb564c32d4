/*
 * Supplies the alert-chain step that short-circuits the eliminate checks when the model source is
 * already in place. shouldIntercept holds when the downloader reports the source ready and not
 * upgradable. createAlert yields an empty alert typed PREPARED_DIALOG_TYPE, and execute reports
 * that type straight to the finish callback.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.os.Bundle

import com.oplus.gallery.business_lib.ui.dialog.authoring.AuthorizationAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.EmptyChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.IEliminateSourceDownloader

/**
 * 显示模型就绪拦截器.
 */
class PrepareInterceptor(private val context: Context, private val sourceDownloader: IEliminateSourceDownloader) : AuthorizationAlertInterceptor() {
    override fun execute(next: IAlertInterceptor.IAlertChain<Bundle>, alert: IAlert, callback: IAlertChainFinishCallback?, deliverer: AlertChainDataDeliverer<Bundle>?) {
        super.execute(next, alert, callback, deliverer)
        // After the base execute, reports type 4, which the helper treats as a retry of
        // loadDynamically.
        callback?.finish(NormalEliminateEntranceHelper.PREPARED_DIALOG_TYPE)
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // A source that is ready but still upgradable returns false.
        return sourceDownloader.isSourceReady() && !sourceDownloader.isUpgradable()
    }

    override fun createAlert(): EmptyChainAlert {
        return EmptyChainAlert.Builder(context).buildAlertType(NormalEliminateEntranceHelper.PREPARED_DIALOG_TYPE).create() as EmptyChainAlert
    }
}
