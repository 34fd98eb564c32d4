/*
 * Describes the low storage dialog for a group photo in preview, with a fixed title, cancel and
 * clean-up buttons, and a message built by the caller.
 */
package com.oplus.gallery.basebiz.notification

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback

/**
 * <pre class="zh-CN">
 * 说明：存储空间不足，预览时群照片
 * </pre>
 */
class StorageSpaceNotEnoughDialogAction(
    messageString: String,
    confirmCallback: IConfirmCallback,
) : ConfirmDialogAction(
    titleResId = R.string.photopage_group_photo_install_fail_tips_title,
    negativeButtonTextResId = R.string.common_cancel,
    positiveButtonTextResId = R.string.base_copy_clean_up,
    confirmCallback = confirmCallback
) {
    init {
        // The message string goes to the base class after construction.
        super.messageString = messageString
    }
}
