package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback

/**
 * 带详情消息的确认对话框，与[GotItDialogAction]类似
 */
open class GotItMessageDialogAction(
    messageRes: Int,
    detailRes: Int,
    confirmCallback: IConfirmCallback
) : ConfirmDialogAction(
    messageRes = messageRes,
    detailRes = detailRes,
    okRes = R.string.common_ok,
    confirmCallback = confirmCallback
)
