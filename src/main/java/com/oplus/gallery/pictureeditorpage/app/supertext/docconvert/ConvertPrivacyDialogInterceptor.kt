/*
 * Shows a privacy statement that the user must accept before document conversion goes on, and
 * intercepts only while the privacy key "authorize_request_server_update_and_download" is not yet
 * authorized. createAlert builds its alert through createBuild, which sets up a title, agree and
 * disagree buttons, a statement text and two clickable links. Agreeing authorizes that same key,
 * turns on open-network use and hands control to the next chain node. Disagreeing dismisses the
 * alert and ends the chain through the finish callback. Because agreeing also sets the
 * open-network flag, NetworkPermissionAlertInterceptor's shouldIntercept is false after this
 * dialog is accepted.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.docconvert

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.ConvertPrivacyClickListener
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.NormalStatementDialogChainAlert
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication

internal class ConvertPrivacyDialogInterceptor(internal val context: Context) : BaseAlertInterceptor<DocType>() {
    override fun createAlert(): IAlert {
        return createBuild().create()
    }

    /**
     * Exposed so tests can inspect the builder; createAlert only calls create() on it.
     */
    @VisibleForTesting
    fun createBuild(): IAlert.AbsBuilder<NormalStatementDialogChainAlert> {
        val contentSpan = SpanParams(R.string.authorizing_enhance_text_statement)
        // The two link string ids and the two listeners are paired by position: index 0 goes with
        // the privacy policy and index 1 with the sharing list.
        val linkSpan = SpanParams(
            R.string.authorizing_check_details_msg_2,
            intArrayOf(
                R.string.authorizing_privacy_policy,
                R.string.authorizing_privacy_sharing_list
            ),
            arrayOf<SpanParams.OnSpanClickListener>(
                ConvertPrivacyClickListener(this, 0),
                ConvertPrivacyClickListener(this, 1)
            )
        )

        return NormalStatementDialogChainAlert.Builder(context)
            .buildTitle(com.oplus.gallery.foundation.authorizing.R.string.authorizing_agree_use_of_privacy_title)
            .buildPositive(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use)
            .buildNegative(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_disagree)
            .buildContentSpan(contentSpan)
            .buildLinkSpan(linkSpan)
            .buildNextListener(object : IAlertNextListener<NormalStatementDialogChainAlert> {
                override fun onNext(alert: NormalStatementDialogChainAlert) {
                    // If the application context is not a GalleryApplication, the cast gives null
                    // and authorization is skipped, but open-network use is still set and the
                    // chain still moves on.
                    val application = context.applicationContext as? GalleryApplication
                    val privacyAuthorizingAbility: IPrivacyAuthorizingAbility? =
                        application?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                    // use closes the ability once authorizePrivacy returns.
                    privacyAuthorizingAbility?.use { it.authorizePrivacy("authorize_request_server_update_and_download") }
                    NetworkPermissionManager.setUseOpenNetwork(true)
                    // With no next node, nothing more runs and the finish callback is not called.
                    nextNode?.proceed(callback, alertChainDataDeliverer)
                }
            }).buildNegativeListener(object : IAlertNegativeListener<NormalStatementDialogChainAlert> {
                override fun onNegative(alert: NormalStatementDialogChainAlert) {
                    alert.dismiss()
                    // DocItemDialog's finish callback starts a conversion only for type 200.
                    callback?.finish(alert.type())
                }
            })
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<DocType>?): Boolean {
        val application = context.applicationContext as? GalleryApplication
        val privacyAuthorizingAbility: IPrivacyAuthorizingAbility =
            application?.getAppAbility(IPrivacyAuthorizingAbility::class.java) ?: return false
        // A null result from isPrivacyAuthorized counts as not authorized, so the statement is
        // shown.
        return !privacyAuthorizingAbility.use {
            it.isPrivacyAuthorized("authorize_request_server_update_and_download") ?: false
        }
    }
}
