/*
 * Shows a mobile-data traffic warning before work proceeds. The check is the same mobile-network
 * test as MobileNetworkInterceptor, but the dialog is a MobileWarnDialogAction. There is no
 * onAgreed override, so agreeing leaves isAllowDownloadOnMobile unchanged. The warning can
 * therefore be built again on a later check.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor

import com.oplus.gallery.basebiz.notification.MobileWarnDialogAction
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * 移动网络下载拦截器 展示网络流量警告弹窗
 * @param updateUI 更新UI 的回调
 */
class MobileWarnInterceptor(
    private val titleResId: Int,
    private val confirmResId: Int,
    private val cancelResId: Int,
    updateUI: (NotificationAction) -> Unit
) :
    ConfirmInterceptor(updateUI) {

    companion object {
        const val TAG = "MobileWarnInterceptor"
    }

    override fun createConfirmDialogAction(confirmCallback: IConfirmCallback): ConfirmDialogAction {
        // titleResId is passed as the message id, not as a title, so callers supply the warning
        // text through it.
        return MobileWarnDialogAction(
            messageId = titleResId,
            positiveButtonResId = confirmResId,
            negativeButtonResId = cancelResId,
            confirmCallback = confirmCallback,
        )
    }

    override fun onCheckCondition(): Boolean {
        val isMobileValidated = NetworkMonitor.isMobileValidated()
        val isAllowDownloadOnMobile = NetworkPermissionManager.isAllowDownloadOnMobile
        GLog.d(TAG, 3) { "[onCheckCondition] isMobileValidated=$isMobileValidated, isAllowDownloadOnMobile=$isAllowDownloadOnMobile" }

        // False only when mobile is validated and the permission is not set. Both inputs are
        // logged first so the deciding one can be seen.
        return !isMobileValidated || isAllowDownloadOnMobile
    }
}
