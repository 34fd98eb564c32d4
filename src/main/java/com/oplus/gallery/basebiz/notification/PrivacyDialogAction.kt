package com.oplus.gallery.basebiz.notification

import androidx.annotation.StringRes
import com.oplus.gallery.foundation.authorizing.R
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback

/**
 * 说明：《隐私政策》提示框的动作，内容由 contentResId 指定.
 */
class PrivacyDialogAction(@StringRes val contentResId: Int, confirmCallback: IConfirmCallback) :
    ConfirmDialogAction(
        confirmCallback = confirmCallback,
        titleResId = null,
        positiveButtonTextResId = R.string.authorizing_option_agree_and_use,
        negativeButtonTextResId = R.string.authorizing_option_disagree,
    )
