/*
 * Positive-button handler for the offline dialog. It only calls exit on the section and does not
 * hide the progress capsule or reset first.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.app.Activity
import com.oplus.gallery.foundation.ui.notification.NotificationAction

/**
 * 离线弹框点击回调.
 */
class OfflineDialogConfirmCallback(private val section: AIGraffitiSection) : NotificationAction.IConfirmCallback {
    override fun onPositiveButtonClicked(activity: Activity) {
        // Leaves the section instead of resetting it, unlike the error-dialog callbacks in this
        // package.
        section.exit()
    }
}
