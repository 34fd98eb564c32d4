/*
 * Holds a flow until an AIUnit plugin model is ready. The condition passes when the plugin state
 * is valid and needs neither a download nor a stale update. When it fails, a download starts on an
 * IO coroutine with a listener. That listener proceeds the chain on success or on an unnecessary
 * download, and fails it on error or cancel, always on the UI thread. The listener is kept in
 * downloadListener so destroy can unregister it with the same plugin request id. With no validated
 * network, only a toast action is sent.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor.aiunit

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.notification.NoNetworkToastAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConditionInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadListener
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadWord
import com.oplus.gallery.framework.abilities.download.IAIUnitDownloadAbility
import com.oplus.gallery.framework.abilities.download.IAIUnitPluginState
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * enableUI is read when the download starts and again on failure. onCompleted runs on a work
 * thread after a successful download, before the chain proceeds.
 */
class AIUnitModelDownloadInterceptor(
    internal val context: Context,
    internal val pluginState: IAIUnitPluginState,
    internal val downloadWord: AIUnitDownloadWord?,
    private val updateUI: (action: NotificationAction) -> Unit,
    internal val enableUI: () -> Boolean = { true },
    internal val onCompleted: (() -> Unit)? = null
) : ConditionInterceptor() {

    // Set only once a download is launched; destroy checks it to decide whether an unregister is
    // needed.
    internal var downloadListener: AIUnitDownloadListener? = null

    override fun onCheckCondition(): Boolean {
        val isDownloadable = pluginState.downloadable.invoke()
        // 距上次更新已超过24小时
        val needCheckSecondState = (System.currentTimeMillis() - ConfigAbilityWrapper.getLong(pluginState.updateTimeStampConfigId,
            0L)) > 86400000L
        // 86400000 ms is 24 hours. A missing timestamp defaults to 0, so an updatable plugin with
        // no stored time always counts as stale. Example: an updatable plugin last updated 25
        // hours ago gives true here, so the condition fails.
        val isInvalidStateAfterUpdate = pluginState.updatable.invoke() && needCheckSecondState
        // The condition passes only when all three hold: the state is valid, the plugin is not
        // downloadable, and it is not a stale update.
        val shouldShowInvalidState = !isDownloadable && !isInvalidStateAfterUpdate && pluginState.isStateValid.invoke()
        GLog.d("AIUnitModelDownloadInterceptor", "onCheckCondition, condition:$shouldShowInvalidState, state：$pluginState")
        return shouldShowInvalidState
    }

    override fun onConditionFailed(chain: IInterceptor.IChain<Bundle, Unit>) {
        // Without a validated network no download is tried. Only the no-network toast action is
        // sent, and the chain is neither proceeded nor failed here.
        if (NetworkMonitor.isNetworkValidated()) {
            AppScope.launch(Dispatchers.IO) {
                val listener = createListener(chain)
                // The listener is stored before registering, so destroy can unregister it even
                // while the download is still running.
                downloadListener = listener
                // Only a GalleryApplication context provides the ability; with any other context
                // nothing is registered or started.
                context.applicationContext.let { applicationContext ->
                    (if (applicationContext is GalleryApplication) applicationContext else null)?.getAppAbility(
                        IAIUnitDownloadAbility::class.java
                    )?.use { abilityUser ->
                        abilityUser.registerListener(context, pluginState.pluginId.requestID, listener)
                        // Registration comes before startDownload, so callbacks for this requestID
                        // reach the listener. The skip-confirm flag reads false when it is absent
                        // from the bundle.
                        abilityUser.startDownload(context, pluginState, downloadWord, enableUI(), chain.param.getBoolean("key_is_skip_confirm"))
                    }
                }
            }
        } else {
            updateUI(NoNetworkToastAction())
        }
    }

    override fun destroy() {
        super.destroy()
        // Unregisters only when a download was launched, using the same requestID as the
        // registration.
        if (downloadListener != null) {
            context.applicationContext.let { applicationContext ->
                (if (applicationContext is GalleryApplication) applicationContext else null)?.getAppAbility(
                    IAIUnitDownloadAbility::class.java
                )?.use { abilityUser ->
                    abilityUser.unregisterListener(pluginState.pluginId.requestID)
                }
            }
        }
        downloadListener = null
    }

    internal fun createListener(chain: IInterceptor.IChain<Bundle, Unit>): AIUnitDownloadListener {
        return DownloadListenerImpl(this, chain)
    }

    private class DownloadListenerImpl(
        private val interceptor: AIUnitModelDownloadInterceptor,
        private val chain: IInterceptor.IChain<Bundle, Unit>
    ) : AIUnitDownloadListener {
        override fun onStart(fulSize: Long, offsetSize: Long) {
            // When the caller put a cache key in the bundle, the full size reported at start is
            // saved under that key in settings.
            chain.param.getString(KEY_CACHE_PLUGIN_CONFIG_ID)?.let { pluginSizeKey ->
                interceptor.context.applicationContext.let { applicationContext ->
                    (if (applicationContext is GalleryApplication) applicationContext else null)?.getAppAbility(
                        ISettingsAbility::class.java
                    )?.use { abilityUser ->
                        abilityUser.setPluginSize(pluginSizeKey, fulSize)
                    }
                }
            }

            GLog.d("AIUnitModelDownloadInterceptor", "[onStart]")
        }

        override fun onProgress(fulSize: Long, downloadSize: Long, offsetSize: Long) {
            // do nothing
        }

        override fun onPrepare(fulSize: Long, offsetSize: Long) {
            GLog.d("AIUnitModelDownloadInterceptor", "[onPrepare] fulSize:$fulSize, offsetSize:$offsetSize")
        }

        override fun onInstall() {
            GLog.d("AIUnitModelDownloadInterceptor", "[onInstall]")
        }

        /**
         * No download being needed means the model is ready, so the chain continues on the UI
         * thread.
         */
        override fun onUnnecessaryDownload() {
            GLog.d("AIUnitModelDownloadInterceptor", 3, "[onUnnecessaryDownload]")
            runOnUiThread {
                chain.proceed(chain.param)
            }
        }

        override fun onSuccess(fulSize: Long, downloadSize: Long, fromBreakPoint: Boolean) {
            GLog.d("AIUnitModelDownloadInterceptor", "[onSuccess] fulSize:$fulSize, downloadSize:$downloadSize, fromBreakPoint:$fromBreakPoint")
            // The success flag is written into the shared bundle and onCompleted runs on a work
            // thread first. Only then does proceed run on the UI thread, so later steps see the
            // flag.
            runOnWorkThread {
                chain.param.putBoolean(MODEL_DOWNLOAD_SUCCESS, true)
                interceptor.onCompleted?.invoke()
                runOnUiThread {
                    chain.proceed(chain.param)
                }
            }
        }

        override fun onFail(errorCode: Int) {
            GLog.e("AIUnitModelDownloadInterceptor", "[onFail] errorCode:$errorCode")
            runOnUiThread {
                chain.fail(chain.param)
            }
            // The chain has already been failed on the UI thread. A retry toast from downloadWord
            // is shown only when enableUI returns false and a downloadWord was given.
            if (!interceptor.enableUI.invoke()) {
                interceptor.downloadWord?.let {
                    ToastUtil.showLongToast(it.downloadRetryResId)
                }
            }
        }

        /**
         * Cancellation is handled like failure: the chain fails on the UI thread.
         */
        override fun onCancel() {
            GLog.d("AIUnitModelDownloadInterceptor", "[onCancel] onCancel")
            runOnUiThread {
                chain.fail(chain.param)
            }
        }
    }

    // These are bundle keys shared with callers. KEY_IS_SKIP_CONFIRM has the same value as the
    // literal key read in onConditionFailed. MODEL_DOWNLOAD_SUCCESS is set only in onSuccess.
    companion object {
        const val KEY_CACHE_PLUGIN_CONFIG_ID = "key_cache_plugin_config_id"
        const val KEY_IS_SKIP_CONFIRM = "key_is_skip_confirm"
        const val MODEL_DOWNLOAD_SUCCESS = "model_download_success"
    }
}
