/*
 * Positive-button handler for the sensitive-content dialog. It hides the section's progress
 * capsule and then resets the section to its initial state.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.app.Activity
import com.oplus.gallery.foundation.ui.notification.NotificationAction

/**
 * AI 涂抹提示框确认回调, 专门用于处理敏感内容弹框确认的回调.
 */
class SensitiveErrorConfirmCallback(private val section: AIGraffitiSection) : NotificationAction.IConfirmCallback {
    override fun onPositiveButtonClicked(activity: Activity) {
        // Same order as the other error callbacks: hide the capsule on the UI thread, then reset.
        section.hideProgressCapsuleOnUiThread()
        section.resetToInitialState()
    }
}
