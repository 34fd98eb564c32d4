/*
 * Confirm dialog with the abandon-modification message shown with its detail highlighted, a common
 * cancel button and a neutral abandon button; button events go to the caller's IConfirmCallback,
 * and no OK button is set.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.basebiz.R as BR
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.photoeditor.R

class DiscardChangeConfirmDialogAction(confirmCallback: IConfirmCallback) : ConfirmDialogAction(
    messageRes = R.string.picture3d_editor_text_abandon_current_modify,
    isDetailHighlighted = true,
    cancelRes = BR.string.common_cancel,
    neutralRes = R.string.picture3d_editor_text_abandon_amend,
    confirmCallback = confirmCallback
)
