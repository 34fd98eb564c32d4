/*
 * A dialog-chain step shown while the stored detection state is between 8 and 10. It offers a
 * neutral action (queue to experience, or look at progress), a next action (use the current
 * version) and cancel. The state is read lazily once per instance, and both shouldIntercept and
 * createAlert reuse it, so a later change to the stored value is not seen by the same instance.
 * Title, message and neutral label switch to their "already" variants only for state 9. Among the
 * listeners, only onNext calls callback.finish; the neutral one opens the LLM guide page through
 * AISettings.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.DialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNeutralListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IKeyListener
import com.oplus.gallery.foundation.util.debug.GLog

class AIEliminateQueuingExperienceInterceptor(private val context: Context) :
    BaseAlertInterceptor<Bundle>() {

    /**
     * On first access, lazy reads the config value; every later access returns that same number.
     */
    private val detectState by lazy {
        ConfigAbilityWrapper.getInt("ai_eliminate_detect_state")
    }

    /**
     * The neutral button text is tinted with the theme attribute gColorPrimary.
     */
    override fun createAlert(): IAlert {
        // detect state 9 selects the "already" variants of the texts
        return DialogChainAlert.Builder(context)
            .buildNeutralTextColor(
                COUIContextUtil.getAttrColor(
                    context, com.oplus.gallery.foundation.ui.R.attr.gColorPrimary, 0
                )
            )
            .buildAlertType(ALERT_TYPE_QUEUE_EXPERIENCE)
            .buildTitle(
                if (detectState == 9) {
                    // Example: state 9 picks this title; states 8 and 10 fall to the else branch.
                    resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_queuing_tips_title_already)
                } else {
                    resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_queuing_tips_title)
                }
            )
            .buildMessage(
                if (detectState == 9) {
                    resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_queuing_tips_desc_already)
                } else {
                    resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_queuing_tips_desc)
                }
            )
            .buildNeutral(
                if (detectState == 9) {
                    // For state 9 the neutral button offers to look at progress; for other queued
                    // states it offers to queue for the experience.
                    resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_queuing_tips_btn_look_progress)
                } else {
                    resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_queuing_tips_btn_queue_to_experience)
                }
            )
            .buildNext(resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_queuing_tips_btn_use_current_version))
            .buildNegative(resources.getString(R.string.common_cancel))
            .buildNeutralListener(object : IAlertNeutralListener<DialogChainAlert> {
                override fun onNeutral(alert: DialogChainAlert) {
                    // Opens the guide page without calling callback.finish.
                    AISettings.startLLMGuidePage(context)
                }
            }).buildNextListener(object : IAlertNextListener<DialogChainAlert> {
                override fun onNext(alert: DialogChainAlert) {
                    // The "use current version" button reports ALERT_TYPE_QUEUE_EXPERIENCE to the
                    // chain callback.
                    callback?.finish(alert.alertType)
                }
            }).buildNegativeListener(object : IAlertNegativeListener<DialogChainAlert> {
                override fun onNegative(alert: DialogChainAlert) {
                }
            }).buildKeyListener(object : IKeyListener<DialogChainAlert> {
                override fun onKey(alert: DialogChainAlert, keyCode: Int, event: KeyEvent?): Boolean {
                    // Dismisses only on the ACTION_UP of Back, so one press dismisses once.
                    // Returning false leaves the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                        alert.dismiss()
                    }
                    return false
                }
            }).create()
    }

    /**
     * The getter re-reads context.resources on each access, so the texts follow the context's
     * current configuration.
     */
    private val resources: Resources
        get() = context.resources

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // detect states 8 to 10 count as queued
        val isQueued = detectState >= 8
                && detectState <= 10
        // Example: detectState 8, 9 or 10 gives true; 7 or 11 gives false.
        GLog.d(TAG, "[shouldIntercept] isQueued:$isQueued")
        return isQueued
    }

    companion object {

        const val TAG = "AIEliminateQueuingExperienceInterceptor"
        /**
         * The alert type reported through finish when the next button is pressed.
         */
        const val ALERT_TYPE_QUEUE_EXPERIENCE = 11
    }
}
