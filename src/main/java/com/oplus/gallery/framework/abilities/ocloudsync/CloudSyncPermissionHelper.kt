/*
 * Gates a cloud-sync action behind checks and runs the caller's callback only once they pass.
 * checkAndTipNetStatus tests cloud-sync authorization, then network permission, then (optionally)
 * a validated network; the first failing check launches UI work on AppScope and returns, so
 * onComplete then runs only from that UI flow or not at all. checkFunctionEnable does the same for
 * the cloud-sync enable flag. The object holds no state of its own; the flags live in
 * CloudSyncStatusManager and NetworkPermissionManager.
 */
package com.oplus.gallery.framework.abilities.ocloudsync

import android.app.Activity
import android.content.Context
import com.oplus.aiunit.vision.NetworkDisconnectedToastTask
import com.oplus.aiunit.vision.ShowNetworkConfirmCoroutine
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CloudSyncPermissionHelper {
    private const val TAG = "CloudSyncPermissionHelper"

    /**
     * 检测云同步授权状态，网络状态
     *
     * - 先检查是否已授权云同步，未授权时弹窗提醒用户
     * - 未允许使用网络时弹窗确认
     * - checkNetworkConnected为true且当前网络不通时，提示网络不通
     * - 否则执行回调
     */
    @JvmStatic
    fun checkAndTipNetStatus(
        activity: Activity,
        checkNetworkConnected: Boolean = true,
        onComplete: () -> Unit
    ) {
        // When authorization is missing, the remaining network checks run inside the dialog's
        // positive click instead of below, so on this path onComplete can only run from that
        // click.
        if (!CloudSyncStatusManager.getInstance().isCloudSyncAuthorized()) {
            AppScope.launch(Dispatchers.UI) {
                GLog.d(TAG, "showCloudSyncAuthorizingDialog")
                PermissionDialogHelper.showCloudSyncPrivacyDialog(
                    activity,
                    object : PermissionDialogHelper.PositiveClickListener {
                        override fun onPositiveClick() {
                            (activity.applicationContext as? GalleryApplication)
                                ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                                ?.use { it.authorizePrivacy("authorize_cloud_sync") }
                            // Unlike the branch for an authorized user, network use is switched on
                            // here directly, with no separate confirm dialog.
                            if (!NetworkPermissionManager.isUseOpenNetwork) {
                                NetworkPermissionManager.setUseOpenNetwork(true)
                            }
                            // With checkNetworkConnected false, onComplete runs even when the
                            // device is offline.
                            if (checkNetworkConnected && !NetworkMonitor.isNetworkValidated()) {
                                ToastUtil.showShortToast(R.string.common_network_disconnected)
                            } else {
                                onComplete()
                            }
                        }
                    }
                )
            }
            return
        }
        // Reached only when already authorized; checkNetworkConnected is passed on, so any
        // connectivity check is left to the confirm flow.
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            AppScope.launch(Dispatchers.UI) {
                ShowNetworkConfirmCoroutine.show(activity, checkNetworkConnected) {
                    onComplete()
                }
            }
            return
        }
        // Reached only when authorized and network use is allowed; an offline device gets the
        // disconnected toast and onComplete is not called.
        if (checkNetworkConnected && !NetworkMonitor.isNetworkValidated()) {
            AppScope.launch(Dispatchers.UI) {
                NetworkDisconnectedToastTask().invoke(this)
            }
            return
        }
        // All checks passed: the callback runs at once on the caller's thread, whereas every other
        // path runs on the UI dispatcher.
        onComplete()
    }

    /**
     *  检查云同步功能是否被禁用，功能被禁用时弹框提示用户，允许用户重新启用
     *  @param callback 执行完成回调
     */
    @JvmStatic
    fun checkFunctionEnable(context: Context, callback: () -> Unit) {
        // Disabled: the dialog is shown on the UI dispatcher and the callback waits for its
        // action; enabled: the callback runs immediately on the caller's thread.
        if (!CloudSyncStatusManager.getInstance().isCloudSyncFuncEnable()) {
            AppScope.launch(Dispatchers.UI) {
                showDisabledFunctionDialog(context,
                    {  // 恢复云同步功能
                        // The flag is set before the callback, so the callback already sees cloud
                        // sync enabled.
                        CloudSyncStatusManager.getInstance().setCloudSyncFuncEnable(true)
                        callback()
                    }
                )
            }
        } else {
            callback()
        }
    }
}
