/*
 * Offers an upgrade of the AI filter model in a dialog of type 5, which is one of the types
 * ModelDownloadDialogInterceptor intercepts. Declining records a refusal and finishes the chain,
 * while accepting passes the chain data to the next node.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.ui

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import com.oplus.gallery.business_lib.ui.dialog.authoring.AuthorizationAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.DialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper

class ModelUpdateDialogInterceptor(private val context: Context) : AuthorizationAlertInterceptor() {
    val resources: Resources = context.resources
    var title: String? = resources.getString(R.string.picture3d_ai_filter_update_dialog_title)
    var negative: String? = resources.getString(R.string.picture3d_ai_filter_update_dialog_negative)
    var next: String = resources.getString(R.string.picture3d_ai_filter_update_dialog_positive)

    /**
     * For example, with a refusal count of 2, an available upgrade and a ready source, the dialog
     * shows; once the count reaches 3 it is never offered again.
     */
    override fun shouldIntercept(alertChainDataDeliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // 拒绝更新少于3次、可升级且资源已就绪时弹出更新框
        return AiFilterHelper.getRefuseUpgradeCount() < 3 &&
            AiFilterHelper.isUpgradable() && AiFilterHelper.isSourceReady()
    }

    override fun createAlert(): DialogChainAlert {
        return DialogChainAlert.Builder(context)
            .buildAlertType(5)
            .buildTitle(title)
            .buildNegative(negative)
            .buildNext(next)
            .buildNegativeListener(object : IAlertNegativeListener<DialogChainAlert> {
                // Records the refusal before finishing, so the count that shouldIntercept checks
                // reflects this answer.
                override fun onNegative(alert: DialogChainAlert) {
                    AiFilterHelper.addRefuseUpgradeCount()
                    callback?.finish(alert.alertType)
                }
            })
            .buildNextListener(object : IAlertNextListener<DialogChainAlert> {
                // Reuses the inherited callback and data, so the rest of the chain runs with this
                // chain's state.
                override fun onNext(alert: DialogChainAlert) {
                    nextNode?.proceed(callback, alertChainDataDeliverer)
                }
            })
            .create()
    }
}
