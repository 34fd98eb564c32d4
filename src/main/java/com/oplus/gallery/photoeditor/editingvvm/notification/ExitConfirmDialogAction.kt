/*
 * Exit confirm dialog with a title string as message, a subtitle as detail, a common cancel button
 * and a neutral quit button; button events go to the caller's IConfirmCallback.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.basebiz.R as BR
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.photoeditor.R

class ExitConfirmDialogAction(confirmCallback: IConfirmCallback) : ConfirmDialogAction(
    messageRes = R.string.picture3d_editor_exit_title_new,
    detailRes = R.string.picture3d_editor_exit_subtitle_new,
    cancelRes = BR.string.common_cancel,
    neutralRes = BR.string.common_quit,
    confirmCallback = confirmCallback
)
