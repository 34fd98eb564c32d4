/*
 * Resets the held graffiti section to its initial state when the notification's neutral button is
 * clicked; no other button is handled here.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import com.oplus.gallery.foundation.ui.notification.NotificationAction

class AIGraffitiConfirmCallback(val section: AIGraffitiSection) :
    NotificationAction.IConfirmCallback {
    override fun onNeutralButtonClicked() {
        section.resetToInitialState()
    }
}
