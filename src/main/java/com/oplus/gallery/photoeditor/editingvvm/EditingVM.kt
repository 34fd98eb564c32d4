/*
 * Acts as the main view model of the photo editor. It owns a SessionProxy, registers the Pipeline
 * publishers and the input-argument and notification channels on a view-model bus, and creates or
 * removes sub view models as bus topics gain or lose users. Session work (create, destroy,
 * attaching the preview sink and its data processes) runs on the EditingSession dispatcher, while
 * usage changes are handled on the UI thread. Preview frames flow from a DefaultPreviewSink into a
 * shared DataProcessSet, whose main-texture and HDR processes publish onto the bus. viewModelBus
 * must be assigned before onCreate, because every channel is registered there; onDestroy
 * unregisters them and drops the bus.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel

import com.oplus.aiunit.vision.ForceLoadPluginLogSupplier
import com.oplus.aiunit.vision.ForceLoadPluginMetaLogMessage
import com.oplus.aiunit.vision.ForceLoadPluginExitLogMessage
import com.oplus.aiunit.vision.SessionCreatedLog
import com.oplus.aiunit.vision.ShouldForceLoadLog
import com.oplus.aiunit.vision.StickerRecord
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.foundation.archv2.SubViewModelSetManager
import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.UsageListener
import com.oplus.gallery.foundation.archv2.lifecycle.VMLifecycleDispatcher
import com.oplus.gallery.foundation.archv2.viewmodel.IMainViewModel
import com.oplus.gallery.foundation.archv2.viewmodel.ISubViewModelSet
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.runOnUIThreadImmediate
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.DefaultPreviewSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.sink.IPreviewSink
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.dataprocess.DataProcessSet
import com.oplus.gallery.photoeditor.dataprocess.HdrMetadataPackDataProcess
import com.oplus.gallery.photoeditor.dataprocess.MainTextureDataProcess
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustmentVM
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiVM
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdVM
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM
import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautyVM
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurVM
import com.oplus.gallery.photoeditor.editingvvm.border.BorderVM
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingVM
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleVM
import com.oplus.gallery.photoeditor.editingvvm.editingpage.EditingPageVM
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateVM
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterVM
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrVM
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceVM
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.gallery.photoeditor.editingvvm.menu.MenuVM
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationVM
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveVM
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm.OliveVideoEditVM
import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecordAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM
import com.oplus.gallery.photoeditor.editingvvm.output.OutputVM
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerVM
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewVM
import com.oplus.gallery.photoeditor.editingvvm.repair.RepairVM
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import com.oplus.gallery.photoeditor.editingvvm.text.TextVM
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformVM
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionVM
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkEditingVM
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkVM
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditVM
import com.oplus.gallery.photoeditor.gl.glThread.IGLScope
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.standard_lib.app.EditingSession
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.ViewModelScope
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 编辑页面ViewModel
 *
 * model2view: 将SessionProxy的回调通过Channel导入message bus，让各个子模块订阅
 */
class EditingVM(application: Application) : AndroidViewModel(application),
    IMainViewModel,
    CoroutineScope by ViewModelScope() {

    /** The application, read by the sections and sub view models (AndroidViewModel keeps its own private). */
    @get:JvmName("getEditingApplication")
    val application: Application get() = getApplication()

    /**
     * Built from the constructor's application parameter; every session call in this class goes
     * through this proxy.
     */
    internal val sessionProxy = SessionProxy(this, application)

    /**
     * Registered in onCreate and unregistered in onDestroy; it stays null if no bus was set before
     * onCreate, so callers must use it null-safely.
     */
    var downloadXdrComponentExecutedPub: PublisherChannel<Boolean>? = null
        private set

    /**
     * The publisher fields from here down are filled in onCreate. Until then each publish through
     * ?. is skipped, so values produced earlier are not delivered.
     */
    private var mainTexturePub: PublisherChannel<Texture>? = null

    private var hdrDrawablePub: PublisherChannel<HdrImageDrawable>? = null

    private var editorResultStatePub: PublisherChannel<EditorResultState>? = null

    private var sessionCreatedPub: PublisherChannel<Boolean>? = null

    private var effectRequestPub: PublisherChannel<EffectRequestData>? = null

    /**
     * Both channels come from subscribeR in onCreate. collectInputArguments and loadingIfNecessary
     * notify through them.
     */
    private var collectInputArgumentsChannel: NotifierChannel<Unit>? = null

    private var notificationChannel: NotifierChannel<Unit>? = null

    /**
     * Set inside the coroutine started by notifyCreateSink, so pausePreviewTexture,
     * resumePreviewTexture and notifyHdrProcess do nothing until that coroutine has run.
     */
    private var mainTextureProcess: MainTextureDataProcess? = null

    private var hdrMetadataProcess: HdrMetadataPackDataProcess? = null

    /**
     * Assigned at the end of notifyCreateSink before its launched work runs, so destroySession and
     * notifyRemoveSink can find the sink at once; each call replaces the reference.
     */
    private var previewSink: IPreviewSink? = null

    /**
     * Reached both from preview-frame callbacks and from the EditingSession dispatcher, so it is
     * only created through the locked dataProcessSetOrCreate.
     */
    private var dataProcessSet: DataProcessSet? = null

    override var vmLifecycleDispatcher: VMLifecycleDispatcher? = null
        set(value) {
            // Re-assigning the same dispatcher is a no-op. A new non-null one gets this view model
            // added as an observer, and onCleared removes it from whichever dispatcher is current.
            if (field == value) return
            field = value
            field?.addObserverIfAbsent(this)
        }

    /**
     * GL-thread scope used by submitOnGLIdle; while it is null, submitted blocks are dropped.
     */
    internal var glScope: IGLScope? = null

    fun getSubViewModelSet(): ISubViewModelSet = subViewModelSetManagerLazy.value

    /**
     * The first getSubViewModelSet call creates the manager and fixes the dispatcher it receives
     * to whatever vmLifecycleDispatcher holds at that moment, so the dispatcher should be assigned
     * before any sub view model is requested.
     */
    private val subViewModelSetManagerLazy = lazy {
        SubViewModelSetManager(this, vmLifecycleDispatcher)
    }

    internal var pageStrategies: Map<Int, IEditingStrategy> = emptyMap()

    override var viewModelBus: IViewModelBus? = null
        set(value) {
            // Only a different bus gets usageListener registered, so the listener is not added
            // twice to the same bus. This listener is what drives creation and removal of sub view
            // models.
            if (field == value) return
            field = value
            field?.registerUsageListener(usageListener)
        }

    private val usageListener = object : UsageListener {
        override fun onUsageChanged(topic: String, usageCount: Int) {
            GLog.d(TAG, 3) { "onUsageChanged: topic = $topic , usageCount = $usageCount" }
            // Both branches run through runOnUIThreadImmediate. A count above zero makes sure the
            // owner's view model is in the set; a count of zero or less tries to remove it.
            runOnUIThreadImmediate {
                if (usageCount > 0) {
                    addVmIfAbsent(topic)
                } else {
                    removeVmIfNoSubscriber(topic)
                }
            }
        }
    }

    private fun addVmIfAbsent(topic: String) {
        // Indexes the sub view model set by the owner's class and discards the returned instance,
        // so the call is made for its effect on the set; owners missing from the map are ignored.
        subViewModelClassesByName[topic.owner()]?.let { clazz ->
            getSubViewModelSet()[clazz]
        }
    }

    private fun removeVmIfNoSubscriber(topic: String) {
        // A zero count for one topic is not enough to remove anything. The bus is asked about the
        // owner name first, and the class is removed only when hasUsage reports no usage.
        if (viewModelBus?.hasUsage(topic.owner()) == true) {
            return
        }
        subViewModelClassesByName[topic.owner()]?.let { clazz ->
            getSubViewModelSet().remove(clazz)
        }
    }

    fun submitOnGLIdle(block: (GLCanvas) -> Unit): Boolean {
        // The result reports whether a scope was present, not whether the block has run; the block
        // is only handed to glScope.submit.
        glScope?.submit(block)
        return glScope != null
    }

    /**
     * Blends [overlay] onto the edited image as a sticker step. The bitmap is uploaded as a texture,
     * so this runs on the GL thread; the step is recorded from the main thread.
     */
    fun applyOverlayBitmap(overlay: Bitmap) {
        // The texture is uploaded before the coroutine starts, so the record already holds it when
        // the step is sent later on Main.
        val record = StickerRecord(GLES20Canvas.uploadTexture(overlay, true))
        launch(Dispatchers.Main) {
            // Sent to OperatingVM/RecordStep as RECORD_AND_EFFECT; if the bus is gone by the time
            // this runs, notifyOnce is skipped and the step is not recorded.
            viewModelBus?.notifyOnce<IAvEffectUsage>(
                "OperatingVM/RecordStep",
                OperatingRecordAction(record, OperatingType.RECORD_AND_EFFECT, true)
            )
        }
    }

    /**
     * Renders the session again with its current effects.
     */
    fun invalidate() = sessionProxy.invalidate()

    private val ipuFilterSupportLazy = lazy {
        // Read from config on first use and cached for the life of this view model; false when the
        // key is absent.
        ConfigAbilityWrapper.getBoolean("feature_is_support_ipu_filter", false)
    }

    private fun dataProcessSetOrCreate(): DataProcessSet {
        // The check and the creation happen under the same lock. Racing threads therefore share
        // one set, and the processes added in notifyCreateSink land in the set that preview frames
        // use.
        synchronized(this) {
            var dataProcessSet = dataProcessSet
            if (null == dataProcessSet) {
                dataProcessSet = DataProcessSet()
                this.dataProcessSet = dataProcessSet
            }
            return dataProcessSet
        }
    }

    fun collectInputArguments(activity: FragmentActivity, intent: Intent) {
        // Nothing is forwarded before onCreate or without a bus.
        collectInputArgumentsChannel?.notify(activity, intent)
    }

    fun createSession() {
        launch(Dispatchers.EditingSession) {
            // The steps below run in order inside one coroutine. The session is created with
            // callbacks that republish editor results and effect requests, then any DataSource
            // already held by InputArgumentsVM is applied, and only then are session-created
            // listeners told.
            sessionProxy.createSession(
                true,
                { editorResultStatePub?.publish(it) },
                { effectRequestPub?.publish(it) }
            )
            val source = viewModelBus?.get<DataSource>("InputArgumentsVM/DataSource")
            if (null != source) {
                sessionProxy.updateSessionSource(source)
            }
            onSessionCreated()

            // Tracing starts after onSessionCreated, so the trace and the elapsed times logged
            // below cover only the supported-effects query and the menu notification.
            GTrace.traceBegin("$TAG.createSession")
            val start = System.currentTimeMillis()
            GLog.d(TAG, 3) { "start time is ${System.currentTimeMillis()}" }
            // The flag passed in is true only after a locale change; a null list leaves
            // MenuVM/AvEffectInfoList untouched.
            sessionProxy.getSupportedVideoEffects(shouldForceLoadPluginMeta())?.let { list ->
                GLog.d(TAG, 3) { "getSupportedVideoEffects time is ${System.currentTimeMillis() - start}" }
                viewModelBus?.notifyOnce<Any>("MenuVM/AvEffectInfoList", list)
                GLog.d(TAG, 3) { "viewModelBus time is ${System.currentTimeMillis() - start}" }
            }
            GLog.d(TAG, 3) { "end time is ${System.currentTimeMillis() - start}" }
            GTrace.traceEnd()
        }
    }

    fun destroySession() {
        launch(Dispatchers.EditingSession) {
            // The preview sink is detached before the session is destroyed, both in one coroutine;
            // the previewSink field keeps its reference.
            previewSink?.let {
                sessionProxy.removeSink(IAvSink.AvSinkType.PREVIEW, it)
            }
            sessionProxy.destroySession()
        }
    }

    private fun onSessionCreated() {
        GLog.d(TAG, 3, SessionCreatedLog)
        // Both the DetectAll request and the SessionCreated value need a bus. The publish also
        // needs onCreate to have registered sessionCreatedPub.
        viewModelBus?.let { viewModelBus ->
            viewModelBus.notifyOnce<Any>("DetectingVM/DetectAll")
            sessionCreatedPub?.publish(true)
        }
    }

    private fun shouldForceLoadPluginMeta(): Boolean {
        GLog.d(TAG, 3, ShouldForceLoadLog)
        // Returns true only when the IPU filter feature is on and the stored last_language differs
        // from the current locale tag.
        if (!ipuFilterSupportLazy.value) {
            GLog.d(TAG, 3, ForceLoadPluginLogSupplier)
            return false
        } else {
            // 检测语言配置变化，需要强制刷新仓库
            val originalName = ConfigAbilityWrapper.getString("last_language")
            val currentName = LocaleUtils.getLocale(getApplication()).toLanguageTag()
            // For example, a stored en-US against a current zh-CN gives true, and a missing stored
            // value differs from any tag, so it also gives true.
            val languageStateChanged = (originalName != currentName)
            GLog.d(TAG, 3, ForceLoadPluginMetaLogMessage(languageStateChanged))
            if (languageStateChanged) {
                (getApplication<Application>().applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.updateLanguageState(currentName)
                }
            }
            GLog.d(TAG, 3, ForceLoadPluginExitLogMessage)
            return languageStateChanged
        }
    }

    @Suppress("MagicNumber")
    fun loadingIfNecessary() {
        val editType = viewModelBus?.get<String>("InputArgumentsVM/EditType")
        // Watermark camera editing never shows the loading dialog.
        if (editType == PhotoEditorType.WATERMARK_CAMERA.tag) {
            return
        }
        val thumbnail = viewModelBus?.get<Bitmap>("InputArgumentsVM/Thumbnail")

        // The dialog is shown only when no thumbnail was supplied. It appears at once and is
        // hidden when the first Pipeline/MainTexture texture arrives.
        if (thumbnail == null) {
            GLog.d(TAG, 3) { "loadingIfNecessary: show immediately." }
            notificationChannel?.notify(NotificationAction.LoadingDialogAction(isShowing = true))
            // The handler returns true, marking the texture consumed after one delivery. The hide
            // is launched on Dispatchers.UI instead of running inside the handler.
            viewModelBus?.subscribeUntilConsumed<Texture>("Pipeline/MainTexture", true) {
                launch(Dispatchers.UI) {
                    GLog.d(TAG, 3) { "loadingIfNecessary: hide but at least stay 500 ms." }
                    notificationChannel?.notify(
                        NotificationAction.LoadingDialogAction(
                            isShowing = false
                        )
                    )
                }
                true
            }
        }
    }

    fun notifyCreateSink() {
        // The sink is square, with both sides set to PREVIEW_PHOTO_MAX_LENGTH. Each frame goes to
        // the data process set under key 0, the same key the processes below are added with.
        val maxLength = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
        // 创建Sink并添加到Session
        val previewSink = DefaultPreviewSink(AvResolution(maxLength, maxLength)) { frame, _ ->
            dataProcessSetOrCreate().process(0, frame)
        }

        launch(Dispatchers.EditingSession) {
            // Both processes are added in the same coroutine, after the sink becomes the session's
            // default; frames that arrive earlier reach the set before these processes are in it.
            sessionProxy.addAsDefaultSink(previewSink.sinkType, previewSink)

            // 获取数据
            val mainTextureChannel = mainTexturePub
            dataProcessSetOrCreate().addDataProcess(
                0,
                MainTextureDataProcess(mainTextureChannel).also {
                    this@EditingVM.mainTextureProcess = it
                }
            )

            val hdrDrawableChannel = hdrDrawablePub
            dataProcessSetOrCreate().addDataProcess(
                0,
                HdrMetadataPackDataProcess(hdrDrawableChannel).also {
                    this@EditingVM.hdrMetadataProcess = it
                }
            )
        }

        this.previewSink = previewSink
    }

    fun notifyHdrProcess(frame: IAvSink.Frame) {
        // Pushes a frame straight to the HDR metadata process, outside the preview sink path.
        hdrMetadataProcess?.process(frame)
    }

    fun notifyRemoveSink() {
        // Unlike destroySession, this runs on the calling thread rather than the EditingSession
        // dispatcher.
        previewSink?.let { sessionProxy.removeSink(it.sinkType, it) }
    }

    override fun onCleared() {
        super.onCleared()
        GLog.d(TAG, 3) { "onCleared." }
        // The view model detaches from the dispatcher before releasing sub view models.
        // getSubViewModelSet creates the manager here if none existed yet.
        vmLifecycleDispatcher?.removeObserver(this)
        getSubViewModelSet().release()
        vmLifecycleDispatcher = null
    }

    override fun onBind() {
        super<IMainViewModel>.onBind()
    }

    override fun onUnbind() {
        super<IMainViewModel>.onUnbind()
    }

    override fun onCreate() {
        super<IMainViewModel>.onCreate()
        viewModelBus?.let {
            // These topic strings must match the ones unregistered in onDestroy. A null bus at
            // this point leaves every channel null for the rest of the lifecycle.
            mainTexturePub = it.register("Pipeline/MainTexture")
            hdrDrawablePub = it.register("Pipeline/HdrDrawable")
            effectRequestPub = it.register("Pipeline/EffectRequest")
            editorResultStatePub = it.register("Pipeline/EditorResultState")
            sessionCreatedPub = it.register("Pipeline/SessionCreated")
            collectInputArgumentsChannel = it.subscribeR("InputArgumentsVM/Collect")
            notificationChannel = it.subscribeR("NotificationVM/NotificationAction")
            downloadXdrComponentExecutedPub =
                it.register("OliveVM/DownloadXDRComponentExecuted", false)
        }
    }

    override fun onStart() {
        super<IMainViewModel>.onStart()
    }

    override fun onResume() {
        super<IMainViewModel>.onResume()
    }

    /**
     * 暂停预览图
     */
    fun pausePreviewTexture() {
        // Both pause and resume act on the main texture process only, and do nothing before
        // notifyCreateSink's coroutine has created it.
        mainTextureProcess?.pause()
    }

    /**
     * 恢复更新预览图
     */
    fun resumePreviewTexture() {
        mainTextureProcess?.resume()
    }

    override fun onPause() {
        super<IMainViewModel>.onPause()
    }

    override fun onStop() {
        super<IMainViewModel>.onStop()
    }

    override fun onDestroy() {
        super<IMainViewModel>.onDestroy()
        GLog.d(TAG, 3) { "onDestroy." }
        // Extra preview textures are closed and the queue emptied before the bus is dropped, so
        // none is closed twice.
        extraPreviewTextureHolder.forEach { it.close() }
        extraPreviewTextureHolder.clear()
        viewModelBus?.let {
            it.unsubscribeR("InputArgumentsVM/Collect", collectInputArgumentsChannel)
            it.unsubscribeR("NotificationVM/NotificationAction", notificationChannel)
            it.unregisterT("Pipeline/MainTexture", mainTexturePub)
            it.unregisterT("Pipeline/HdrDrawable", hdrDrawablePub)
            it.unregisterT("Pipeline/EffectRequest", effectRequestPub)
            it.unregisterT("Pipeline/EditorResultState", editorResultStatePub)
            it.unregisterT("Pipeline/SessionCreated", sessionCreatedPub)
            it.unregisterT("OliveVM/DownloadXDRComponentExecuted", downloadXdrComponentExecutedPub)
        }
        // After this, every bus-dependent call in this class does nothing; the channel fields keep
        // their old values.
        viewModelBus?.unregisterUsageListener(usageListener)
        viewModelBus = null
    }

    companion object {
        const val TAG = "EditingVM"
    }

    /**
     * Maps the name returned by topic.owner() to the sub view model class to create or remove;
     * topics whose owner is not listed never change the set.
     */
    private val subViewModelClassesByName: Map<String, Class<out EditingSubVM>> = mapOf(
        "AdjustmentVM" to AdjustmentVM::class.java,
        "BeautyVM" to BeautyVM::class.java,
        "MosaicVM" to MosaicVM::class.java,
        "ComponentVM" to ComponentVM::class.java,
        "EditingPageVM" to EditingPageVM::class.java,
        "OliveVM" to OliveVM::class.java,
        "FilterVM" to FilterVM::class.java,
        "HdrVM" to HdrVM::class.java,
        "OliveVideoEditVM" to OliveVideoEditVM::class.java,
        "InputArgumentsVM" to InputArgumentsVM::class.java,
        "MenuVM" to MenuVM::class.java,
        "NotificationVM" to NotificationVM::class.java,
        "OperatingVM" to OperatingVM::class.java,
        "DetectingVM" to DetectingVM::class.java,
        "OutputVM" to OutputVM::class.java,
        "PageManagementVM" to PageManagementVM::class.java,
        "PreviewVM" to PreviewVM::class.java,
        "TransformVM" to TransformVM::class.java,
        "TransitionVM" to TransitionVM::class.java,
        "WatermarkVM" to WatermarkVM::class.java,
        "WatermarkMasterVM" to WatermarkMasterVM::class.java,
        "AIRepairVM" to AIRepairVM::class.java,
        "ImageQualityEnhanceVM" to ImageQualityEnhanceVM::class.java,
        "TextVM" to TextVM::class.java,
        "BlurVM" to BlurVM::class.java,
        "StickerVM" to StickerVM::class.java,
        "DoodleVM" to DoodleVM::class.java,
        "BorderVM" to BorderVM::class.java,
        "AihdVM" to AihdVM::class.java,
        "BlurVM" to BlurVM::class.java,
        "EliminateVM" to EliminateVM::class.java,
        "PmStickerVM" to PmStickerVM::class.java,
        "RepairVM" to RepairVM::class.java,
        "WatermarkEditingVM" to WatermarkEditingVM::class.java,
        "WatermarkPersonalizedEditVM" to WatermarkPersonalizedEditVM::class.java,
        "AIGraffitiVM" to AIGraffitiVM::class.java,
    )

    /**
     * Items can be added from any thread, and onDestroy can walk the queue without a
     * ConcurrentModificationException; everything still held at onDestroy is closed.
     */
    val extraPreviewTextureHolder = ConcurrentLinkedQueue<EditingPipelineTexture>()
}
