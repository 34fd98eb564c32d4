/*
 * Shows the AI eliminate user agreement, with the eliminate statement and two detail links. The
 * check is skipped when config says the region is cn or access was already authorized. Agreeing
 * stores the authorization through the settings ability.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

import android.app.Activity
import android.content.Context

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uiflowinterceptor.UserAgreementInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * The interceptor of user agreement before ai eliminate.
 */
class AIEliminateUserAgreementInterceptor(
    context: Context,
    updateUI: (NotificationAction) -> Unit,
) : UserAgreementInterceptor(
    context,
    UserAgreementInterceptor.UserAgreementParams.ContentAndLink(
        contentStringId = R.string.authorizing_eliminate_statement,
        privacyContainerLinkStringId = R.string.authorizing_check_details_msg_1,
        agreementAndPrivacyContainerLinkStringId = R.string.authorizing_check_details_msg_2,
    ),
    updateUI,
) {
    /**
     * is_region_cn is read with no explicit default, while the authorization key defaults to
     * false, so an unset authorization key alone never skips the check.
     */
    override fun onCheckCondition(): Boolean {
        // Not to show user agreement if application is region cn or the user had
        // authorized it.
        return ConfigAbilityWrapper.getBoolean("is_region_cn") ||
            ConfigAbilityWrapper.getBoolean("is_authorize_access_ai_eliminate", false)
    }

    override fun onAgreed(activity: Activity) {
        // If the application context is not a GalleryApplication, the safe calls turn this into a
        // no-op and no authorization is stored.
        val app = context.applicationContext as? GalleryApplication
        // use closes the ability once the write is done.
        app?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.authorizeAccessAiEliminate(true)
        }
    }
}
