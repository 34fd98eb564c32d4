/*
 * A dialog-chain step that shows a one-button notice about the AI eliminate removal when the
 * stored detection state is 12. Before showing anything, execute reads two stored flags. It
 * finishes the step at once unless AI eliminate has been used and the notice has not yet been
 * shown; otherwise it hands over to BaseAlertInterceptor.execute. Pressing the dialog's button
 * writes the offline flag through the settings ability and then reports this alert type to the
 * chain callback.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.DialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

class AIEliminateOfflineInterceptor(private val context: Context) :
    BaseAlertInterceptor<Bundle>() {
    /**
     * Only a negative button is configured, labelled with the common OK text, so the user's
     * confirmation arrives through onNegative.
     */
    override fun createAlert(): IAlert {
        return DialogChainAlert.Builder(context).buildAlertType(ALERT_TYPE_OFF_LINE)
            .buildTitle(
                context.resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_removal_notice_title)
            )
            .buildMessage(
                context.resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_removal_notice_content)
            )
            .buildNegative(context.resources.getString(R.string.common_ok))
            .buildNegativeListener(object : IAlertNegativeListener<DialogChainAlert> {
                override fun onNegative(alert: DialogChainAlert) {
                    // The as? cast yields null when the application object is not a
                    // GalleryApplication; the setting is then not written, but the callback below
                    // still finishes.
                    val application = context.applicationContext as? GalleryApplication
                    // use closes the ability after the single write, and the block is skipped if
                    // getAppAbility returns null.
                    application?.getAppAbility(ISettingsAbility::class.java)?.use {
                        it.setIsAIEliminateOffline(true)
                    }
                    // callback is inherited from the base interceptor; passing alertType tells the
                    // chain which step finished.
                    callback?.finish(alert.alertType)
                }
            }).create()
    }

    override fun execute(
        next: IAlertInterceptor.IAlertChain<Bundle>,
        alert: IAlert,
        callback: IAlertChainFinishCallback?,
        deliverer: AlertChainDataDeliverer<Bundle>?
    ) {
        val hasShownDialog = ConfigAbilityWrapper.getBoolean(
            "eliminate_ai_has_shown_offline",
            false
        )
        val hasUsedAIEliminate =
            ConfigAbilityWrapper.getBoolean("ai_eliminate_has_used", false)
        GLog.d(TAG, "[shouldShowOfflineAlert] hasShownDialog:$hasShownDialog, hasUsedAIEliminate:$hasUsedAIEliminate")
        // Example: hasShownDialog=false and hasUsedAIEliminate=false makes this true, so the step
        // finishes with no dialog; only false and true fall through to super.execute.
        if (hasShownDialog || !hasUsedAIEliminate) {
            GLog.d(TAG, "ai eliminate offline true,dialog has shown. need not show again")
            callback?.finish(ALERT_TYPE_OFF_LINE)
            return
        }
        super.execute(next, alert, callback, deliverer)
    }

    /**
     * The detection state is read from config on every call rather than cached.
     */
    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        val detectState = ConfigAbilityWrapper.getInt("ai_eliminate_detect_state")
        // detect state 12 is the one that shows the removal notice
        return detectState == 12
    }

    companion object {
        const val TAG = "AIEliminateOfflineInterceptor"
        /**
         * This id is passed to finish and differs from the 11 used by the queuing interceptor.
         */
        const val ALERT_TYPE_OFF_LINE = 10
    }
}
