/*
 * Confirm callback whose neutral button hands the cancel to OperatingVM.handleCancel.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.ui.notification.NotificationAction

class PostCancelActionCallback(
    private val operatingVM: OperatingVM
) : NotificationAction.IConfirmCallback {
    override fun onNeutralButtonClicked() {
        operatingVM.handleCancel()
    }
}
