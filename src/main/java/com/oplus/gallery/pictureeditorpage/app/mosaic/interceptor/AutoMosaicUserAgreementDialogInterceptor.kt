/*
 * Shows a consent statement for auto mosaic as one step of the alert chain, only outside the CN
 * region and only while access is not yet authorized. createAlert builds the dialog, choosing its
 * link text by whether the user agreement was already accepted. It wires three outcomes: agreeing
 * stores the authorization, tells the listener and proceeds to the next node. Disagreeing and
 * releasing the back key both finish the chain with the alert type and report a refusal to the
 * listener.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.interceptor

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import com.oplus.aiunit.vision.AutoMosaicSpanClickListener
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

class AutoMosaicUserAgreementDialogInterceptor(
    internal val context: Context,
    private val listener: DialogListener? = null
) : BaseAlertInterceptor<Bundle>() {

    companion object {
        private const val TAG = "AutoMosaicUserAgreementDialogInterceptor"
    }

    override fun createAlert(): IAlert {
        val contentSpanParams = SpanParams(R.string.authorizing_auto_mosaic_statement)

        // With the agreement already accepted, the message carries one link; otherwise it carries
        // two. Each listener is given this interceptor and its own index (0, or 1 and 2).
        val spanParams =
            if (ConfigAbilityWrapper.getBoolean("is_agree_user_agreement", false)) {
                SpanParams(
                    textResId = R.string.authorizing_check_details_msg_1,
                    textResIds = intArrayOf(com.oplus.gallery.basebiz.R.string.base_ai_personal_privacy_policy),
                    listeners = arrayOf(
                        AutoMosaicSpanClickListener(this, 0)
                    ),
                    searchFromEnd = true)
            } else {
                SpanParams(
                    textResId = R.string.authorizing_check_details_msg_2,
                    textResIds = intArrayOf(
                        com.oplus.gallery.basebiz.R.string.base_user_agreement,
                        com.oplus.gallery.basebiz.R.string.base_ai_personal_privacy_policy
                    ),
                    listeners = arrayOf(
                        AutoMosaicSpanClickListener(
                            this,
                            1
                        ), AutoMosaicSpanClickListener(
                            this,
                            2
                        )
                    ),
                    searchFromEnd = true
                )
            }

        return NormalStatementDialogChainAlert.Builder(context)
            .buildTitle(com.oplus.gallery.basebiz.R.string.base_permission_statement_dialog_title)
            .buildPositive(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use)
            .buildNegative(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_disagree)
            .buildContentSpan(contentSpanParams).
            buildLinkSpan(spanParams).
            buildNextListener(object : IAlertNextListener<NormalStatementDialogChainAlert> {
                override fun onNext(alert: NormalStatementDialogChainAlert) {
                    with(context.applicationContext as? GalleryApplication) {
                        // Storing the authorization, notifying the listener and proceeding all run
                        // inside this block. If the application context is not a
                        // GalleryApplication or the ability is missing, none of them happen and
                        // the chain does not advance.
                        this?.getAppAbility(ISettingsAbility::class.java)?.use { settings ->
                            settings.authorizeAccessAutoMosaicDownload(true)
                            listener?.onAgree()
                            nextNode?.proceed(callback, alertChainDataDeliverer)
                        }
                    }
                }
            }).buildNegativeListener(object : IAlertNegativeListener<NormalStatementDialogChainAlert>{
                override fun onNegative(alert: NormalStatementDialogChainAlert) {
                    // Finishing with the alert type ends the chain here instead of proceeding to
                    // the next node.
                    callback?.finish(alert.type())
                    listener?.onRefuse()
                }
            }).buildKeyListener(object : IKeyListener<NormalStatementDialogChainAlert>
            {
                override fun onKey(
                    alert: NormalStatementDialogChainAlert,
                    keyCode: Int,
                    event: KeyEvent?
                ): Boolean {
                    GLog.d(TAG, "[onKey]: 4==keyCode->$keyCode,1==${event?.action} alertType->${alert.type()}")
                    // Acting on ACTION_UP alone means one back press finishes the chain once, not
                    // once for the down event and again for the up event.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                        callback?.finish(alert.type())
                        listener?.onRefuse()
                    }
                    // Returning false leaves the key event unconsumed, including a back key that
                    // was just handled.
                    return false
                }
            }).buildAlertType(1).create()
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // Intercepts only when the region is not CN and the authorization flag is false. For
        // example, a non-CN user who has not agreed gets the dialog, while a CN user never does
        // from this check.
        return !ConfigAbilityWrapper.getBoolean("is_region_cn") && !ConfigAbilityWrapper.getBoolean(
            "is_authorize_access_auto_mosaic",
            false
        )
    }

    /**
     * 隐私政策
     */
    fun openPrivacyPolicy() {
        // A null privacy setting makes this method do nothing.
        val privacySetting = ApiDmManager.getSettingDM().getRegionPrivacySetting()
        privacySetting?.run {
            // When a privacy agreement is required, the in-app privacy policy route opens.
            // Otherwise the platform privacy notice intent is used, if one exists.
            if (this.isPrivacyAgreementRequired()) {
                Starter.ActivityStarter(
                    this@AutoMosaicUserAgreementDialogInterceptor,
                    Bundle(),
                    PostCard("router://setting/privacy_policy")
                ).start()
            } else {
                ApiDmManager.getSettingDM().getPrivacyNoticeIntent()?.let { v1Intent ->
                    try {
                        // A missing handling activity is caught and only logged, so the request
                        // ends without opening anything.
                        context.startActivity(v1Intent)
                    } catch (e: ActivityNotFoundException) {
                        GLog.e(
                            TAG,
                            "privacy policy start activity exception = $e"
                        )
                    }
                }
            }
        }
    }
}
