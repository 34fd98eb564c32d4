/*
 * Decides whether to show a consent dialog for the AI group photo feature in an alert chain,
 * builds that dialog, and routes the user's answer. shouldIntercept lets the dialog in only
 * outside the CN region and only while group photo access is not yet authorized. createAlert
 * builds a statement dialog whose link text depends on whether the user agreement was already
 * accepted. Agreeing stores the authorization through the settings ability, tells the listener and
 * passes control to the next chain node. Disagreeing, or releasing the back key, finishes the
 * chain through the callback and reports a refusal. Tapping a link opens either a routed settings
 * page or a system intent, depending on the region privacy setting.
 */
package com.oplus.gallery.business.aiunitdownload.groupphoto

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.ui.dialog.authoring.DialogListener
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IKeyListener
import com.oplus.gallery.business_lib.ui.dialog.chain.NormalStatementDialogChainAlert
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

class GroupPhotoUserAgreementDialogInterceptor(
    internal val context: Context,
    private val listener: DialogListener? = null
) : BaseAlertInterceptor<Bundle>() {
    companion object {
        private const val TAG = "GroupPhotoUserAgreementDialogInterceptor"
    }

    override fun createAlert(): IAlert {
        val contentSpan = SpanParams(R.string.authorizing_ai_group_photo_statement)
        // If the user agreement was already accepted, only the privacy policy link is shown;
        // otherwise both links appear, and the click listeners follow the same order as the string
        // ids (user agreement, then privacy policy).
        val isAgreeUserAgreement = ConfigAbilityWrapper.getBoolean("is_agree_user_agreement", false)
        val linkSpan = if (isAgreeUserAgreement) {
            SpanParams(
                R.string.authorizing_check_details_msg_1,
                intArrayOf(com.oplus.gallery.basebiz.R.string.base_ai_personal_privacy_policy),
                arrayOf(SpanParams.OnSpanClickListener { openPrivacyPolicy() }),
                true
            )
        } else {
            SpanParams(
                R.string.authorizing_check_details_msg_2,
                intArrayOf(
                    com.oplus.gallery.basebiz.R.string.base_user_agreement,
                    com.oplus.gallery.basebiz.R.string.base_ai_personal_privacy_policy
                ),
                arrayOf(
                    SpanParams.OnSpanClickListener {
                        openUserAgreement()
                    },
                    SpanParams.OnSpanClickListener {
                        openPrivacyPolicy()
                    }
                ),
                true
            )
        }

        return NormalStatementDialogChainAlert.Builder(context)
            .buildTitle(com.oplus.gallery.basebiz.R.string.base_permission_statement_dialog_title)
            .buildPositive(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use)
            .buildNegative(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_disagree)
            .buildContentSpan(contentSpan)
            .buildLinkSpan(linkSpan)
            .buildNextListener(
                object : IAlertNextListener<NormalStatementDialogChainAlert> {
                    override fun onNext(alert: NormalStatementDialogChainAlert) {
                        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.let {
                            it.use {
                                it.authorizeAccessAIGroupPhoto(true)
                                listener?.onAgree()
                                // Authorization is saved and the listener told before the next
                                // node runs; that node gets the same callback and deliverer.
                                nextNode?.proceed(callback, alertChainDataDeliverer)
                            }
                        }
                    }
                }
            ).buildNegativeListener(
                object : IAlertNegativeListener<NormalStatementDialogChainAlert> {
                    override fun onNegative(alert: NormalStatementDialogChainAlert) {
                        // Finishing the callback with this alert's type stops the chain here, so
                        // later interceptors are not reached.
                        callback?.finish(alert.type())
                        listener?.onRefuse()
                    }
                }
            ).buildKeyListener(object : IKeyListener<NormalStatementDialogChainAlert> {
                override fun onKey(
                    alert: NormalStatementDialogChainAlert,
                    keyCode: Int,
                    event: KeyEvent?
                ): Boolean {
                    GLog.d(TAG) {
                        StringBuilder("[onKey]: 4==keyCode->").append(keyCode)
                            .append(",1==").append(event?.action)
                            .append(" alertType->").append(alert.type())
                            .toString()
                    }
                    // Refusal fires only on key-up, so one back press does not report twice;
                    // returning false reports the key as not handled, even after a refusal.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                        callback?.finish(alert.type())
                        listener?.onRefuse()
                    }
                    return false
                }
            }).buildAlertType(16)
            .create()
    }

    /**
     * Example: a non-CN region with no stored group photo authorization returns true and the
     * dialog is shown; after the user agrees or in the CN region it returns false.
     */
    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        return !ConfigAbilityWrapper.getBoolean("is_region_cn") && !ConfigAbilityWrapper.getBoolean("is_authorize_access_ai_group_photo", false)
    }

    /**
     * When the region privacy setting is null, nothing opens. When it requires an agreement, the
     * routed framework page is started; otherwise the settings intent is used, and a missing
     * activity is only logged.
     */
    private fun openUserAgreement() {
        ApiDmManager.getSettingDM().regionPrivacySetting?.let {
            if (it.isPrivacyAgreementRequired) {
                StarterConstants.FRAMEWORK_SETTING_USER_PRIVACY_POLICY.also {
                    Starter.ActivityStarter(context, Bundle(), PostCard(it)).start()
                }
            } else {
                ApiDmManager.getSettingDM().userAgreementIntent?.also {
                    try {
                        context.startActivity(it)
                    } catch (e: ActivityNotFoundException) {
                        GLog.e(TAG, "user agreement start activity exception = $e")
                    }
                }
            }
        }
    }

    /**
     * Follows the same branches as openUserAgreement, but uses a fixed router path and the privacy
     * notice intent.
     */
    internal fun openPrivacyPolicy() {
        ApiDmManager.getSettingDM().regionPrivacySetting?.let {
            if (it.isPrivacyAgreementRequired) {
                PostCard("router://setting/privacy_policy").also {
                    Starter.ActivityStarter(context, Bundle(), it).start()
                }
            } else {
                ApiDmManager.getSettingDM().privacyNoticeIntent?.also {
                    try {
                        context.startActivity(it)
                    } catch (e: ActivityNotFoundException) {
                        GLog.e(TAG, "privacy policy start activity exception = $e")
                    }
                }
            }
        }
    }
}
