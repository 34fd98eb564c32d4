/*
 * Checks whether notifications are enabled before the chain goes on. Agreeing launches the
 * notification permission request from the activity. Refusing posts a blocked-notification toast
 * but still proceeds with the chain, so a refusal does not stop the flow.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ToastAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.framework.abilities.authorizing.R

/**
 * 通知
 *
 * @param postNotificationAction
 */
class NotificationInterceptor(private val context: Context,private val postNotificationAction :(NotificationAction)->Unit) :
    ConfirmInterceptor(postNotificationAction) {

    override fun createConfirmDialogAction(confirmCallback: IConfirmCallback): ConfirmDialogAction {
        // Title and message come from the authorizing module's resources, while the button texts
        // come from basebiz resources.
        return ConfirmDialogAction(
            titleResId = R.string.authorizing_request_notification_title,
            messageResId = R.string.authorizing_request_notification_for_download,
            positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.common_confirm,
            negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
            confirmCallback = confirmCallback,
        )
    }

    override fun onCheckCondition(): Boolean =
        PermissionHelper.isNotificationsEnabled(context)

    override fun onAgreed(activity: Activity) {
        // Only starts the request. Whether notifications end up enabled is not checked again here.
        PermissionHelper.requestNotificationPermission(activity)
    }

    override fun onRefused() {
        // The toast is sent through the same postNotificationAction callback that was handed to
        // the base class.
        ToastAction(R.string.authorizing_download_notification_blocked).also {
            postNotificationAction(it)
        }
    }

    override fun onRefusedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
        // Proceeding with the unchanged param lets the following interceptors run after a refusal;
        // only the toast records it.
        chain.proceed(chain.param)
    }
}
