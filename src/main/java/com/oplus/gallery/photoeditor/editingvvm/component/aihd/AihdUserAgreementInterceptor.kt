/*
 * Asks for the AI HD user agreement before the feature is used. The message shown depends on
 * whether face HD is in use. Once the user agrees, the access flag is stored through the settings
 * ability.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aihd

import android.app.Activity
import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uiflowinterceptor.UserAgreementInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

class AihdUserAgreementInterceptor(
    isAiFaceHd: Boolean,
    context: Context,
    updateUI: (notify: NotificationAction) -> Unit,
) : UserAgreementInterceptor(
    context = context,
    userAgreementParams = UserAgreementInterceptor.UserAgreementParams.ContentWithNoNeedAgreement(
        if (isAiFaceHd) {
            R.string.base_ai_face_hd_dialog_message_with_agreement_and_privacy
        } else {
            R.string.base_aihd_dialog_message_with_agreement_and_privacy
        }
    ),
    updateUI = updateUI
) {
    // Returns true in the CN region without reading the stored flag. Elsewhere it returns true
    // only when is_authorize_access_aihd is true. This is the region rule reversed from the
    // functional-experience check, which is satisfied outside CN.
    override fun onCheckCondition(): Boolean {
        return ConfigAbilityWrapper.getBoolean("is_region_cn") ||
                ConfigAbilityWrapper.getBoolean("is_authorize_access_aihd", false)
    }

    override fun onAgreed(activity: Activity) {
        super.onAgreed(activity)
        ((context.applicationContext) as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.authorizeAccessAihd(true)
        }
    }
}
