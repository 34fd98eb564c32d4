/*
 * Lets the chain continue only when NetworkMonitor reports a validated network. Otherwise it posts
 * a network authorization dialog whose buttons open Wi-Fi settings, refuse, or take the neutral
 * path. On the positive path it registers an InterceptorNetworkListener for the pending chain and
 * keeps it in networkListener so that destroy can unregister it.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.watermark

import android.app.Activity
import android.os.Bundle
import com.oplus.aiunit.vision.InterceptorNetworkListener
import com.oplus.gallery.basebiz.notification.NetworkAuthorizationDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * 网络连接校验与授权弹框的责任链.
 */
class NetworkConfirmInterceptor(
        updateUI: (action: NotificationAction) -> Unit,
) : ConfirmInterceptor(updateUI) {

    /**
     * Set only after the positive button is clicked. While it is null, destroy has nothing to
     * remove.
     */
    internal var networkListener: NetworkMonitor.NetworkListener? = null

    override fun onCheckCondition(): Boolean {
        // 判断网络是否里连接
        return NetworkMonitor.isNetworkValidated()
    }

    override fun onConditionFailed(chain: IInterceptor.IChain<Bundle, Unit>) {
        updateUI.invoke(createConfirmDialogAction(object : NotificationAction.IConfirmCallback {
            override fun onPositiveButtonClicked(activity: Activity) {
                onAgreed(activity)
                // The listener is handed this interceptor and the pending chain. This callback
                // does not advance the chain itself but leaves that to the listener.
                val listener = InterceptorNetworkListener(this@NetworkConfirmInterceptor, chain, 3)
                NetworkMonitor.addListener(listener)
                networkListener = listener
            }

            override fun onNegativeButtonClicked() {
                onRefused()
                // Refusal runs the onRefused hook first, then hands the chain to the base class's
                // refused handling. The neutral button follows the same order below.
                onRefusedProcessChain(chain)
            }

            override fun onNeutralButtonClicked() {
                onNeutral()
                onNeutralProcessChain(chain)
            }
        }))
    }

    override fun destroy() {
        // super.destroy runs first. Then the stored network listener, if any, is removed from
        // NetworkMonitor.
        super.destroy()
        networkListener?.also {
            NetworkMonitor.removeListener(it)
        }
    }

    /**
     * Returns the network-specific dialog action type, with a settings button as the positive
     * choice and cancel as the negative one.
     */
    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NetworkAuthorizationDialogAction {
        return NetworkAuthorizationDialogAction(
            titleResId = R.string.photoeditorpage_text_common_no_network_hint,
            positiveButtonResId = R.string.photoeditorpage_text_common_set_bt,
            negativeButtonResId = R.string.photoeditorpage_text_common_cancel_bt,
            confirmCallback = confirmCallback
        )
    }

    // 启动wifi设置
    override fun onAgreed(activity: Activity) {
        // Opening Wi-Fi settings does not move the chain forward. That is left to the listener
        // registered right after this call.
        NetworkMonitor.jumpToWifiSetting(activity)
    }

    companion object {
        const val TAG = "NetworkConfirmInterceptor"
    }
}
