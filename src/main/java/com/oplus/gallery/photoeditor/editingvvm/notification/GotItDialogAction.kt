/*
 * Open base for single-button dialogs: the caller or a subclass supplies the message, and the only
 * button is the common OK string.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback

open class GotItDialogAction(
    messageRes: Int,
    confirmCallback: IConfirmCallback
) : ConfirmDialogAction(
    messageRes = messageRes,
    okRes = R.string.common_ok,
    confirmCallback = confirmCallback
)
