/*
 * Retry prompt built on the base confirm dialog: the caller supplies a title and a callback, the
 * positive button reads retry, and the negative button defaults to quit but can be replaced.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import androidx.annotation.StringRes
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.notification.NotificationAction

class RetryDialogAction(
    @StringRes titleResId: Int, confirmCallback: NotificationAction.IConfirmCallback,
    @StringRes negativeButtonTextResId: Int = R.string.common_quit,
) : NotificationAction.ConfirmDialogAction(
    titleResId = titleResId,
    positiveButtonTextResId = R.string.common_retry,
    negativeButtonTextResId = negativeButtonTextResId,
    confirmCallback = confirmCallback
)
