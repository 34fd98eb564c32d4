/*
 * Asks the user to authorize network use. The check reads
 * NetworkPermissionManager.isUseOpenNetwork, and the dialog shows a title and an optional extra
 * message. Agreeing sets that same flag to true, so once the user agrees the check returns true on
 * later runs.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor

import android.app.Activity
import com.oplus.gallery.basebiz.notification.NetworkAuthorizationDialogAction
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor

/**
 * 网络授权询问的拦截器
 *
 * @param updateUI 更新UI 的回调
 * @param extraText 需要额外展示的文本（非必填）
 */
class NetworkAuthorizationInterceptor(
    private val titleResId: Int? = null,
    updateUI: (NotificationAction) -> Unit,
    private val extraText: String? = null
) :
    ConfirmInterceptor(updateUI) {

    override fun createConfirmDialogAction(confirmCallback: IConfirmCallback): ConfirmDialogAction {
        // A null titleResId falls back to the authorizing module's network request title. A null
        // extraText is passed on as a null message string.
        return NetworkAuthorizationDialogAction(
            titleResId = titleResId ?: com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title,
            confirmCallback = confirmCallback,
            messageString = extraText
        )
    }

    override fun onCheckCondition(): Boolean = NetworkPermissionManager.isUseOpenNetwork

    override fun onAgreed(activity: Activity) {
        // PrivacyInterceptor's onAgreed sets this same flag, so agreeing to either one makes this
        // check return true.
        NetworkPermissionManager.setUseOpenNetwork(true)
    }
}
