/*
 * Checks for a validated network connection. It supplies a NoNetworkToastAction as its toast,
 * through the ToastInterceptor base, instead of a confirm dialog.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor

import com.oplus.gallery.basebiz.notification.NoNetworkToastAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ToastAction
import com.oplus.gallery.foundation.uiflowinterceptor.ToastInterceptor
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * 网络连接的拦截器
 *
 * @param updateUI 更新UI 的回调
 */
class NetworkInterceptor(updateUI: (NotificationAction) -> Unit) :
    ToastInterceptor(updateUI) {

    override fun createToastAction(): ToastAction {
        return NoNetworkToastAction()
    }

    /**
     * Asks only whether a validated connection exists, without the mobile-data permission checks
     * the mobile interceptors add.
     */
    override fun onCheckCondition(): Boolean = NetworkMonitor.isNetworkValidated()
}
