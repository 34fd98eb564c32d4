/*
 * Describes a network permission request dialog for the base ConfirmDialogAction, with a default
 * title and allow and refuse button texts that callers may override. Optional plain strings for
 * the title and message are copied onto the base class after construction, alongside the resource
 * ids.
 */
package com.oplus.gallery.basebiz.notification

import androidx.annotation.StringRes
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.framework.abilities.authorizing.R

/**
 * 说明：申请进行网络权限的提示框动作
 * @param titleResId 标题
 * @param messageResId 内容
 * @param positiveButtonResId 确定按钮
 * @param negativeButtonResId 否定按钮
 * @attr confirmCallback 确认回调
 * @attr titleString 标题字符串
 * @attr messageString 内容字符串
 */
class NetworkAuthorizationDialogAction(
    @StringRes titleResId: Int = R.string.authorizing_request_network_title,
    @StringRes messageResId: Int? = null,
    @StringRes positiveButtonResId: Int = R.string.authorizing_option_allow,
    @StringRes negativeButtonResId: Int = R.string.authorizing_option_refuse,
    confirmCallback: IConfirmCallback,
    titleString: String? = null,
    messageString: String? = null,
) : ConfirmDialogAction(
    titleResId = titleResId,
    messageResId = messageResId,
    negativeButtonTextResId = negativeButtonResId,
    positiveButtonTextResId = positiveButtonResId,
    confirmCallback = confirmCallback
) {
    init {
        // These are set in init because the base constructor takes only resource ids, and a null
        // argument is written through as null.
        super.titleString = titleString
        super.messageString = messageString
    }
}
