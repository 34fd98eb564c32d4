/*
 * Interceptor that shows a user-agreement prompt for an AI export feature, built from a content
 * string plus two fixed link strings. onCheckCondition decides whether the flow may pass without
 * asking. When the user agrees, the base handling runs first, then the authorization for configId
 * is recorded through the settings ability.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uiflowinterceptor.UserAgreementInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.UserAgreementInterceptor.UserAgreementParams.ContentAndLink
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

class AIFuncExportPrivacyInterceptor(
    context: Context,
    private val configId: String,
    @StringRes contentStringId: Int,
    updateUI: (NotificationAction) -> Unit,
) :
    UserAgreementInterceptor(
        context = context,
        userAgreementParams = ContentAndLink(
            contentStringId = contentStringId,
            privacyContainerLinkStringId = R.string.authorizing_check_details_msg_1,
            agreementAndPrivacyContainerLinkStringId = R.string.authorizing_check_details_msg_2
        ), updateUI = updateUI
    ) {

    /**
     * Base agreement handling runs before the export authorization is recorded.
     */
    override fun onAgreed(activity: Activity) {
        super.onAgreed(activity)
        // The safe cast gives null when the application is not a GalleryApplication, and every
        // later step is then skipped without error.
        val galleryApplication = context.applicationContext as? GalleryApplication
        val settingsAbility = galleryApplication?.getAppAbility(ISettingsAbility::class.java)
        // use closes the ability after authorizeExportPrivacy returns, even if that call throws.
        settingsAbility?.use { settingsAbility ->
            settingsAbility.authorizeExportPrivacy(configId)
        }
    }

    /**
     * Passes when the "is_region_cn" flag is true, or else when the flag named by configId is
     * true; a missing configId flag counts as false.
     */
    override fun onCheckCondition(): Boolean {
        return ConfigAbilityWrapper.getBoolean("is_region_cn") ||
                ConfigAbilityWrapper.getBoolean(configId, false)
    }
}
