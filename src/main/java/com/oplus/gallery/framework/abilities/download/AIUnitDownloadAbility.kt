/*
 * Bridges the gallery's ability bus to the AIUnit download library. It queries a plugin's download
 * state, starts downloads with optional localized dialog text, and forwards library callbacks to
 * gallery listeners through DownloadListenerAdapter. onLoad must run first, because every config
 * and settings lookup goes through the two abilities it fetches; before that, the safe calls skip
 * and isConfigAvailable falls back to true. A boolean config flag under IS_AIUNIT_CONFIG_AVAILABLE
 * ties the parts together. Silent downloads request a config refresh when the flag is false,
 * failed downloads re-read it to decide how to report the error, and changes to it are fanned out
 * to the registered state listeners.
 */
package com.oplus.gallery.framework.abilities.download

import android.content.Context

import com.oplus.aiunit.download.api.AIDownload
import com.oplus.aiunit.download.api.CustomTerms
import com.oplus.aiunit.download.api.DownloadRequest
import com.oplus.aiunit.download.core.DownloadInfo
import com.oplus.aiunit.download.core.DownloadListener
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.aiunit.toolkits.callback.RequestCallback
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AIUnit download ability implementation.
 */
class AIUnitDownloadAbility : AbsAppAbility(), IAIUnitDownloadAbility {

    /**
     * The ability itself is exposed as the domain instance, and close below is a no-op.
     */
    private val domainHandle: AutoCloseable = this

    /**
     * Lambdas that receive the availability flag. Every read and write is synchronized on this
     * set, and the set becoming non-empty or empty is what registers or unregisters
     * configListener.
     */
    private val downloadStateListeners: MutableSet<(Boolean) -> Unit> = mutableSetOf()
    private var configAbility: IConfigAbility? = null
    private var settingsAbility: ISettingsAbility? = null
    /**
     * Fires when the availability key changes and pushes the freshly read value to every state
     * listener with no delay.
     */
    private val configListener = IConfigListener {
        notifyDownloadStateChanged(isConfigAvailable(), 0L)
    }

    override val domainInstance = domainHandle

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        // Both fields are only ever used through safe calls, so any config or settings work
        // requested before this point is silently skipped.
        configAbility = abilityBus.requireAbility(IConfigSetterAbility::class.java)
        settingsAbility = abilityBus.requireAbility(ISettingsAbility::class.java)
    }

    override fun close() = Unit

    /**
     * Get the current state of AIUnit model.
     */
    override fun queryDownloadState(context: Context, pluginName: String, callback: (Int?, Long?) -> Unit) {
        // When the library reports no info, the callback receives (0, 0L), so callers never see
        // nulls from this path.
        AIDownload.queryByName(context, pluginName, object : SimpleDownloadListener() {
            override fun onQuery(downloadInfo: DownloadInfo?) {
                GLog.d(LOG_TAG, 3, "queryDownloadState info:$downloadInfo")
                if (downloadInfo != null) {
                    callback.invoke(downloadInfo.state, downloadInfo.fullSize)
                } else {
                    callback.invoke(0, 0L)
                }
            }
        }, 0)
    }

    /**
     * Register download state change listener.
     */
    override fun registerDownloadStateListener(context: Context, listener: (Boolean) -> Unit) {
        synchronized(downloadStateListeners) {
            // Only the first listener subscribes configListener, so the config ability holds a
            // single registration however many lambdas are added. Adding the same lambda twice
            // keeps one entry because this is a set.
            if (downloadStateListeners.isEmpty()) {
                configAbility?.registerListener(
                    IS_AIUNIT_CONFIG_AVAILABLE,
                    configListener
                )
            }
            downloadStateListeners.add(listener)
        }
    }

    /**
     * Register AIUnit download listeners. Once the listener is registered,
     * it will immediately execute the callback onQuery to notify the current download state.
     * Therefore, onQuery should only involve UI updates and should not contain relatively complex logic.
     */
    override fun registerListener(context: Context, pluginName: String, listener: AIUnitDownloadListener) {
        // Passing false means error codes 119 and 120 reach this listener as onFail rather than as
        // onUnnecessaryDownload.
        val adapter = DownloadListenerAdapter(listener, this, context, false)
        AIDownload.register(context, pluginName, adapter)
        // Immediately sync the current download state.
        AIDownload.queryByName(context, pluginName, adapter, 0)
    }

    /**
     * Request plugin config.
     */
    override fun requestAIUnitConfigIfNeed(context: Context) {
        // Maps each feature-support config key to the config key holding the matching plugin's
        // server state.
        val featureKeyToPluginState = mapOf(
            "feature_is_support_ai_deblur" to
                "ai_repair_de_blur_detect_state",
            "feature_is_support_ai_dereflection" to
                "ai_repair_de_reflection_detect_state",
            "feature_is_support_image_quality_enhance" to
                "image_quality_enhance_detect_state",
        )
        // True when some feature is supported while its plugin state is 0 or 13. Because any stops
        // at the first match, later entries are not checked or logged once one qualifies. Example:
        // deblur supported with state 13 gives true and triggers a config update request.
        val shouldRequestConfig = featureKeyToPluginState.isNotEmpty() &&
            featureKeyToPluginState.any { entry ->
                val isFeatureSupport = configAbility?.getBooleanConfig(entry.key) ?: false
                val pluginServerState = configAbility?.getIntConfig(
                    entry.value
                )
                // Computed only for the log line; the decision below repeats the check inline.
                val isPluginSupport = isStateDownloadable(pluginServerState)
                GLog.d(
                    LOG_TAG, 3,
                    "feature:" + entry.key +
                        " support:" + isFeatureSupport +
                        ", pluginState:" + pluginServerState +
                        ", isPluginSupport:" + isPluginSupport
                )
                isFeatureSupport && !isStateDownloadable(pluginServerState)
            }

        GLog.d(LOG_TAG, 3, "[requestAIUnitConfig] shouldRequestConfig:$shouldRequestConfig")

        if (shouldRequestConfig) {
            // The result code is only logged; no listener is told when new config arrives through
            // this path.
            AISettings.requestConfigurationUpdate(context, object : RequestCallback {
                override fun onResult(errorCode: Int) {
                    GLog.d(LOG_TAG, 3, "[requestAIUnitConfig] request end:$errorCode")
                }
            })
        }
    }

    /**
     * Starts AIUnit download.
     */
    override fun startDownload(
        context: Context,
        pluginState: IAIUnitPluginState,
        a11yDownloadWord: AIUnitDownloadWord?,
        enableProgressUi: Boolean,
        skipConfirmUi: Boolean,
        listener: AIUnitDownloadListener?
    ) {
        // Only requests without progress UI wait for a config refresh when the flag is false. The
        // download is launched from the callback whatever error code comes back, so a failed
        // refresh still proceeds. With progress UI enabled, the download starts at once.
        if (!enableProgressUi && !isConfigAvailable()) {
            AISettings.requestConfigurationUpdate(context, object : RequestCallback {
                override fun onResult(errorCode: Int) {
                    GLog.d(LOG_TAG, "[resultCode:$errorCode]")
                    launchDownload(context, pluginState, a11yDownloadWord, enableProgressUi, skipConfirmUi, listener)
                }
            })
        } else {
            launchDownload(context, pluginState, a11yDownloadWord, enableProgressUi, skipConfirmUi, listener)
        }
    }

    /**
     * Unregister download state change listener.
     */
    override fun unregisterDownloadStateListener(listener: (Boolean) -> Unit) {
        synchronized(downloadStateListeners) {
            downloadStateListeners.remove(listener)
            // Removing the last listener drops the config subscription. Removing an unknown
            // listener while the set is empty also calls unregisterListener.
            if (downloadStateListeners.isEmpty()) {
                configAbility?.unregisterListener(
                    IS_AIUNIT_CONFIG_AVAILABLE,
                    configListener
                )
            }
        }
    }

    /**
     * Unregister listeners which registered before.
     */
    override fun unregisterListener(pluginName: String) {
        AIDownload.removeOnly(pluginName)
    }

    /**
     * Update download state from configuration.
     */
    override fun updateDownloadState(context: Context) {
        // Runs the blocking settings refresh on the IO dispatcher so the caller is not held up.
        AppScope.launch(Dispatchers.IO) {
            settingsAbility?.updateBlockingConfig(context, IS_AIUNIT_CONFIG_AVAILABLE)
        }
    }

    /**
     * Defaults to true both before onLoad and when the key has no stored value, so a missing flag
     * never delays a download.
     */
    internal fun isConfigAvailable(): Boolean = configAbility?.getBooleanConfig(IS_AIUNIT_CONFIG_AVAILABLE, true) ?: true

    /**
     * Notifies all download state listeners after the given delay.
     */
    internal fun notifyDownloadStateChanged(isAvailable: Boolean, delayTime: Long) {
        // The delay runs inside a coroutine so it never blocks the caller. Listeners run while the
        // set's lock is held, so registering or unregistering from another thread waits until the
        // loop ends.
        AppScope.launch {
            delay(delayTime)
            synchronized(downloadStateListeners) {
                downloadStateListeners.forEach { listener ->
                    listener(isAvailable)
                }
            }
        }
    }

    private fun launchDownload(
        context: Context,
        pluginState: IAIUnitPluginState,
        a11yDownloadWord: AIUnitDownloadWord?,
        enableProgressUi: Boolean,
        skipConfirmUi: Boolean,
        listener: AIUnitDownloadListener?
    ) {
        val downloadRequest = DownloadRequest()
        // Only non-null identifiers overwrite the request's defaults, and the detect name group is
        // copied into a new ArrayList.
        pluginState.pluginId.sceneName?.let { downloadRequest.sceneName = it }
        pluginState.pluginId.detectName?.let { downloadRequest.detectName = it }
        pluginState.pluginId.detectNameGroup?.let { downloadRequest.detectNames = ArrayList(it) }
        // Whether the plugin is updatable picks the update or install wording below. It also lets
        // the adapter treat 119 and 120 as unnecessary downloads.
        val isDownloaded = pluginState.updatable.invoke()

        // Set CustomTerms properties.
        a11yDownloadWord?.let {
            // Title and both retry texts are the same in either case; description, in-progress and
            // finished texts switch on isDownloaded.
            val terms = CustomTerms().apply {
                title = context.getString(it.titleResId).toString()
                description = if (isDownloaded) {
                    context.getString(it.updateDescResId).toString()
                } else {
                    context.getString(it.installDescResId).toString()
                }
                downloadRetry = context.getString(it.downloadRetryResId).toString()
                installRetry = context.getString(it.installRetryResId).toString()
                downloading = if (isDownloaded) {
                    context.getString(it.updatingResId).toString()
                } else {
                    context.getString(it.downloadingResId).toString()
                }
                complete = if (isDownloaded) {
                    context.getString(it.updateFinishResId).toString()
                } else {
                    context.getString(it.downloadFinishResId).toString()
                }
            }
            downloadRequest.terms = terms
        }

        // Set to show UI pop ups.
        downloadRequest.enableProgressUI = enableProgressUi
        // Set to get progress callback.
        downloadRequest.enableProgressCallback = true
        // Without progress UI, the request is always silent and skips confirmation; with it,
        // skipConfirmUi alone decides. Example: enableProgressUi=false with skipConfirmUi=false
        // gives skipConfirmUI=true and silence=true.
        downloadRequest.skipConfirmUI = !enableProgressUi || skipConfirmUi
        downloadRequest.silence = !enableProgressUi

        // With no caller listener, no adapter is attached, so the config re-check in onFail never
        // runs for that download.
        downloadRequest.downloadListener = listener?.let { DownloadListenerAdapter(it, this, context, isDownloaded) }
        AppScope.launch(Dispatchers.IO) {
            // The library call uses the application context, while the adapter keeps the caller's
            // context for its config refresh.
            AIDownload.start(context.applicationContext, downloadRequest)
        }
    }

    /**
     * Verify the plugin status.
     */
    private fun isStateDownloadable(state: Int?): Boolean = when (state) {
        // State 0 or 13 counts as not downloadable; any other value, null included, counts as
        // downloadable.
        0, 13 -> {
            false
        }

        else -> {
            true
        }
    }

    /**
     * Translates library callbacks into AIUnitDownloadListener calls, adding a config re-check and
     * a toast on failure. Each instance tracks whether its own download reached onStart.
     */
    private class DownloadListenerAdapter(
        private val listener: AIUnitDownloadListener,
        private val ability: AIUnitDownloadAbility,
        private val context: Context,
        private val allowUnnecessaryDownload: Boolean
    ) : DownloadListener {
        /**
         * Set only by onStart. While it is still false, a failure may show the toast.
         */
        private var downloadStarted = false
        override fun onCancel() {
            listener.onCancel()
        }

        /**
         * Refreshes config synchronously on whatever thread delivers this callback, before any
         * decision is made.
         */
        override fun onFail(errorCode: Int) {
            // 1. Update configuration from blocking request.
            ability.settingsAbility?.updateBlockingConfig(context, IS_AIUNIT_CONFIG_AVAILABLE)

            // 2. After request config again, check the config is available or not.
            val isConfigAvailable = ability.isConfigAvailable()
            GLog.e(
                LOG_TAG,
                "[onFail] errorCode:$errorCode, isConfigAvailable:$isConfigAvailable"
            )

            // 3. Show a toast when the download never started.
            if (!downloadStarted && !isConfigAvailable && errorCode != 119) {
                // The toast is posted to the UI thread. It appears only when no start was seen,
                // the flag is still false and the code is not 119.
                runOnUiThread {
                    ToastUtil.showLongToast(R.string.verify_captcha_text_load_fail)
                }
            }

            // 4. Back to caller.
            if (!isConfigAvailable) {
                // Without config, the error code is reported as is.
                listener.onFail(errorCode)
                // With the flag false, no code is ever mapped to onUnnecessaryDownload.
                return
            }
            // Example: with the flag true and code 120, an adapter from launchDownload with
            // isDownloaded true calls onUnnecessaryDownload, while the registerListener adapter
            // calls onFail(120). Code 116 always maps to onUnnecessaryDownload.
            when (errorCode) {
                116 -> listener.onUnnecessaryDownload()

                119,
                120 -> {
                    if (allowUnnecessaryDownload) {
                        listener.onUnnecessaryDownload()
                    } else {
                        listener.onFail(errorCode)
                    }
                }

                else -> listener.onFail(errorCode)
            }
        }

        override fun onInstall() {
            listener.onInstall()
        }

        override fun onPrepare(querySize: Long, fullSize: Long) {
            listener.onPrepare(querySize, fullSize)
        }

        override fun onProgress(offsetSize: Long, fullSize: Long, currentTimestamp: Long) {
            listener.onProgress(offsetSize, fullSize, currentTimestamp)
        }

        override fun onQuery(downloadInfo: DownloadInfo?) {
            // Runs the interface's default onQuery before the state-specific handling.
            DownloadListener.DefaultImpls.onQuery(this, downloadInfo)
            GLog.d(LOG_TAG, 3, "[onQuery] $downloadInfo")

            // A query result in state 4 is replayed as a progress callback with timestamp 0, so a
            // listener registered mid-download sees the current offset at once.
            if (downloadInfo != null && downloadInfo.state == 4) {
                onProgress(downloadInfo.offsetSize, downloadInfo.fullSize, 0)
            }
        }

        override fun onStart(offsetSize: Long, fullSize: Long) {
            // The flag is set before forwarding, so a later onFail for this download skips the
            // toast.
            downloadStarted = true
            listener.onStart(offsetSize, fullSize)
        }

        override fun onSuccess(offsetSize: Long, fullSize: Long, isInstalled: Boolean) {
            listener.onSuccess(offsetSize, fullSize, isInstalled)
        }
    }

    companion object {
        private const val LOG_TAG = "AIUnitDownloadAbility"
        /**
         * Key of the boolean flag that gates silent downloads, decides failure reporting and
         * drives the state listeners.
         */
        private const val IS_AIUNIT_CONFIG_AVAILABLE = "is_aiunit_config_available"
    }
}
