/*
 * Shows a privacy consent dialog as one link in an alert chain and holds the chain until the named
 * privacy item is authorized. shouldIntercept asks the privacy ability whether the item is still
 * unauthorized, and execute registers a content observer before handing over to the base
 * interceptor. Agreeing records the authorization but does not move the chain on. The chain moves
 * on only when the observer fires: it unregisters itself, dismisses the dialog and proceeds to the
 * next node. Disagreeing or releasing Back unregisters the observer and ends the chain through the
 * finish callback.
 */
package com.oplus.gallery.business_lib.ui.dialog.authoring

import android.content.Context
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import com.oplus.aiunit.vision.PrivacySettingsSpanClickListener
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IKeyListener
import com.oplus.gallery.business_lib.ui.dialog.chain.NormalStatementDialogChainAlert
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication

class PrivacyDialogInterceptor(
    internal val context: Context,
    private val privacy: String,
    private val messageRes: Int,
    private val listener: DialogListener? = null
) : AuthorizationAlertInterceptor() {

    companion object {
        private const val TAG = "PrivacyDialogInterceptor"
    }

    /**
     * The main-looper Handler makes onChange, which dismisses the dialog, run on the main thread.
     * This is the only place in the class that calls proceed, and it removes the observer before
     * the chain moves on.
     */
    private val privacyObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            GLog.d(TAG, "onChange: PrivacyDialogInterceptor")
            unregisterAuthorizationObserver()
            alert?.dismiss()
            nextNode?.proceed(callback, alertChainDataDeliverer)
        }
    }

    override fun createAlert(): IAlert {
        val contentSpanParams = SpanParams(
            messageRes
        )
        // The click listeners take indexes 0 and 1, in the same order as the policy and
        // sharing-list strings they are paired with.
        val linkSpanParams = SpanParams(
            R.string.authorizing_check_details_msg_2,
            intArrayOf(R.string.authorizing_privacy_policy, R.string.authorizing_privacy_sharing_list),
            arrayOf(PrivacySettingsSpanClickListener(this, 0), PrivacySettingsSpanClickListener(this, 1))
        )
        return NormalStatementDialogChainAlert.Builder(context)
            .buildTitle(com.oplus.gallery.foundation.authorizing.R.string.authorizing_agree_use_of_privacy_title)
            .buildPositive(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use)
            .buildNegative(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_disagree)
            .buildContentSpan(contentSpanParams)
            .buildLinkSpan(linkSpanParams)
            .buildNextListener(object : IAlertNextListener<NormalStatementDialogChainAlert> {
                // The ability lookup goes through use, which closes the ability after the block.
                // If the application is not a GalleryApplication or the ability is absent, the
                // authorization is skipped, but the network flag and onAgree still run.
                override fun onNext(alert: NormalStatementDialogChainAlert) {
                    (context.applicationContext as? GalleryApplication)
                        ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                        ?.use { ability ->
                            ability.authorizePrivacy(privacy)
                        }
                    NetworkPermissionManager.setUseOpenNetwork(true)
                    listener?.onAgree()
                }
            })
            .buildNegativeListener(object : IAlertNegativeListener<NormalStatementDialogChainAlert> {
                // Refusal removes the observer before finishing, so a later privacy change cannot
                // call proceed on a chain that has already ended.
                override fun onNegative(alert: NormalStatementDialogChainAlert) {
                    unregisterAuthorizationObserver()
                    callback?.finish(alert.type())
                    listener?.onRefuse()
                }
            })
            .buildKeyListener(object : IKeyListener<NormalStatementDialogChainAlert> {
                override fun onKey(alert: NormalStatementDialogChainAlert, keyCode: Int, event: KeyEvent?): Boolean {
                    GLog.d(
                        TAG,
                        "[onKey]: ${KeyEvent.KEYCODE_BACK}==keyCode->$keyCode," +
                                "${KeyEvent.ACTION_UP}==${event?.action} alertType->${alert.type()}"
                    )
                    // Only the key-up of Back counts as refusal, so one press finishes the chain
                    // once rather than on both down and up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                        unregisterAuthorizationObserver()
                        callback?.finish(alert.type())
                        listener?.onRefuse()
                    }
                    // Returning false reports every key, Back included, as not consumed.
                    return false
                }
            })
            .buildAlertType(0)
            .create()
    }

    override fun execute(
        next: IAlertInterceptor.IAlertChain<Bundle>,
        alert: IAlert,
        callback: IAlertChainFinishCallback?,
        deliverer: AlertChainDataDeliverer<Bundle>?
    ) {
        // The observer is registered before the base execute runs, so a change made while the
        // dialog is up is observed.
        registerAuthorizationObserver()
        super.execute(next, alert, callback, deliverer)
    }

    override fun registerAuthorizationObserver() {
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use { ability ->
                ability.registerPrivacyObserver(context, privacy, privacyObserver)
            }
    }

    /**
     * Example: isPrivacyAuthorized returning false gives !false = true, so the dialog is shown,
     * while null becomes true and gives false. A missing application or ability also yields false,
     * so the chain is not held.
     */
    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // An unknown authorization state counts as authorized
        return (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use { ability ->
                !(ability.isPrivacyAuthorized(privacy) ?: true)
            } ?: false
    }

    override fun unregisterAuthorizationObserver() {
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use { ability ->
                ability.unregisterPrivacyObserver(context, privacyObserver)
            }
    }
}
