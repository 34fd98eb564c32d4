/*
 * Asks the user to allow network use for watermarks when NetworkPermissionManager's open-network
 * flag is off, using the base ConfirmInterceptor dialog flow. Accepting the dialog sets that flag
 * to true.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.watermark

import android.app.Activity
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.photoeditor.R

class WatermarkAllowInterceptor(
    updateUI: (action: NotificationAction) -> Unit,
): ConfirmInterceptor(updateUI) {
    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
        // The title and message come from this module's resources, while the allow and refuse
        // labels come from the authorizing module's R.
        return NotificationAction.ConfirmDialogAction(
            titleResId = R.string.picture_editor_text_watermark_authorizing_request_network_title,
            messageResId = R.string.picture_editor_text_watermark_authorizing_request_network_msg,
            positiveButtonTextResId = com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_allow,
            negativeButtonTextResId = com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_refuse,
            confirmCallback = confirmCallback
        )
    }

    override fun onCheckCondition(): Boolean {
        // When this reads true the condition passes, and no dialog is built.
        return NetworkPermissionManager.isUseOpenNetwork
    }

    override fun onAgreed(activity: Activity) {
        // Only turns the permission on. How the chain moves on after agreement is left to
        // ConfirmInterceptor.
        NetworkPermissionManager.setUseOpenNetwork(true)
    }
}
