/*
 * Confirmation dialog for recovering: it sets the title, the message, a cancel negative button and
 * a recover neutral button, and passes the caller's callback unchanged to the base confirm dialog.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.R

class RecoverConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback) : NotificationAction.ConfirmDialogAction(
    titleResId = R.string.picture3d_button_recover_title_new,
    messageResId = R.string.picture3d_button_recover_message_new,
    negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
    neutralButtonTextResId = R.string.picture3d_button_recover,
    confirmCallback = confirmCallback
)
