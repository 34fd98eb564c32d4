/*
 * Serves AI model support checks and remote model info requests that other editor view models send
 * over the VM bus, and keeps the AIUnit settings in step with plugin download state. init
 * registers two replier channels and a progress publisher. onCreate publishes the fixed list of
 * model download states and subscribes downloadStateListener to the download ability. onResume
 * refreshes the settings on the IO dispatcher and asks the download ability to update its state.
 * onDestroy cancels the beauty loader's download, unregisters the channels, destroys the current
 * strategy and unsubscribes the listener, so the strategy and loader fields are the state shared
 * between a check request and teardown.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.content.Context
import com.oplus.aiunit.vision.CheckSupportabilityNotifier
import com.oplus.aiunit.vision.AiUnitPrivacyAgreeCoroutine
import com.oplus.aiunit.vision.FaceDetectionRequest
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPlugin
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPluginState
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.SceneNamePluginState
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.download.IAIUnitDownloadAbility
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.component.aifilter.AiFilterModelLoader
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelLoader
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.AIEliminatePluginState
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.normal.EliminatePenModelLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A VM to handle events to AIUnit component check, download, etc.
 */
class ComponentVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "ComponentVM"
    }

    /**
     * Strategy from the most recent check request that produced one; it stays alive until the next
     * such request or onDestroy destroys it.
     */
    private var supportCheckStrategy: ISupportCheckStrategy? = null

    /**
     * Set only when a beauty check runs, so that onDestroy can cancel that loader's download; the
     * other strategies leave it unchanged.
     */
    private var remoteModelLoader: IRemoteModelLoader? = null

    /**
     * Handles ComponentVM/CheckSupportability requests: the strategy ID picks a checker, and the
     * answer goes back through the callback carried in the request.
     */
    private val checkSupportabilityRep = object : SingleArgReplierChannel<ComponentCheckArg, Unit>() {
        override fun onSingleReply(arg: ComponentCheckArg) {
            val onCheckResult = arg.function
            val strategyID = arg.strategyID

            // Unknown IDs map to null, and the fallback below turns null into an immediate
            // supported answer.
            val strategy: ISupportCheckStrategy? = when (strategyID) {
                R.id.strategy_ai_filter ->
                    CommonModelSupportCheckStrategy(AiFilterModelLoader(app))

                R.id.strategy_eliminate_pen ->
                    CommonModelSupportCheckStrategy(EliminatePenModelLoader(app))

                // The beauty loader is kept in remoteModelLoader, and its checker also gets the
                // menu's download listener from the bus, which is null when vmBus is null, plus a
                // face detection request bound to this VM.
                R.id.strategy_beauty ->
                    BeautyModelLoader(app).run {
                        remoteModelLoader = this
                        val progressListener = vmBus?.get<CommonModelLoadingTemplate.ModelLoadingListener>(
                            "MenuVM/MenuListDownloadListener"
                        )
                        BeautyModelSupportCheckStrategy(this, progressListener,
                            detectFace = FaceDetectionRequest(this@ComponentVM)
                        )
                    }

                else -> null
            }

            strategy?.run {
                // Stored so that onDestroy can release it. A later request destroys the earlier
                // strategy before replacing the reference.
                supportCheckStrategy?.destroy()
                supportCheckStrategy = this
                checkSupportability(
                    app, onCheckResult, CheckSupportabilityNotifier(this@ComponentVM)
                )
            } ?: let {
                // Reached only when no strategy matched, because checkSupportability returns Unit
                // and so run never yields null here; the caller is told the feature is supported.
                onCheckResult(true)
            }
        }
    }

    /**
     * Passes the string argument from the bus straight to RemoteModelInfoManager.fetch, together
     * with the editing VM's application and the fixed null and false arguments.
     */
    private val fetchRemoteModelInfoRep = object : SingleArgReplierChannel<String, Unit>() {
        override fun onSingleReply(arg: String) {
            RemoteModelInfoManager.fetch(this@ComponentVM.editingVM.application, null, false, arg)
        }
    }

    /**
     * Called by the download ability it is registered with in onCreate. A valid state rewrites the
     * AIUnit settings, and an invalid one is only logged.
     */
    private val downloadStateListener: (Boolean) -> Unit = { isValid ->
        if (isValid) {
            writeAIUnitConfig()
        } else {
            GLog.e(TAG, "[downloadStateListener] all download state is invalid")
        }
    }

    /**
     * Picks the deblur plugin once, on first use. When is_realme_brand is set, the cloud flag
     * chooses between the remote and local plugins, which share one timestamp key; otherwise the
     * generic deblur plugin is used. For example, brand true and cloud false gives
     * RM_AI_DEBLUR_LOCAL with rm_ai_de_blur_download_state.
     */
    private val aiDeblurPluginState by lazy {
        if (ConfigAbilityWrapper.getBoolean("is_realme_brand")) {
            if (ConfigAbilityWrapper.getBoolean("feature_is_rm_ai_deblur_cloud_type")) {
                AIUnitPluginState(
                    pluginId = AIUnitPlugin.RM_AI_DEBLUR_REMOTE.downloadPlugin,
                    downloadStateConfigId = "rm_ai_de_blur_cloud_download_state",
                    updateTimeStampConfigId = "update_rm_ai_deblur_show_timestamp"
                )
            } else {
                AIUnitPluginState(
                    pluginId = AIUnitPlugin.RM_AI_DEBLUR_LOCAL.downloadPlugin,
                    downloadStateConfigId = "rm_ai_de_blur_download_state",
                    updateTimeStampConfigId = "update_rm_ai_deblur_show_timestamp"
                )
            }
        } else {
            AIUnitPluginState(
                pluginId = AIUnitPlugin.AI_DEBLUR.downloadPlugin,
                downloadStateConfigId = "ai_de_blur_download_state",
                updateTimeStampConfigId = "update_ai_deblur_show_timestamp"
            )
        }
    }

    /**
     * Five strategy IDs paired with their plugin states. The list is built on first access in
     * onCreate and published as one list to ComponentVM/progressItem subscribers.
     */
    private val modelDownloadStates by lazy {
        listOf(
            ModelDownloadStateItem(R.id.strategy_ai_eliminate, AIEliminatePluginState()),
            ModelDownloadStateItem(R.id.strategy_ai_deblur, aiDeblurPluginState),
            ModelDownloadStateItem(R.id.strategy_ai_dereflection, AIUnitPluginState(
                pluginId = AIUnitPlugin.AI_DEREFLECTION.downloadPlugin,
                downloadStateConfigId = "ai_dereflection_download_state",
                updateTimeStampConfigId = "update_ai_dereflection_show_timestamp"
            )),
            ModelDownloadStateItem(R.id.strategy_image_quality_enhance, SceneNamePluginState(
                pluginId = AIUnitPlugin.IMAGE_QUALITY_ENHANCE.downloadPlugin,
                downloadableConfigID = "is_need_download_image_quality_enhance",
                updatableConfigID = "is_need_update_image_quality_enhance",
                updateTimeStampConfigId = "update_image_quality_enhance_show_timestamp"
            )),
            ModelDownloadStateItem(R.id.strategy_ai_graffiti, AIUnitPluginState(
                pluginId = AIUnitPlugin.AI_GRAFFITI.downloadPlugin,
                downloadStateConfigId = "ai_graffiti_download_state",
                updateTimeStampConfigId = "update_ai_graffiti_show_timestamp"
            )),
        )
    }

    /**
     * Created in init, so it exists before onCreate publishes through it. It stays null when vmBus
     * is null, and the publish then does nothing.
     */
    private var progressChannel: PublisherChannel<List<ModelDownloadStateItem>>? = null

    /**
     * Registration happens at construction so the channels are ready before any lifecycle call;
     * onDestroy removes the same three keys.
     */
    init {
        vmBus?.run {
            register("ComponentVM/CheckSupportability", checkSupportabilityRep)
            register("ComponentVM/FetchRemoteModelInfo", fetchRemoteModelInfoRep)
            progressChannel = register("ComponentVM/progressItem")
        }
    }

    /**
     * Asks the settings ability to update the listed config keys with a blocking call, which is
     * why onResume runs it on Dispatchers.IO. If the application is not a GalleryApplication or
     * the ability is absent, nothing is written, but the elapsed time is still logged.
     */
    private fun writeAIUnitConfig() {
        val beginTime = System.currentTimeMillis()
        val settingsAbility = (app.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)
        // use releases the ability once the update returns.
        settingsAbility?.use {
            it.updateBlockingConfig(
                app,
                "is_need_download_ai_eliminate",
                "is_need_download_passerby_eliminate",
                "ai_repair_de_blur_detect_state",
                "ai_repair_de_reflection_detect_state",
                "is_need_download_image_quality_enhance",
                "is_need_download_auto_mosaic_model",
                "is_need_update_passers_eliminate",
                "is_need_update_ai_eliminate",
                "is_need_update_auto_mosaic_model",
                "is_agree_ai_unit_privacy",
                "ai_dereflection_download_state",
                "ai_graffiti_download_state",
                "ai_de_blur_download_state",
                "rm_ai_de_blur_download_state",
                "rm_ai_de_blur_cloud_download_state",
            )
        }
        GLog.d(TAG, 5, "[writeAIUnitConfig] cost time:${GLog.getTime(beginTime)} ms")
    }

    /**
     * Publishing here delivers the initial model states to subscribers. onDestroy unregisters the
     * same lambda instance, which is why the listener is held in a field rather than written
     * inline.
     */
    override fun onCreate() {
        super.onCreate()
        progressChannel?.publish(modelDownloadStates)

        (app.applicationContext as? GalleryApplication)?.getAppAbility(IAIUnitDownloadAbility::class.java)
            ?.use {
                it.registerDownloadStateListener(app, downloadStateListener)
            }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Only the beauty branch sets this, so after other strategies there is nothing to cancel.
        remoteModelLoader?.cancelDownload()

        vmBus?.run {
            unregister("ComponentVM/CheckSupportability", checkSupportabilityRep)
            unregister("ComponentVM/FetchRemoteModelInfo", fetchRemoteModelInfoRep)
            unregisterT("ComponentVM/progressItem", progressChannel)
        }
        // This runs after the channels are unregistered, so no new check request can install
        // another strategy afterwards.
        supportCheckStrategy?.destroy()
        supportCheckStrategy = null

        (app.applicationContext as? GalleryApplication)?.getAppAbility(IAIUnitDownloadAbility::class.java)
            ?.use {
                it.unregisterDownloadStateListener(downloadStateListener)
            }
    }

    override fun onResume() {
        super.onResume()
        // When this flag is set, the settings are written directly; otherwise the privacy
        // agreement coroutine runs instead. Both run on the IO dispatcher, off the main thread.
        val isAIUnitConfigAvailableKey = ConfigAbilityWrapper.getBoolean("is_aiunit_config_available")
        if (isAIUnitConfigAvailableKey) {
            launch(Dispatchers.IO) {
                writeAIUnitConfig()
            }
        } else {
            // The privacy coroutine object is cast to a suspend block so that launch can run it as
            // its body.
            launch(
                Dispatchers.IO,
                block = AiUnitPrivacyAgreeCoroutine(this, null) as suspend CoroutineScope.() -> Unit
            )
        }
        // Asks the download ability to refresh its download state on every resume, whichever
        // branch ran above.
        app.applicationContext?.let {
            if (it is GalleryApplication) {
                it.getAppAbility(IAIUnitDownloadAbility::class.java)?.use {
                    it.updateDownloadState(app)
                }
            }
        }
    }

    /**
     * checkSupportability reports support through onResult and raises notification actions through
     * onAction. destroy is called once, when the strategy is replaced or the VM is destroyed.
     */
    interface ISupportCheckStrategy {
        fun checkSupportability(
            context: Context,
            onResult: (Boolean) -> Unit,
            onAction: (NotificationAction) -> Unit,
        )

        fun destroy()
    }
}
