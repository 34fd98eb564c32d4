/*
 * Shows a confirmation dialog about the AI HD functional experience. onCheckCondition decides from
 * two config flags whether the check is already satisfied. createConfirmDialogAction builds the
 * dialog, inserting the localized AI HD name into both its title and message. onAgreed first lets
 * the base class handle the agreement, then stores the consent through the settings ability.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aihd

import android.app.Activity
import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

class AihdFunctionalExperienceInterceptor(
    private val context: Context,
    useAihdV2Functional: Boolean,
    updateUI: (notify: NotificationAction) -> Unit,
) : ConfirmInterceptor(updateUI) {

    /**
     * Returns true outside the CN region without reading the second flag. Inside the CN region it
     * returns true only when use_ai_hd_functional_experience is true, with false as the fallback
     * value.
     */
    override fun onCheckCondition(): Boolean {
        return !ConfigAbilityWrapper.getBoolean("is_region_cn") ||
                ConfigAbilityWrapper.getBoolean("use_ai_hd_functional_experience", false)
    }

    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
        // The name is read once here and passed as the format argument to both the title and
        // message strings.
        val aihdName = context.getString(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_aihd)
        return NotificationAction.ConfirmDialogAction(
            titleString = context.getString(
                R.string.base_aihd_dialog_title_functional_experience_description,
                aihdName
            ),
            messageString = context.getString(
                R.string.base_aihd_dialog_message_functional_experience_description,
                aihdName,
            ),
            positiveButtonTextResId = com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use,
            negativeButtonTextResId = com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_disagree,
            confirmCallback = confirmCallback,
        )
    }

    override fun onAgreed(activity: Activity) {
        // The base handling runs before the consent is stored.
        super.onAgreed(activity)
        ((context.applicationContext) as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.useAihdAuthorizeAccess(true)
        }
    }
}
