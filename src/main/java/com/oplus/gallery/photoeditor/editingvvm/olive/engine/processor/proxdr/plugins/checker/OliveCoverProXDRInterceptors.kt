/*
 * Gates the Olive cover ProXDR feature behind a chain of interceptors that each take the same
 * Bundle and either proceed to the next link, settle the chain with success, or fail it. The list
 * starts with quick state checks (the HDR switch, a user download already running, a model already
 * present). It then goes through confirmation dialogs for install consent, privacy, network
 * permission, disk space and connectivity. It ends by downloading the model, either in the
 * foreground or, if the user chooses not to wait, in the background with a system notification. No
 * interceptor draws UI itself: each one sends NotificationAction values through the
 * postNotificationAction callback, and both download interceptors install and clear a listener on
 * the singleton OliveCoverProXDRModelDownloader.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.checker

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.basebiz.notification.NetworkAuthorizationDialogAction
import com.oplus.gallery.basebiz.notification.PrivacyDialogAction
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.uiflowinterceptor.NotificationInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.notification.RetryDialogAction
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.dwonload.OliveCoverProXDRModelDownloader
import com.oplus.gallery.standard_lib.ui.notifacation.NotificationHelper
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Locale

/**
 *   CN: OliveCoverProXDR功能拦截器集合
 *   EN: OliveCoverProXDR function interceptor set
 ***********************************************************/
@Suppress("TooManyFunctions")
class OliveCoverProXDRInterceptors {

    /**
     *   CN: 创建拦截器列表
     *   EN: Create interceptor list
     ***********************************************************/
    fun interceptors(
        context: Context,
        postNotificationAction: (action: NotificationAction) -> Unit,
    ): List<IInterceptor<Bundle, Unit>> {
        // The order matters. PrivacyAuthorizationInterceptor comes before
        // NetworkAuthorizationInterceptor2 because agreeing to privacy also turns on open network
        // use. ModelBackgroundDownloadInterceptor sits after ModelForegroundDownloadInterceptor,
        // so the foreground dialog's background button, which proceeds the chain, leads through
        // NotificationInterceptor to it.
        return listOf(
            HdrSwitchInterceptor(),
            DownloadingCheckInterceptor(),
            InstallPermissionInterceptor(context, postNotificationAction),
            PrivacyAuthorizationInterceptor(context, postNotificationAction),
            NetworkAuthorizationInterceptor2(context, postNotificationAction),
            DiskSpaceInterceptor(context, postNotificationAction),
            NoNetworkInterceptor(postNotificationAction),
            ModelForegroundDownloadInterceptor(postNotificationAction),
            NotificationInterceptor(context, postNotificationAction),
            ModelBackgroundDownloadInterceptor(),
        )
    }

    /**
     * Lets the rest of the chain run only when both the local HDR switch and the Olive SDR-to-HDR
     * capability read true. Otherwise the chain is settled as a success here instead of
     * proceeding, so no dialog or download follows.
     */
    class HdrSwitchInterceptor() : IInterceptor<Bundle, Unit> {
        /**
         *   CN: 是否持HDR开关
         *   EN: Whether to hold the HDR switch
         ***********************************************************/
        private fun isHoldHdrSwitch(): Boolean {
            val holdLocalHdrSwitch =
                ConfigAbilityWrapper.getBoolean("local_hdr_switch")
            // Both flags must be true. For example, switch on and capability off gives false,
            // which makes intercept call success rather than proceed.
            return (holdLocalHdrSwitch && ConfigAbilityWrapper.getBoolean("feature_is_support_olive_sdr_to_hdr"))
        }

        override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
            if (!isHoldHdrSwitch()) {
                chain.success(chain.param)
            } else {
                chain.proceed(chain.param)
            }
        }

        override fun destroy() {}
    }

    /**
     *   CN: 确认拦截器基类，拒绝时以成功结束拦截链
     *   EN: Base confirm interceptor, ends the chain with success when refused
     ***********************************************************/
    abstract class ConfirmActionInterceptor(
        updateUI: (NotificationAction) -> Unit,
    ) : ConfirmInterceptor(updateUI) {

        /**
         * Marked final so no subclass can change this outcome. The param is handed back untouched,
         * with no flags added.
         */
        final override fun onRefusedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
            chain.success(chain.param)
        }
    }

    /**
     *   CN: 下载中拦截器
     *   EN: Downloading interceptor
     ***********************************************************/
    class DownloadingCheckInterceptor() : IInterceptor<Bundle, Unit> {

        /**
         * Reads two flags from the shared downloader and picks one of three outcomes. The
         * user-triggered check comes first, so a running download shows the toast and fails the
         * chain even if isReady were also true.
         */
        override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
            val modelDownloader = OliveCoverProXDRModelDownloader
            when {
                modelDownloader.isDownloadingFromUserTriggered -> {
                    // 提示正在下载
                    ToastUtil.showShortBidirectionalToast(
                        R.string.photoeditorpage_olive_cover_hdr_algorithm_downloading_toast,
                    )
                    // 用户触发的下载进行中，中断拦截链
                    chain.fail(chain.param)
                }
                modelDownloader.isReady -> {
                    // 目标资源已就绪，整条链路按通过收敛
                    chain.success(chain.param)
                }
                else -> chain.proceed(chain.param)
            }
        }

        override fun destroy() {}
    }

    /**
     * Downloads the model while the user keeps working, and reports progress in a system
     * notification that has a cancel button. interceptChain stores the chain, then sets a
     * downloader listener, a network listener and a broadcast receiver for that button, and starts
     * the download. Every end path (success, failure, network loss, user cancel) clears the
     * listener, unregisters the network listener and receiver, and settles the stored chain. The
     * cancelled flag makes late callbacks return without acting.
     */
    class ModelBackgroundDownloadInterceptor() : IInterceptor<Bundle, Unit> {
        companion object {
            private const val TAG = "ModelBackgroundDownloadInterceptor"

            /**
             * Every notification here uses this one id, so the progress, finish and error
             * notifications replace one another instead of stacking.
             */
            private const val UNIQUE_NOTIFICATION_ID = 999

            private const val NOTIFICATION_DOWNLOAD_CHANNEL_ID = "download"
            private const val NOTIFICATION_DOWNLOAD_CHANNEL_NAME = "OliveCoverEditProXDRSource"

            // 通知-取消后台下载
            private const val NOTIFICATION_CANCEL_BG_DOWNLOAD_PROXDR_PLUGIN_ACTION =
                "com.oplus.gallery.photoeditor.cancel_background_download_proxdr_plugin_action"
            /**
             * Request code for the cancel PendingIntent. With FLAG_UPDATE_CURRENT, reusing the
             * same code updates the existing PendingIntent on each progress post instead of
             * creating another.
             */
            private const val NOTIFICATION_CANCEL_BG_DOWNLOAD_PROXDR_PLUGIN_REQUEST_CODE = -1073056534

        }

        /**
         * States that postDownloadNotification can render. The Downloading percentage is drawn
         * against a maximum of 100.
         */
        sealed class PluginDownloadAction {
            data class Downloading(val progress: Int) : PluginDownloadAction()
            object DownloadSuccess : PluginDownloadAction()
            object DownloadFail : PluginDownloadAction()
            data class DownloadCancel(val isFromUser: Boolean = true) : PluginDownloadAction()
        }

        /**
         * Kept so the same listener object can be removed from NetworkMonitor later; null means
         * none is registered.
         */
        private var networkListener: NetworkMonitor.NetworkListener? = null
        /**
         * Last progress value posted. A notification is built only when a reported value differs,
         * so callbacks 10, 10, 11 produce two posts.
         */
        private var progress = 0
        /**
         * Set by the notification's cancel broadcast. While it is true, the progress and success
         * callbacks and onDownloadFail return at once.
         */
        private var cancelled = false
        /**
         * The chain from the latest interceptChain call, settled later from async callbacks.
         * destroy nulls it, after which the ?.let calls settle nothing.
         */
        private var currentChain: IInterceptor.IChain<Bundle, Unit>? = null

        /**
         * Handles the broadcast sent by the notification's cancel button. It sets cancelled before
         * tearing down, so a download callback that arrives in between is ignored. It then removes
         * the notification, tells the downloader to stop and completes the stored chain as a
         * success.
         */
        private val notificationActionReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(
                    context: Context?,
                    intent: Intent?,
                ) {
                    // A null intent gives a null action, which matches nothing and is only logged.
                    val action = intent?.action
                    GLog.d(TAG, Log.DEBUG, "[notificationActionReceiver] onReceive action:$action")
                    if (NOTIFICATION_CANCEL_BG_DOWNLOAD_PROXDR_PLUGIN_ACTION == action) {
                        cancelled = true
                        GLog.d(TAG, Log.DEBUG, "[downloadCancel]")
                        // 清除数据监听
                        clearDownloadListener()
                        // 取消网络监听
                        unregisterNetworkListener()
                        // 注销广播
                        unregisterDownloadReceiver()
                        // 分离通知
                        postDownloadNotification(PluginDownloadAction.DownloadCancel(true))
                        // 通知下载器取消下载
                        OliveCoverProXDRModelDownloader.cancelDownload()
                        // 终结当前的原始状态的拦截链
                        currentChain?.let { it.success(it.param) }
                    }
                }
            }

        /**
         * Picks the consent key by connection type. On validated mobile data the network-install
         * key must be true; otherwise the normal-install key is read. Consent stored under the
         * normal key therefore does not count while on mobile data.
         */
        internal fun isInstallAgreed(): Boolean {
            return when {
                NetworkMonitor.isMobileValidated() -> {
                    ConfigAbilityWrapper.getBoolean(
                        "olive_cover_proxdr_plugins_network_install_agreed",
                    )
                }
                else -> {
                    ConfigAbilityWrapper.getBoolean(
                        "olive_cover_proxdr_plugins_normal_install_agreed",
                    )
                }
            }
        }

        /**
         * Shared failure path for missing consent, a downloader failure and network loss. It does
         * nothing after a user cancel. Otherwise it posts the error notification, drops the
         * listeners and receiver, and fails the stored chain.
         */
        internal fun onDownloadFail() {
            if (cancelled) {
                // 已中断
                return
            }
            GLog.d(TAG, Log.DEBUG, "[downloadFail]")
            // 清除数据监听
            clearDownloadListener()
            // 分离到通知后台展示
            postDownloadNotification(PluginDownloadAction.DownloadFail)
            // 取消网络监听
            unregisterNetworkListener()
            // 注销广播
            unregisterDownloadReceiver()
            // 终结当前的原始状态的拦截链
            currentChain?.let { it.fail(it.param) }
        }

        /**
         * Removing and then nulling the field makes a second call a no-op.
         */
        private fun unregisterNetworkListener() {
            networkListener?.let { NetworkMonitor.removeListener(it) }
            networkListener = null
        }

        /**
         * Nulls the shared downloader's listener so this interceptor's callbacks stop. The
         * foreground interceptor writes its own listener into the same field.
         */
        private fun clearDownloadListener() {
            OliveCoverProXDRModelDownloader.downloadListener = null
        }

        /**
         * Renders one PluginDownloadAction under the shared notification id, using the application
         * context so no activity is referenced.
         */
        private fun postDownloadNotification(action: PluginDownloadAction) {
            val context = ContextGetter.getContext().applicationContext
            when (action) {
                is PluginDownloadAction.Downloading -> {
                    NotificationHelper.postNotification(
                        context,
                        NOTIFICATION_DOWNLOAD_CHANNEL_ID,
                        UNIQUE_NOTIFICATION_ID,
                        NOTIFICATION_DOWNLOAD_CHANNEL_NAME,
                    ) {
                        // The title carries the percentage: progress 37 is passed as the string
                        // "37" into the hint format.
                        it.setContentTitle(
                            context.getString(
                                R.string.photoeditorpage_olive_cover_hdr_algorithm_downloading_progress_hint,
                                "${action.progress}",
                            ),
                        )
                        // A determinate bar with maximum 100, the current progress, and
                        // indeterminate set to false.
                        it.setProgress(100, action.progress, false)
                        // A broadcast PendingIntent whose intent holds only the cancel action.
                        // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later
                        // require for PendingIntents.
                        val pendingIntent =
                            PendingIntent.getBroadcast(
                                context,
                                NOTIFICATION_CANCEL_BG_DOWNLOAD_PROXDR_PLUGIN_REQUEST_CODE,
                                Intent(NOTIFICATION_CANCEL_BG_DOWNLOAD_PROXDR_PLUGIN_ACTION),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                            )
                        // The icon is null, so the action shows only the cancel label.
                        val actionBuilder =
                            Notification.Action.Builder(
                                null,
                                context.getString(R.string.photoeditorpage_text_common_cancel_bt),
                                pendingIntent,
                            )
                        // Added on every progress post, so the cancel button stays while the bar
                        // updates.
                        it.addAction(actionBuilder.build())
                    }
                }
                is PluginDownloadAction.DownloadSuccess -> {
                    // 取消后分离通知
                    NotificationHelper.cancelNotification(
                        context,
                        UNIQUE_NOTIFICATION_ID,
                        NOTIFICATION_DOWNLOAD_CHANNEL_NAME,
                    )
                    // After the cancel, a plain notification with only the finish title takes the
                    // same id, so no progress bar or cancel button remains.
                    NotificationHelper.postNotification(
                        context,
                        NOTIFICATION_DOWNLOAD_CHANNEL_ID,
                        UNIQUE_NOTIFICATION_ID,
                        NOTIFICATION_DOWNLOAD_CHANNEL_NAME,
                    ) {
                        it.setContentTitle(context.getString(R.string.photoeditorpage_olive_cover_hdr_algorithm_download_finish_hint))
                    }
                }
                is PluginDownloadAction.DownloadFail -> {
                    // 取消后分离通知
                    NotificationHelper.cancelNotification(
                        context,
                        UNIQUE_NOTIFICATION_ID,
                        NOTIFICATION_DOWNLOAD_CHANNEL_NAME,
                    )
                    // 移除进度后展示提示
                    NotificationHelper.postNotification(
                        context,
                        NOTIFICATION_DOWNLOAD_CHANNEL_ID,
                        UNIQUE_NOTIFICATION_ID,
                        NOTIFICATION_DOWNLOAD_CHANNEL_NAME,
                    ) {
                        // Same pattern for failure: only the error title is left, with no bar or
                        // cancel action.
                        it.setContentTitle(context.getString(R.string.photoeditorpage_olive_cover_hdr_algorithm_download_err_hint))
                    }
                }
                is PluginDownloadAction.DownloadCancel -> {
                    // 取消后分离通知
                    NotificationHelper.cancelNotification(
                        context,
                        UNIQUE_NOTIFICATION_ID,
                        NOTIFICATION_DOWNLOAD_CHANNEL_NAME,
                    )
                }
            }
        }

        /**
         * Uses the application context, the same one interceptChain registers with.
         */
        private fun unregisterDownloadReceiver() {
            // 注销广播接收器
            GLog.d(TAG, Log.DEBUG, "[unregisterNotificationBroadcastReceiver]")
            BroadcastDispatcher.unregisterReceiver(
                ContextGetter.getContext().applicationContext,
                notificationActionReceiver,
            )
        }

        /**
         * All the work is in interceptChain. Only the missing-consent path settles the chain
         * before this call returns; every other outcome arrives later from callbacks.
         */
        override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
            interceptChain(chain)
        }

        private fun interceptChain(chain: IInterceptor.IChain<Bundle, Unit>) {
            // Stored first so that onDownloadFail, which runs synchronously below when consent is
            // missing, has a chain to fail.
            currentChain = chain
            val modelDownloader = OliveCoverProXDRModelDownloader
            // Hands this instance to the shared downloader object, next to the listener set below.
            modelDownloader.interceptor = this
            if (!isInstallAgreed()) {
                // Without consent the download never starts, and the chain fails at once through
                // the shared failure path.
                onDownloadFail()
            } else {
                // Reset at the start of each run so a cancel from an earlier run does not mute
                // this run's callbacks.
                cancelled = false
                // 设置监听
                modelDownloader.downloadListener = (
                    object : AbsLoadingTemplate.LoadingListener {
                        override fun onProgress(newProgress: Int) {
                            if (cancelled) {
                                return
                            }
                            if (progress != newProgress) {
                                progress = newProgress
                                // 状态分离通知
                                postDownloadNotification(PluginDownloadAction.Downloading(newProgress))
                            }
                        }

                        // Mirrors the failure teardown but posts the finish notification and
                        // completes the chain as a success.
                        override fun onSuccess() {
                            if (cancelled) {
                                return
                            }
                            GLog.d(TAG, Log.DEBUG, "[downloadSuccess]")
                            // 清除数据监听
                            clearDownloadListener()
                            // 分离到通知后台展示
                            postDownloadNotification(PluginDownloadAction.DownloadSuccess)
                            // 取消网络监听
                            unregisterNetworkListener()
                            // 注销广播
                            unregisterDownloadReceiver()
                            // 终结当前的原始状态的拦截链
                            currentChain?.let { it.success(it.param) }
                        }

                        // Every ProcessResult is handled the same way; its contents are not read.
                        override fun onFailure(result: ProcessResult) {
                            onDownloadFail()
                        }
                    }
                )
                // 监听网络变化：网络不可用时按下载失败处理
                val listener = NetworkMonitor.NetworkListener { _, _ ->
                    if (!NetworkMonitor.isNetworkValidated()) {
                        // Fires on any network change. Only a state with no validated network
                        // counts as failure, so moving from Wi-Fi to validated mobile data does
                        // not.
                        onDownloadFail()
                    }
                }
                NetworkMonitor.addListener(listener)
                networkListener = listener
                // 注册广播接收器
                GLog.d(TAG, Log.DEBUG, "[registerNotificationBroadcastReceiver]")
                // An exported receiver limited by a permission string, so only senders holding
                // that permission can deliver. It is registered before download() so the cancel
                // button works from the first progress post.
                BroadcastDispatcher.registerExportedReceiver(
                    ContextGetter.getContext().applicationContext,
                    notificationActionReceiver,
                    IntentFilter().apply {
                        addAction(NOTIFICATION_CANCEL_BG_DOWNLOAD_PROXDR_PLUGIN_ACTION)
                    },
                    "com.oppo.gallery3d.self.component.safe.permission",
                    null,
                )
                // 进行下载
                modelDownloader.download()
            }
        }

        /**
         * Drops only the chain reference; the listeners and the receiver are removed by the
         * download end paths.
         */
        override fun destroy() {
            currentChain = null
        }
    }

    /**
     *   CN: 模型前台下载拦截器
     *   EN: Model foreground download interceptor
     ***********************************************************/
    class ModelForegroundDownloadInterceptor(
        private val postNotificationAction: (action: NotificationAction) -> Unit,
    ) : IInterceptor<Bundle, Unit> {
        companion object {
            private const val INITIAL_PROGRESS = 0
        }

        /**
         * Kept so the exact listener instance can be removed later; null means none is registered.
         */
        private var networkListener: NetworkMonitor.NetworkListener? = null
        /**
         * Last progress sent to the dialog. Starting at INITIAL_PROGRESS means a first report of 0
         * sends no update.
         */
        private var progress = INITIAL_PROGRESS
        /**
         * Set by any dialog button choice; while it is true, progress, success and onDownloadFail
         * return at once.
         */
        private var cancelled = false

        /** Same agreement key choice as [intercept] makes; the network listener re-checks it on every change. */
        internal fun isInstallAgreed(): Boolean = ConfigAbilityWrapper.getBoolean(
            if (NetworkMonitor.isMobileValidated()) "olive_cover_proxdr_plugins_network_install_agreed" else "olive_cover_proxdr_plugins_normal_install_agreed",
        )

        /**
         * Shows a modal progress dialog while the model downloads, driven by a listener on the
         * shared downloader. The dialog's positive button switches to background download by
         * proceeding the chain. The negative button cancels the download and completes the chain
         * as a success. Download success also completes it, while failure or network loss goes to
         * onDownloadFail. Unlike the background variant, every callback captures the chain passed
         * in here rather than a field.
         */
        override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
            val isInstallAgreed =
                when {
                    // Same key choice as isInstallAgreed: the network-install key on validated
                    // mobile data, otherwise the normal-install key.
                    NetworkMonitor.isMobileValidated() -> {
                        ConfigAbilityWrapper.getBoolean(
                            "olive_cover_proxdr_plugins_network_install_agreed",
                        )
                    }
                    else -> {
                        ConfigAbilityWrapper.getBoolean(
                            "olive_cover_proxdr_plugins_normal_install_agreed",
                        )
                    }
                }
            if (!isInstallAgreed) {
                // Missing consent goes straight to the failure handler, which may then show a
                // no-network or retry dialog.
                onDownloadFail(chain)
            } else {
                // Reset so a choice made in an earlier run does not silence this run's callbacks.
                cancelled = false
                // 设置监听
                val modelDownloader = OliveCoverProXDRModelDownloader
                modelDownloader.downloadListener = (
                    object : AbsLoadingTemplate.LoadingListener {
                        override fun onProgress(newProgress: Int) {
                            if (cancelled) {
                                return
                            }
                            // Only changed values reach the dialog; a repeated percentage posts
                            // nothing.
                            if (progress != newProgress) {
                                progress = newProgress
                                // 更新UI
                                postNotificationAction(
                                    NotificationAction.ProgressDialogAction(
                                        isShowing = true,
                                        progress = newProgress,
                                    ),
                                )
                            }
                        }

                        // Success closes the dialog and completes the chain; the dialog's buttons
                        // cannot act afterwards because their chain is already settled.
                        override fun onSuccess() {
                            if (cancelled) {
                                return
                            }
                            GLog.d("ModelDownloadInterceptor", Log.DEBUG, "[downloadSuccess]")
                            // 清除数据监听
                            clearDownloadListener()
                            // 取消网络监听
                            unregisterNetworkListener()
                            // 取消窗口
                            postNotificationAction(
                                NotificationAction.ProgressDialogAction(isShowing = false),
                            )
                            // 终结当前的拦截链
                            chain.success(chain.param)
                        }

                        // Every ProcessResult is handled the same way; its contents are not read.
                        override fun onFailure(result: ProcessResult) {
                            onDownloadFail(chain)
                        }
                    }
                )
                // 监听网络变化：网络不可用时按下载失败处理
                val listener = NetworkMonitor.NetworkListener { _, _ ->
                    if (!NetworkMonitor.isNetworkValidated()) {
                        // Counts as failure only when no validated network remains after the
                        // change.
                        onDownloadFail(chain)
                    }
                }
                NetworkMonitor.addListener(listener)
                // The opening dialog is posted next with the current progress, so a second run on
                // the same instance starts the bar at the last value.
                networkListener = listener
                // 更新
                postNotificationAction(
                    NotificationAction.ProgressDialogAction(
                        titleResId = R.string.photoeditorpage_olive_cover_hdr_algorithm_downloading_hint,
                        isShowing = true,
                        progress = progress,
                        cancelButtonTextResId = R.string.photoeditorpage_text_common_cancel_bt,
                        backgroundDownloadBtnTextResId = R.string.photoeditorpage_text_common_background_download_bt,
                        confirmCallback =
                            object : NotificationAction.IConfirmCallback {
                                // The background-download choice. It saves the allow-background
                                // setting and marks this run cancelled, so the download still in
                                // progress no longer updates this dialog. It then proceeds the
                                // chain toward ModelBackgroundDownloadInterceptor, which sets its
                                // own listener. The download itself is not cancelled here.
                                override fun onPositiveButtonClicked(activity: Activity) {
                                    // If the application context is not a GalleryApplication, or
                                    // the settings ability is unavailable, nothing is written; use
                                    // closes the ability after the call.
                                    val applicationContext = activity.applicationContext as? GalleryApplication
                                    applicationContext?.getAppAbility(ISettingsAbility::class.java)?.apply {
                                        use {
                                            setOliveCoverProXDRComponentAllowBackgroundDownload(true)
                                        }
                                    }
                                    cancelled = true
                                    GLog.d("ModelDownloadInterceptor", Log.DEBUG, "[downloadBackground]")
                                    // 清除数据监听
                                    clearDownloadListener()
                                    // 取消网络监听
                                    unregisterNetworkListener()
                                    // 取消窗口
                                    postNotificationAction(
                                        NotificationAction.ProgressDialogAction(isShowing = false),
                                    )
                                    // 后台下载
                                    chain.proceed(chain.param)
                                }

                                // Stops everything, including the downloader's work, then
                                // completes the chain as a success.
                                override fun onNegativeButtonClicked() {
                                    cancelled = true
                                    GLog.d("ModelDownloadInterceptor", Log.DEBUG, "[downloadCancel]")
                                    // 清除数据监听
                                    clearDownloadListener()
                                    // 取消网络监听
                                    unregisterNetworkListener()
                                    // 取消窗口
                                    postNotificationAction(
                                        NotificationAction.ProgressDialogAction(isShowing = false),
                                    )
                                    // 释放下载
                                    modelDownloader.cancelDownload()
                                    // 终结当前的拦截链
                                    chain.success(chain.param)
                                }
                            },
                    ),
                )
                // 进行下载
                modelDownloader.download()
            }
        }

        /**
         * Same shared field the background interceptor writes, so clearing it here detaches
         * whichever listener is set.
         */
        private fun clearDownloadListener() {
            OliveCoverProXDRModelDownloader.downloadListener = null
        }

        /**
         * Failure handler for missing consent, downloader failure and network loss; it is ignored
         * once the user has chosen background, cancel or retry. It tears down the listener and
         * stops the download. It then re-reads the network state and shows either the no-network
         * dialog or a retry dialog.
         */
        internal fun onDownloadFail(chain: IInterceptor.IChain<Bundle, Unit>) {
            if (cancelled) {
                // 已中断
                return
            }
            GLog.d("ModelDownloadInterceptor", Log.DEBUG, "[downloadFail]")
            // 清除数据监听
            clearDownloadListener()
            // 取消网络监听
            unregisterNetworkListener()
            // 释放下载
            OliveCoverProXDRModelDownloader.cancelDownload()
            // 弹窗提示下载失败是否重试
            val function: (Boolean) -> Unit = { hasNetwork ->
                // 取消窗口
                postNotificationAction(
                    NotificationAction.ProgressDialogAction(isShowing = false),
                )
                if (!hasNetwork) {
                    // Hands the same chain to a new NoNetworkInterceptor, so that interceptor's
                    // dialog and the user's choice settle this chain.
                    GLog.d("ModelDownloadInterceptor", Log.DEBUG, "[downloadFail] network err")
                    NoNetworkInterceptor(postNotificationAction).intercept(chain)
                } else {
                    // 展示带有网络提示的重试
                    postNotificationAction(
                        RetryDialogAction(
                            R.string.photoeditorpage_olive_cover_hdr_algorithm_download_err_hint,
                            object : NotificationAction.IConfirmCallback {
                                // Retry puts key_try_again = true into the shared Bundle before
                                // failing, so the flag travels with the failed param.
                                override fun onPositiveButtonClicked(activity: Activity) {
                                    // Marked cancelled so a late failure callback cannot open a
                                    // second dialog.
                                    cancelled = true
                                    GLog.d("ModelDownloadInterceptor", Log.DEBUG, "[downloadRetry]")
                                    // 清除数据监听
                                    clearDownloadListener()
                                    // 取消网络监听
                                    unregisterNetworkListener()
                                    // 释放下载
                                    OliveCoverProXDRModelDownloader.cancelDownload()
                                    // 标识重试标志位
                                    chain.param.putBoolean("key_try_again", true)
                                    // 以失败结束拦截链
                                    chain.fail(chain.param)
                                }

                                // Cancel fails the chain without adding key_try_again.
                                override fun onNegativeButtonClicked() {
                                    // 干脆中断处理返回原样
                                    chain.fail(chain.param)
                                }
                            },
                            R.string.photoeditorpage_text_common_cancel_bt,
                        ),
                    )
                }
            }
            // Refreshed so the choice of dialog uses the current connection rather than the state
            // NetworkMonitor held before.
            NetworkMonitor.refreshNetState()
            // With a network, the retry dialog comes 500 ms later through the main handler.
            // Without one, the no-network path runs right away on the calling thread.
            if (NetworkMonitor.isNetworkValidated()) {
                // 延时后回调
                MainSwitchHandler
                    .getInstance()
                    .postDelayed({ function(true) }, 500)
            } else {
                function(false)
            }
        }

        /**
         * Removing and then nulling the field makes a repeat call a no-op.
         */
        private fun unregisterNetworkListener() {
            networkListener?.let { NetworkMonitor.removeListener(it) }
            networkListener = null
        }

        /**
         * Nothing to release; teardown happens in the callbacks and button handlers.
         */
        override fun destroy() {}
    }

    /**
     *   CN: 空间检查拦截器
     *   EN: Space check interceptor
     ***********************************************************/
    class DiskSpaceInterceptor(
        private val context: Context,
        updateUI: (NotificationAction) -> Unit,
    ) : ConfirmActionInterceptor(updateUI) {

        /**
         * 50331648 bytes is 48 × 1024 × 1024, the same 48 MB printed in the dialog message. Only
         * phone storage is checked.
         */
        override fun onCheckCondition(): Boolean {
            // 是否有剩余空间大于等于48MB
            return StorageLimitHelper.hasEnoughStorageSpace(
                OplusEnvironment.StorageType.PHONE_STORAGE,
                50331648L,
            )
        }

        override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
            // Formatted with the default locale, so the 48 in the message uses that locale's
            // digits.
            val formatTextFormat = "%d"
            return NotificationAction.ConfirmDialogAction(
                titleResId = R.string.photoeditorpage_text_common_disk_space_not_enough,
                positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.base_copy_clean_up,
                negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
                confirmCallback = confirmCallback,
            ).apply {
                messageString =
                    context.resources.getString(
                        R.string.photoeditorpage_olive_cover_hdr_install_dialog_desc_disk_space_not_enough,
                        formatTextFormat.format(Locale.getDefault(), 48),
                    )
            }
        }

        /**
         * Opens the storage clean-up screen from the activity hosting the dialog.
         */
        override fun onAgreed(activity: Activity) {
            StorageTipsHelper.startCleanUpActivity(activity)
        }

        /**
         * After the user is sent to clean up, the chain fails instead of continuing, so no
         * download is attempted in this pass.
         */
        override fun onAgreedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
            chain.fail(chain.param)
        }
    }

    /**
     *   CN: 无网络拦截器
     *   EN: No network interceptor
     ***********************************************************/
    class NoNetworkInterceptor(
        postNotificationAction: (action: NotificationAction) -> Unit,
    ) : ConfirmActionInterceptor(postNotificationAction) {

        /**
         * Refreshes before reading; true means a validated network exists right now.
         */
        override fun onCheckCondition(): Boolean {
            NetworkMonitor.refreshNetState()
            return NetworkMonitor.isNetworkValidated()
        }

        override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
            return NoNetworkDialogAction2(confirmCallback)
        }

        /**
         * Opens the general system settings screen.
         */
        override fun onAgreed(activity: Activity) = activity.startActivity(Intent(Settings.ACTION_SETTINGS))

        /**
         * Agreeing, which leaves for settings, fails the chain, the same as DiskSpaceInterceptor.
         */
        override fun onAgreedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) = chain.fail(chain.param)

        /**
         * A fixed dialog: the no-network title with settings and cancel buttons, tied to the
         * callback passed to createConfirmDialogAction.
         */
        class NoNetworkDialogAction2(callback: NotificationAction.IConfirmCallback) :
            NotificationAction.ConfirmDialogAction(
                titleResId = R.string.photoeditorpage_text_common_no_network_hint,
                positiveButtonTextResId = R.string.photoeditorpage_text_common_set_bt,
                negativeButtonTextResId = R.string.photoeditorpage_text_common_cancel_bt,
                confirmCallback = callback,
            )
    }

    /**
     *   CN: 网络权限拦截器
     *   EN: Network permission interceptor
     ***********************************************************/
    class NetworkAuthorizationInterceptor2(
        private val context: Context,
        updateUI: (NotificationAction) -> Unit,
    ) : ConfirmActionInterceptor(updateUI) {
        /**
         *   CN: 网络提示
         *   EN: Network hint
         ***********************************************************/

        private val networkHint = ""

        /**
         *   CN: 请求
         *   EN: Request
         ***********************************************************/
        private val messageLazy by lazy {
            // Built on first use and reused by every dialog this instance creates.
            context.resources.getString(
                com.oplus.gallery.basebiz.R.string.base_plugin_request_network,
                networkHint,
            )
        }

        /**
         * Reads the stored open-network permission each time it is checked.
         */
        override fun onCheckCondition() = NetworkPermissionManager.isUseOpenNetwork

        override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
            return NetworkAuthorizationDialogAction(confirmCallback = confirmCallback, messageString = messageLazy)
        }

        /**
         * Agreeing stores the permission, so later checks through NetworkPermissionManager read
         * true.
         */
        override fun onAgreed(activity: Activity) = NetworkPermissionManager.setUseOpenNetwork(true)
    }

    /**
     *   CN: 安装权限拦截器
     *   EN: Install permission interceptor
     ***********************************************************/
    class InstallPermissionInterceptor(
        private val context: Context,
        postNotificationAction: (action: NotificationAction) -> Unit,
    ) : ConfirmActionInterceptor(postNotificationAction) {
        /**
         * Records which message variant was built last, so onAgreed stores consent for that
         * connection type.
         */
        private var installWithMobileData = false

        /**
         * Returns false in every case; the saved consent keys are not consulted here.
         */
        override fun onCheckCondition() = false

        override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
            val message =
                if (NetworkMonitor.isMobileValidated()) {
                    // On validated mobile data the message gets an extra data-usage hint line, and
                    // the flag is set to true.
                    installWithMobileData = true
                    context.resources.getString(
                        R.string.photoeditorpage_olive_cover_hdr_algorithm_install_dialog_desc_normal,
                    ) + "\n" +
                        context.resources.getString(
                            R.string.photoeditorpage_text_common_network_download_hint,
                        )
                } else {
                    installWithMobileData = false
                    context.resources.getString(
                        R.string.photoeditorpage_olive_cover_hdr_algorithm_install_dialog_desc_normal,
                    )
                }
            return NotificationAction.ConfirmDialogAction(
                titleString =
                    context.resources.getString(
                        R.string.photoeditorpage_olive_cover_hdr_algorithm_install_dialog_title,
                    ),
                messageString = message,
                positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.base_install,
                negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
                confirmCallback = confirmCallback,
            )
        }

        /**
         * The first argument is the flag set when the dialog was built, so agreeing to the
         * mobile-data message passes true and the Wi-Fi message passes false.
         */
        override fun onAgreed(activity: Activity) {
            // Uses the context stored in the interceptor, not the activity passed in; use closes
            // the ability after the write.
            val applicationContext = context.applicationContext as? GalleryApplication
            applicationContext?.getAppAbility(ISettingsAbility::class.java)?.apply {
                use {
                    setOliveCoverProXDRInstallationPermissions(installWithMobileData, true)
                }
            }
        }
    }

    /**
     *   CN: 隐私政策拦截器
     *   EN: Privacy policy interceptor
     ***********************************************************/
    class PrivacyAuthorizationInterceptor(
        private val context: Context,
        updateUI: (NotificationAction) -> Unit,
    ) : ConfirmActionInterceptor(updateUI) {
        /**
         *   CN: 隐私文案
         *   EN: Privacy statement
         ***********************************************************/
        private val statementResId =
            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_server_update_and_download_statement

        /**
         *   CN: 隐私key
         *   EN: Privacy key
         ***********************************************************/
        private val privacyKey = "authorize_request_server_update_and_download"

        /**
         * Falls back to true when the application context is not a GalleryApplication or the
         * ability is unavailable, so the condition counts as met in those cases.
         */
        override fun onCheckCondition() =
            (
                (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                    ?.use {
                        // use closes the ability once the key has been queried.
                        it.isPrivacyAuthorized(privacyKey)
                    } ?: true
            )

        override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
            return PrivacyDialogAction(statementResId, confirmCallback)
        }

        /**
         * Records privacy authorization for the key and then enables open network use. Because of
         * that, NetworkAuthorizationInterceptor2, which comes later in the list, reads the
         * permission as granted.
         */
        override fun onAgreed(activity: Activity) {
            val applicationContext = context.applicationContext as? GalleryApplication
            applicationContext?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.apply {
                use {
                    authorizePrivacy(privacyKey)
                }
            }
            // 配置开启网络
            NetworkPermissionManager.setUseOpenNetwork(true)
        }
    }
}
