/*
 * When the neutral button is clicked, clears the operating stack, refreshes the view state, logs,
 * and then requests a save with uiSaveMode 0, the mode that SaveDialogActionCallback uses for
 * overwriting the original.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog

class RecoverCallback(private val operatingVM: OperatingVM) : NotificationAction.IConfirmCallback {
    override fun onNeutralButtonClicked() {
        operatingVM.apply {
            clearStack()
            updateViewState()
            GLog.d("OperatingVM", 5, "recover")
            notifyToSave(uiSaveMode = 0)
        }
    }
}
