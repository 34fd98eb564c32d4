/*
 * Confirm dialog whose message, OK and cancel strings all come from the caller, with button events
 * passed to the given IConfirmCallback.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback

class NormalDialogAction(
    messageRes: Int,
    okRes: Int,
    cancelRes: Int,
    confirmCallback: IConfirmCallback
) : ConfirmDialogAction(
    messageRes = messageRes,
    okRes = okRes,
    cancelRes = cancelRes,
    confirmCallback = confirmCallback
)
