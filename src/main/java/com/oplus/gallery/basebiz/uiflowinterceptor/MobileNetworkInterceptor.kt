/*
 * Asks the user before work proceeds over mobile data. The check reads live network state and a
 * stored permission in NetworkPermissionManager. The dialog is a plain ConfirmDialogAction built
 * from the three resource ids passed in. Agreeing stores the permission, so later checks that read
 * the same flag return true.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor

import android.app.Activity
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * 移动网络询问的拦截器
 *
 * @param updateUI 更新UI 的回调
 */
class MobileNetworkInterceptor(
    private val titleResId: Int,
    private val confirmResId: Int,
    private val cancelResId: Int,
    updateUI: (NotificationAction) -> Unit
) :
    ConfirmInterceptor(updateUI) {

    override fun createConfirmDialogAction(confirmCallback: IConfirmCallback): ConfirmDialogAction {
        return ConfirmDialogAction(
            titleResId = titleResId,
            positiveButtonTextResId = confirmResId,
            negativeButtonTextResId = cancelResId,
            confirmCallback = confirmCallback,
        )
    }

    override fun onCheckCondition(): Boolean {
        val isMobileValidated = NetworkMonitor.isMobileValidated()
        val isAllowDownloadOnMobile = NetworkPermissionManager.isAllowDownloadOnMobile
        // This returns false only when a validated mobile network is in use and mobile downloads
        // are not yet allowed. For example, validated mobile with the permission false gives
        // false, while the same network with the permission true gives true.
        return !isMobileValidated || isAllowDownloadOnMobile
    }

    override fun onAgreed(activity: Activity) {
        // Setting the flag means the next onCheckCondition of this or MobileWarnInterceptor
        // returns true.
        NetworkPermissionManager.isAllowDownloadOnMobile = true
    }
}
