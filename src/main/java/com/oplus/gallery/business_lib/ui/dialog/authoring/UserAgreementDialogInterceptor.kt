/*
 * Shows a user-agreement dialog for AI eliminate access as one link in an alert chain, and opens a
 * privacy policy screen when a policy link is used. shouldIntercept shows the dialog only outside
 * the CN region and only until access has been authorized; both facts are read from stored config
 * booleans. Agreeing stores the authorization, reports onAgree and proceeds straight to the next
 * node, with no observer involved. Disagreeing or releasing Back ends the chain through the finish
 * callback and reports onRefuse.
 */
package com.oplus.gallery.business_lib.ui.dialog.authoring

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent

import com.oplus.aiunit.vision.UserAgreementSpanClickListener
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IKeyListener
import com.oplus.gallery.business_lib.ui.dialog.chain.UserAgreementDialogChainAlert
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

class UserAgreementDialogInterceptor(
    internal val context: Context,
    private val listener: DialogListener? = null
) : BaseAlertInterceptor<Bundle>() {

    companion object {
        private const val TAG = "UserAgreementDialogInterceptor"
    }

    /**
     * With no region privacy setting it returns without opening anything. Where a privacy
     * agreement is required, it routes to the in-app privacy policy page. Otherwise it starts the
     * notice intent from the setting manager, and if no activity can handle it, the error is only
     * logged, not rethrown.
     */
    fun openPrivacyPolicy() {
        val privacySetting = ApiDmManager.getSettingDM().getRegionPrivacySetting() ?: return
        if (privacySetting.isPrivacyAgreementRequired()) {
            Starter.ActivityStarter(
                this,
                Bundle(),
                PostCard("router://setting/privacy_policy")
            ).start()
        } else {
            ApiDmManager.getSettingDM().getPrivacyNoticeIntent()?.let {
                try {
                    context.startActivity(it)
                } catch (e: ActivityNotFoundException) {
                    GLog.e(TAG, "privacy policy start activity exception = $e")
                }
            }
        }
    }

    override fun createAlert(): IAlert {
        // This defaults to false, so with no stored value both links are shown. For example, true
        // gives one link with listener index 0, and false gives two links with indexes 1 and 2.
        val isAgreeUserAgreement = ConfigAbilityWrapper.getBoolean("is_agree_user_agreement", false)
        // User agreement already accepted: only the privacy policy is linked
        val contentSpanParams = if (isAgreeUserAgreement) {
            SpanParams(
                R.string.base_ai_eliminate_dialog_message_with_privacy,
                intArrayOf(R.string.base_ai_personal_privacy_policy),
                arrayOf(UserAgreementSpanClickListener(this, 0)),
            )
        } else {
            SpanParams(
                R.string.base_ai_eliminate_dialog_message_with_agreement_and_privacy,
                intArrayOf(R.string.base_user_agreement, R.string.base_ai_personal_privacy_policy),
                arrayOf(
                    UserAgreementSpanClickListener(this, 1),
                    UserAgreementSpanClickListener(this, 2)
                ),
            )
        }
        return UserAgreementDialogChainAlert.Builder(context)
            .buildTitle(R.string.base_permission_statement_dialog_title)
            .buildPositive(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use)
            .buildNegative(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_disagree)
            .buildContentSpan(contentSpanParams)
            .buildNextListener(object : IAlertNextListener<UserAgreementDialogChainAlert> {
                // All three steps sit inside use. If the application is not a GalleryApplication
                // or the settings ability is absent, nothing is stored, onAgree is not called and
                // the chain does not proceed.
                override fun onNext(alert: UserAgreementDialogChainAlert) {
                    (context.applicationContext as? GalleryApplication)
                        ?.getAppAbility(ISettingsAbility::class.java)
                        ?.use { setting ->
                            setting.authorizeAccessAiEliminate(true)
                            listener?.onAgree()
                            nextNode?.proceed(callback, alertChainDataDeliverer)
                        }
                }
            })
            .buildNegativeListener(object : IAlertNegativeListener<UserAgreementDialogChainAlert> {
                // This passes the alert's type to finish, which is 4 as set by buildAlertType
                // below.
                override fun onNegative(alert: UserAgreementDialogChainAlert) {
                    callback?.finish(alert.type())
                    listener?.onRefuse()
                }
            })
            .buildKeyListener(object : IKeyListener<UserAgreementDialogChainAlert> {
                override fun onKey(alert: UserAgreementDialogChainAlert, keyCode: Int, event: KeyEvent?): Boolean {
                    GLog.d(
                        TAG, "[onKey]: ${KeyEvent.KEYCODE_BACK}==keyCode->$keyCode," +
                                "${KeyEvent.ACTION_UP}==${event?.action} alertType->${alert.type()}"
                    )
                    // Only the key-up of Back refuses, so a single press does not finish the chain
                    // twice. Returning false leaves the event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                        callback?.finish(alert.type())
                        listener?.onRefuse()
                    }
                    return false
                }
            })
            .buildAlertType(4)
            .create()
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // Example: outside CN with is_authorize_access_ai_eliminate unset, the result is !false &&
        // !false = true, so the dialog is shown. When is_region_cn is true, the result is false
        // and the dialog is skipped.
        return !isRegionCN() && !isAuthorizationAiEliminate()
    }

    private fun isAuthorizationAiEliminate(): Boolean {
        return ConfigAbilityWrapper.getBoolean("is_authorize_access_ai_eliminate", false)
    }

    private fun isRegionCN(): Boolean {
        // No default is passed here, so the value returned for a missing key is whatever
        // ConfigAbilityWrapper supplies.
        return ConfigAbilityWrapper.getBoolean("is_region_cn")
    }
}
