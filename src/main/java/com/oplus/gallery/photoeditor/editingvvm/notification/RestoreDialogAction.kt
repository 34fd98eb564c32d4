/*
 * Confirmation dialog whose title and message come from the caller, with a fixed reset positive
 * button and a cancel negative button; the caller's callback is passed straight to the base
 * confirm dialog.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import androidx.annotation.StringRes
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.R

class RestoreDialogAction(
    @StringRes titleResId: Int,
    @StringRes messageResId: Int,
    confirmCallback: NotificationAction.IConfirmCallback
) :
    NotificationAction.ConfirmDialogAction(
        titleResId = titleResId,
        messageResId = messageResId,
        positiveButtonTextResId = R.string.picture3d_editor_text_reset,
        negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
        confirmCallback = confirmCallback
    )
