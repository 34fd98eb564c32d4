/*
 * Drives the on/off setting for an editing-recommendation feature whose plugin may need a
 * download. When the user switches it on and pluginState can download, one interceptor chain runs
 * its steps in order: a download-size confirm dialog, network check, network authorization,
 * privacy, then model download. The download step turns the flag on when it succeeds, and the
 * chain's last callback turns it off. Every change reaches onSwitch on the UI thread and is stored
 * through ConfigAbilityWrapper on a work thread. onStart reports the stored value and checks on an
 * IO coroutine whether the same chain should start, and destroy clears the listener and tears the
 * chain down.
 */
package com.oplus.gallery.settingpage

import android.app.Activity
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.notification.GalleryNotificationDisplayManager
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitModelDownloadInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPlugin
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPluginState
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPrivacyInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadWord
import com.oplus.gallery.framework.abilities.download.IAIUnitDownloadAbility
import com.oplus.gallery.framework.abilities.download.canDownload
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.oplus.gallery.basebiz.R as BasebizR
import com.oplus.gallery.foundation.ui.R as FoundationUiR

/**
 * This class is used for Intelligent Function Recognize Switch Preference
 */
class IntelliFuncSwitchHelper(val activity: Activity) {

    companion object {
        private const val TAG = "IntelliFuncSwitchHelper"
    }

    /**
     * Builds the first link of the chain, a confirm step that asks before a download and keeps
     * confirmDialogShown in step with the dialog being up.
     */
    private fun createDownloadNotifyAction(onNotify: (NotificationAction) -> Unit): ConfirmInterceptor =
        object : ConfirmInterceptor(onNotify) {
            override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
                confirmDialogShown = true
                // Falls back to the built-in default when the config key has no value, and
                // getUnitValue formats the raw number for the dialog message.
                val size = ConfigAbilityWrapper.getLong("intelligent_plugin_size", 47383616L)
                val sizeString = FilePathUtils.getUnitValue(activity, size)
                val msg: String = activity.getString(R.string.setting_intelligent_notification_message, sizeString)
                GLog.d(TAG, 5, "[createConfirmDialogAction] size:$size")
                val title: String = activity.getString(R.string.setting_intelligent_recognition_mobile_network_dialog_title)
                return NotificationAction.ConfirmDialogAction(titleString = title,
                    messageString = msg, positiveButtonTextResId = FoundationUiR.string.download_notification_channel_name,
                    negativeButtonTextResId = BasebizR.string.common_cancel,
                    confirmCallback = confirmCallback)
            }

            override fun onAgreedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
                confirmDialogShown = false
                // Writes these entries into the Bundle passed along the chain, so the interceptors
                // that follow receive them.
                chain.param.putBoolean("key_is_skip_confirm", true)
                chain.param.putString("key_cache_plugin_config_id", "intelligent_plugin_size")
                super.onAgreedProcessChain(chain)
            }

            // The condition holds when the switch is off, Wi-Fi is validated, or the plugin
            // reports an update. For example, on mobile data with the switch on and no update, it
            // is false.
            override fun onCheckCondition(): Boolean {
                return !isSwitchOpen() ||
                        NetworkMonitor.isWifiValidated() || pluginState.updatable.invoke()
            }

            // Dismissing the dialog counts as a refusal, so the switch is turned back off and
            // false is stored.
            override fun onNeutral() {
                super.onNeutral()
                confirmDialogShown = false
                // Dismiss 当作用户拒绝处理
                setIntelliFuncEnable(false)
            }
        }

    /**
     * define preference change callback
     */
    var onSwitch: ((Boolean) -> Unit)? = null

    /**
     * The chain is built lazily on first use, and the order of the list is the order the steps
     * run. The download step gets a check for being off validated Wi-Fi and a success callback
     * that stores true.
     */
    internal val chains by lazy {
        // Every interceptor that shows notifications shares this one lambda, which forwards to the
        // same display manager.
        val function: (NotificationAction) -> Unit = { notificationDisplayManager.update(it) }
        RealInterceptorChain(
            listOf(
                createDownloadNotifyAction(function),
                NetworkInterceptor(function),
                NetworkAuthorizationInterceptor(R.string.setting_intelligent_recognition_no_network_tips_content,
                    function),
                AIUnitPrivacyInterceptor(activity),
                AIUnitModelDownloadInterceptor(activity, pluginState, downloadWord, function,
                    { !NetworkMonitor.isWifiValidated() },
                    { setIntelliFuncEnable(true) }),
            ), {}, { setIntelliFuncEnable(false) })
    }

    private val notificationDisplayManager by lazy { GalleryNotificationDisplayManager(activity) }

    /**
     * The two keys name where the download state and the update-shown timestamp are kept. The
     * confirm step, the download step and canDownload all read this same instance.
     */
    val pluginState by lazy {
        AIUnitPluginState(AIUnitPlugin.INTELLI_FUNC.downloadPlugin,
            "flaw_recognize_download_state",
            "update_flaw_recognize_show_timestamp")
    }

    private val downloadWord by lazy {
        AIUnitDownloadWord(R.string.setting_intelligent_recognition_mobile_network_dialog_title,
            R.string.setting_intelligent_recognition_update_desc,
            R.string.setting_intelligent_recognition_install_desc,
            R.string.setting_intelligent_recognition_download_fail_dialog_title,
            R.string.setting_intelligent_recognition_toast_install_fail,
            R.string.setting_intelligent_recognition_updating,
            R.string.setting_intelligent_recognition_dialog_download_title,
            R.string.setting_intelligent_recognition_update_finish,
            R.string.setting_intelligent_recognition_download_finish)
    }

    /**
     * Read once per helper and cached, with false when the key is missing.
     */
    private val supportEnabled by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_intelli_func_recommend", false)
    }

    internal fun isSwitchOpen(): Boolean {
        return ConfigAbilityWrapper.getBoolean("intelligent_editing_recommendation")
    }

    /**
     * Reports the new switch state on the UI thread and stores it on a work thread.
     */
    internal fun setIntelliFuncEnable(enable: Boolean) {
        // Both are only queued, so the listener may see the new value before it has been stored.
        runOnUiThread { onSwitch?.invoke(enable) }
        runOnWorkThread { ConfigAbilityWrapper.setBoolean("intelligent_editing_recommendation", enable) }
    }

    /**
     * Queries the plugin download state and starts the download flow when it is needed.
     */
    private fun autoDownloadIfNeed() {
        // The switch and canDownload are checked again when the query answers, because either may
        // have changed while it ran.
        val startDownload = {
            if (isSwitchOpen() && pluginState.canDownload()) {
                chains.proceed(Bundle())
            }
        }
        // Throws if the activity has no application attached.
        val application = activity.application!!
        (application.applicationContext as? GalleryApplication)?.getAppAbility(
            IAIUnitDownloadAbility::class.java)?.use {
            // The query's result arguments are ignored, and its answer only triggers the re-check.
            // Nothing happens if the context is not a GalleryApplication or the ability is absent.
            it.queryDownloadState(activity.application, pluginState.pluginId.requestID) { _, _ -> startDownload() }
        }
    }

    /**
     * check is the device support editing recommendation feature.
     * return true if it support that.
     */
    fun isSupport(): Boolean {
        return supportEnabled
    }

    /**
     * called when user selected or cancel notify request.
     *
     * @param state true when the user turns the switch on, false when the user turns it off.
     */
    fun notifyPreferenceChanged(state: Boolean) {
        // Turning on while canDownload is true goes through the chain, which stores the flag when
        // it ends. In every other case the flag is stored directly, so state=true with canDownload
        // false stores true at once.
        if (state && pluginState.canDownload()) {
            chains.proceed(Bundle())
        } else {
            setIntelliFuncEnable(state)
        }
    }

    /**
     * trigger all the plugin state check logic actively.
     */
    fun onStart() {
        // Pushes the stored value to the listener on the calling thread, before the background
        // check starts.
        onSwitch?.invoke(ConfigAbilityWrapper.getBoolean("intelligent_editing_recommendation"))
        // 检测当前插件状态
        val checkPluginState: suspend () -> Unit = { autoDownloadIfNeed() }
        AppScope.launch(Dispatchers.IO) {
            checkPluginState()
        }
    }

    /**
     * True only while the size confirm dialog is showing; agreeing or dismissing resets it.
     */
    var confirmDialogShown = false

    fun destroy() {
        GLog.d(TAG, 5) { "destroy" }
        onSwitch = null
        // Because chains is lazy, this builds the chain if it was never used before destroying it.
        AppScope.launch(Dispatchers.IO) { chains.destroy() }
    }
}
