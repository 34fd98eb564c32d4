/*
 * Confirm dialog with the continue-adjust message, a common cancel button and a neutral
 * continue-adjust button; button events go to the caller's IConfirmCallback, and no OK button is
 * set.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.basebiz.R as BR
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.photoeditor.R

class AdjustmentConfirmDialogAction(confirmCallback: IConfirmCallback) : ConfirmDialogAction(
    messageRes = R.string.picture3d_editor_text_continue_adjust_msg,
    cancelRes = BR.string.common_cancel,
    neutralRes = R.string.picture3d_editor_text_continue_adjust,
    confirmCallback = confirmCallback
)
