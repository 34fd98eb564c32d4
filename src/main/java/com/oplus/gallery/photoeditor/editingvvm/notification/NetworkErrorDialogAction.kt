package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.photoeditor.R

/**
 * 对话框功能:网络错误对话框
 */
class NetworkErrorDialogAction(confirmCallback: IConfirmCallback) : GotItDialogAction(
    R.string.picture3d_editor_text_network_error, confirmCallback
)
