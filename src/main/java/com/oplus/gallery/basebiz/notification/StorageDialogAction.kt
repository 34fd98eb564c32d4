/*
 * Describes a low storage dialog that offers to clean up space, with a default title, fixed cancel
 * and clean-up buttons, and a ready-made message string.
 */
package com.oplus.gallery.basebiz.notification

import androidx.annotation.StringRes
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback

/**
 * <pre class="zh-CN">
 * 说明：存储空间不足时的提示框动作，让用户选择是否要清理空间
 * </pre>
 */
class StorageDialogAction(
    @StringRes titleResId: Int = R.string.base_no_storage_space,
    messageString: String,
    confirmCallback: IConfirmCallback,
) : ConfirmDialogAction(
    titleResId = titleResId,
    negativeButtonTextResId = R.string.common_cancel,
    positiveButtonTextResId = R.string.base_copy_clean_up,
    confirmCallback = confirmCallback
) {
    init {
        // The message is a string rather than a resource id, so it is set on the base class here.
        super.messageString = messageString
    }
}
