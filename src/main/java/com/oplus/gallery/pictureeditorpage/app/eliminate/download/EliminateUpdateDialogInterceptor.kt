/*
 * An alert-chain interceptor that offers a model upgrade dialog of alert type 5. It intercepts
 * only when the source is ready, an upgrade exists, and the user has refused fewer than
 * REFUSE_UPGRADE_TIME times. Refusing increments the stored count and calls finish with the
 * alert's type, while accepting proceeds to nextNode and leaves the count unchanged.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.download

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.business_lib.ui.dialog.authoring.AuthorizationAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.DialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.photoeditor.R

class EliminateUpdateDialogInterceptor(
    private val context: Context,
    private val sourceDownloader: IEliminateSourceDownloader
) : AuthorizationAlertInterceptor() {
    companion object {
        /**
         * With refusal counts 0, 1 and 2 the dialog can still appear, but after the third refusal
         * the count reaches 3 and shouldIntercept returns false from then on.
         */
        private const val REFUSE_UPGRADE_TIME = 3
    }

    private val title by lazy {
        context.resources.getString(R.string.picture3d_ai_filter_update_dialog_title)
    }

    private val negativeText by lazy {
        context.resources.getString(R.string.picture3d_ai_filter_update_dialog_negative)
    }

    private val positiveText by lazy {
        context.resources.getString(R.string.picture3d_ai_filter_update_dialog_positive)
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // The refusal count is checked first, and because && short-circuits, isUpgradable and
        // isSourceReady are not queried once the limit is reached.
        return sourceDownloader.getRefuseUpgradeCount() < REFUSE_UPGRADE_TIME &&
            sourceDownloader.isUpgradable() && sourceDownloader.isSourceReady()
    }

    override fun createAlert(): DialogChainAlert {
        return DialogChainAlert.Builder(context).apply {
            buildAlertType(5)
            buildTitle(title)
            buildNegative(negativeText)
            buildNext(positiveText)
            buildNegativeListener(object : IAlertNegativeListener<DialogChainAlert> {
                override fun onNegative(alert: DialogChainAlert) {
                    // The count is incremented before finish, so it is recorded even if the
                    // callback is null.
                    sourceDownloader.addRefuseUpgradeCount()
                    // Calls finish instead of proceeding to nextNode, so refusing does not hand
                    // control to the next interceptor.
                    callback?.finish(alert.alertType)
                }
            })
            buildNextListener(object : IAlertNextListener<DialogChainAlert> {
                override fun onNext(alert: DialogChainAlert) {
                    nextNode?.proceed(callback, alertChainDataDeliverer)
                }
            })
        }.create()
    }
}
