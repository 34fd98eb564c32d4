package com.oplus.gallery.basebiz.notification

import androidx.annotation.StringRes
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback

/**
 * 说明：移动网络提醒的提示框动作
 */
class MobileWarnDialogAction(
    @StringRes messageId: Int,
    @StringRes positiveButtonResId: Int,
    @StringRes negativeButtonResId: Int,
    confirmCallback: IConfirmCallback,
) :
    ConfirmDialogAction(
        messageResId = messageId,
        negativeButtonTextResId = negativeButtonResId,
        titleResId = null,
        positiveButtonTextResId = positiveButtonResId,
        confirmCallback = confirmCallback,
    )
