/*
 * Positive-button handler for the low-storage error dialog. It hides the section's progress
 * capsule and then resets the section to its initial state.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.app.Activity
import com.oplus.gallery.foundation.ui.notification.NotificationAction

/**
 * AI 涂抹提示框确认回调, 专门用于处理存储空间不足弹框确认的回调.
 */
class SpaceErrorConfirmCallback(private val section: AIGraffitiSection) : NotificationAction.IConfirmCallback {

    override fun onPositiveButtonClicked(activity: Activity) {
        // Hiding goes through the section's UI-thread helper before the reset is requested.
        section.hideProgressCapsuleOnUiThread()
        section.resetToInitialState()
    }
}
