/*
 * Positive-button handler for the too-many-items error dialog. It hides the section's progress
 * capsule and then resets the section to its initial state.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.app.Activity
import com.oplus.gallery.foundation.ui.notification.NotificationAction

/**
 * AiGraffiti 提示框确认回调.
 */
class TooMoreItemErrorConfirmCallback(private val section: AIGraffitiSection) : NotificationAction.IConfirmCallback {
    override fun onPositiveButtonClicked(activity: Activity) {
        // Same two steps in the same order as the other error callbacks, so the capsule is gone
        // before the reset.
        section.hideProgressCapsuleOnUiThread()
        section.resetToInitialState()
    }

}
