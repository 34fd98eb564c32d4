/*
 * Acts as a link in an alert chain and asks for permission to download over mobile data. It shows
 * its dialog only when mobile data is validated and the allow-download setting is off. execute
 * registers an observer on that setting before handing control to the base class. If the setting
 * changes while the dialog is open, the observer unregisters itself, dismisses the alert and
 * resumes the next chain node. Refusing unregisters the observer, finishes the chain through the
 * callback with this alert's type and tells the listener. Agreeing only writes the setting and
 * tells the listener; any resumption of the chain comes from the observer's change callback.
 */
package com.oplus.gallery.business_lib.ui.dialog.authoring

import android.content.Context
import android.content.res.Resources
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.annotation.Keep
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.DialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNegativeListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertNextListener
import com.oplus.gallery.business_lib.ui.dialog.chain.IKeyListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * 移动网络提示权限弹框授权watcher
 */
@Keep
open class MobileWarnDialogInterceptor(
    private val context: Context,
    title: Int = 0,
    negative: Int,
    next: Int,
    private val listener: DialogListener? = null,
) : AuthorizationAlertInterceptor() {
    companion object {
        private const val TAG = "MobileWarnDialogInterceptor"
    }

    val resources: Resources = context.resources
    /**
     * A title resource id of 0, the default, means the dialog has no title.
     */
    var title: String? = if (title != 0) resources.getString(title) else null
    /**
     * All button texts are resolved once at construction, so they do not follow a later locale
     * change.
     */
    var negative: String? = resources.getString(negative)
    var next: String = resources.getString(next)

    /**
     * 监听移动流量下载开关变化, 移动流量下载开关变化后通知不再弹出权限弹框
     */
    private val allowDownloadOnMobileObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // Runs on the main looper for any change to the observed setting, not only a change to
        // true. It unregisters first so that a second change cannot resume the chain twice, and it
        // uses the alert, callback and deliverer held by the base class.
        override fun onChange(bool: Boolean) {
            GLog.d(TAG, "onChange: MobileDialogInterceptor")
            unregisterAuthorizationObserver()
            alert?.dismiss()
            nextNode?.proceed(callback, alertChainDataDeliverer)
        }
    }

    override fun execute(
        next: IAlertInterceptor.IAlertChain<Bundle>,
        alert: IAlert,
        callback: IAlertChainFinishCallback?,
        deliverer: AlertChainDataDeliverer<Bundle>?,
    ) {
        // Registers before super.execute so that a change made while the dialog is shown,
        // including one made by its own allow button, is caught.
        registerAuthorizationObserver()
        super.execute(next, alert, callback, deliverer)
    }

    override fun registerAuthorizationObserver() {
        NetworkPermissionManager.registerAllowDownloadOnMobileObserver(context, allowDownloadOnMobileObserver)
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?): Boolean {
        // 仅在移动流量下触发权限弹框，非用户授权权限弹框
        val isMobileValidated = NetworkMonitor.isMobileValidated()
        val isAllowDownLoadOnMobileView = NetworkPermissionManager.isAllowDownloadOnMobile
        GLog.d(
            TAG,
            "[shouldIntercept]MobileDialogInterceptor,isMobileValidated->$isMobileValidated, " +
                "isAllowDownloadOnMobile = $isAllowDownLoadOnMobileView"
        )
        // For example, validated mobile data with the setting off gives true and the dialog is
        // shown; if the setting is already on, or mobile data is not validated, the result is
        // false and the chain passes through.
        return isMobileValidated && !isAllowDownLoadOnMobileView
    }

    override fun unregisterAuthorizationObserver() {
        NetworkPermissionManager.unregisterSPObserver(context, allowDownloadOnMobileObserver)
    }

    override fun createAlert(): DialogChainAlert {
        // Alert type 3 is what the negative path reports to callback.finish.
        return DialogChainAlert.Builder(context)
            .buildAlertType(3)
            .buildTitle(title)
            .buildNegative(negative)
            .buildNext(next)
            .buildNegativeListener(object : IAlertNegativeListener<DialogChainAlert> {
                override fun onNegative(alert: DialogChainAlert) {
                    // Unregisters before finishing so that a later change to the setting cannot
                    // resume a chain the user already refused.
                    unregisterAuthorizationObserver()
                    callback?.finish(alert.alertType)
                    listener?.onRefuse()
                }
            })
            .buildNextListener(object : IAlertNextListener<DialogChainAlert> {
                override fun onNext(alert: DialogChainAlert) {
                    // Does not call proceed itself, so the chain moves on only if this write
                    // reaches the registered observer.
                    NetworkPermissionManager.setAllowDownloadOnMobile(true)
                    listener?.onAgree()
                }
            })
            .buildKeyListener(object : IKeyListener<DialogChainAlert> {
                override fun onKey(alert: DialogChainAlert, keyCode: Int, event: KeyEvent?): Boolean {
                    GLog.d(TAG, "[onKey]: 4==keyCode->$keyCode,1==${event?.action} alertType->${alert.type()}")
                    // A back release only drops the observer; it does not finish the callback, and
                    // returning false leaves the key to the alert's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                        unregisterAuthorizationObserver()
                    }
                    return false
                }
            })
            .create() as DialogChainAlert
    }
}
