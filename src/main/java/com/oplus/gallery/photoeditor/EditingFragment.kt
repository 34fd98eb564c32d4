/*
 * Hosts the photo editor, whose pages are strategies keyed by resource id and launched through a
 * SectionPageManager. A broker creates the VVM bus, which serves as this fragment's view bus and
 * is handed, with the strategy map and the VM lifecycle dispatcher, to the EditingVM on its first
 * access. In doViewCreated the fragment subscribes to three topics: published strategy ids launch
 * pages, back types drive pageManager.back, and an unsupported-asset failure from the pipeline
 * shows a toast, records an error, sets an activity result and closes everything. Key, back, focus
 * and UI-config events go to the section lifecycle dispatcher first. Subscriptions and the session
 * end in onDestroyView, while the broker follows onPause/onResume and is shut down in onDestroy.
 */
package com.oplus.gallery.photoeditor

import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.util.Size
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.oplus.aiunit.vision.BackTypeHandler
import com.oplus.aiunit.vision.EditingNotifier
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.SectionPageManager
import com.oplus.gallery.foundation.archv2.bus.BrokerConfig
import com.oplus.gallery.foundation.archv2.bus.IViewBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.VVMBus
import com.oplus.gallery.foundation.archv2.bus.VVMBusBroker
import com.oplus.gallery.foundation.archv2.lifecycle.SectionLifecycleDispatcher
import com.oplus.gallery.foundation.archv2.lifecycle.VMLifecycleDispatcher
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.editing.editor.EditorRequestResult
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkStyleUserConfigLoaderImpl
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.preview.DisplayRectWrapper
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustmentStrategy
import com.oplus.gallery.photoeditor.editingvvm.aiassistant.AiAssistantStrategy
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiStrategy
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdStrategy
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIDeBlurSpecificStrategy
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIDeBlurStrategy
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIDeReflectionSpecificStrategy
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIDeReflectionStrategy
import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautyStrategy
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurStrategy
import com.oplus.gallery.photoeditor.editingvvm.border.BorderStrategy
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleStrategy
import com.oplus.gallery.photoeditor.editingvvm.editingpage.EditingPageStrategy
import com.oplus.gallery.photoeditor.editingvvm.eliminate.AIEliminateSpecificStrategy
import com.oplus.gallery.photoeditor.editingvvm.eliminate.AIEliminateStrategy
import com.oplus.gallery.photoeditor.editingvvm.eliminate.MagicEliminateStrategy
import com.oplus.gallery.photoeditor.editingvvm.eliminate.PasserbyEliminateSpecificStrategy
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterStrategy
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceSpecificStrategy
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceStrategy
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceTransformEntryStrategy
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicStrategy
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveStrategy
import com.oplus.gallery.photoeditor.editingvvm.operating.BackType
import com.oplus.gallery.photoeditor.editingvvm.output.IntentResult
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerStrategy
import com.oplus.gallery.photoeditor.editingvvm.repair.RepairStrategy
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerStrategy
import com.oplus.gallery.photoeditor.editingvvm.text.TextStrategy
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformStrategy
import com.oplus.gallery.photoeditor.editingvvm.watermark.PrivacyWatermarkStrategy
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkStrategy
import com.oplus.gallery.photoeditor.editingvvm.watermarkCamera.WatermarkCameraStrategy
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.PrivacyWatermarkMasterStrategy
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterStrategy
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditStrategy
import com.oplus.gallery.photoeditor.track.EditErrorCode
import com.oplus.gallery.photoeditor.track.EditExceptionType
import com.oplus.gallery.photoeditor.track.EditorErrorTrackHelper
import com.oplus.gallery.router_lib.annotations.RouterNormal

/**
 * Registers the fragment with the router under this path.
 */
@RouterNormal(path = "router://photoedit/editing_fragment")
class EditingFragment : TemplateFragment(), ISectionBus<EditingFragment, EditingVM> {

    companion object {
        /**
         * Log tag for the lifecycle debug messages below.
         */
        const val TAG = "EditingFragment"
    }

    /**
     * Satisfies ISectionBus by returning the fragment itself.
     */
    override val hostInstance: EditingFragment = this

    /**
     * ViewModelProvider scopes the VM to this fragment's ViewModelStore, so a retained instance
     * can come back after a configuration change; the also block then re-injects the current
     * fragment's strategies, bus and dispatcher. The first access happens in doViewCreated, after
     * every property initialiser has run.
     */
    override val mainVM: EditingVM by lazy {
        ViewModelProvider(this@EditingFragment)[EditingVM::class.java].also { editingVM ->
            editingVM.pageStrategies = pageStrategies
            editingVM.viewModelBus = viewModelBus
            editingVM.vmLifecycleDispatcher = vmLifecycleDispatcher
        }
    }
    /**
     * Built from the same map as the VM, so both resolve page ids against the same strategy
     * instances.
     */
    private val pageManager by lazy {
        SectionPageManager(this, pageStrategies)
    }
    /**
     * Channel returned by subscribeDuplexT; it is kept so onDestroyView can pass it back to
     * unsubscribeDuplexT, and it stays null until doViewCreated subscribes.
     */
    internal var strategyIdChannel: NotifierChannel<Unit>? = null
    /**
     * Each id published on PageManagementVM/StrategyID launches the page registered under that id,
     * e.g. R.id.strategy_filter opens the FilterStrategy page.
     */
    private val strategyIdCallback: (Int) -> Unit = { strategyId ->
        pageManager.launch(pageId = strategyId)
    }

    /**
     * Runs EditingNotifier before the page manager pops, then passes the received BackType and
     * whether the page stack is now empty to a BackTypeHandler.
     */
    private val backTypeCallback: (BackType) -> Unit = {
        pageManager.back(before = EditingNotifier(this), after = { stackIsEmpty -> BackTypeHandler(it, this)(stackIsEmpty) })
    }

    /**
     * Only RESULT_FAILURE_BY_NOT_SUPPORT_ASSET is handled; every other result state is ignored by
     * this callback.
     */
    private val editorResultCallback: (EditorResultState) -> Unit = { resultState ->
        if (resultState.requestResult == EditorRequestResult.RESULT_FAILURE_BY_NOT_SUPPORT_ASSET) {
            // Shows the common loading-failure toast through the notification VM's topic.
            mainVM.viewModelBus?.notifyOnce<Any>(
                "NotificationVM/NotificationAction",
                NotificationAction.ToastAction(
                    textResId = com.oplus.gallery.basebiz.R.string.common_loading_failure
                )
            )
            // Falls back to -1 when no strategy id has been published yet.
            val currentStrategyId = viewModelBus.get<Int>("PageManagementVM/StrategyID") ?: -1
            val inputArgument = viewModelBus.get<DataSource>("InputArgumentsVM/DataSource")
            val imageUri = inputArgument?.imageUri
            // The exception is tracked only when the input has an image URI that resolves to a
            // LocalMediaItem; other media objects go unreported.
            if (imageUri != null) {
                val mediaObject = DataManager.getMediaObject(imageUri)
                if (mediaObject is LocalMediaItem) {
                    EditorErrorTrackHelper.trackEditException(
                        EditExceptionType.PHOTO_EXCEPTION.ordinal,
                        EditErrorCode.DECODING_EXCEPTION.ordinal,
                        resultState.requestResult.resultMsg,
                        currentStrategyId,
                        mediaObject
                    )
                }
            }

            // Asks the output VM for the activity result, passing the current window size; when it
            // returns null, no result is set.
            val intentResult = mainVM.viewModelBus?.notifyOnce<IntentResult?>(
                "OutputVM/CollectIntentResult",
                Size(
                    currentAppUiConfig.windowWidth.current,
                    currentAppUiConfig.windowHeight.current
                )
            )
            if (intentResult != null) {
                activity?.setResult(intentResult.resultCode, intentResult.resultData)
            }
            // Pages are closed before the activity finishes, the same order finish() uses.
            pageManager.finish()
            activity?.finish()
        }
    }

    /**
     * Id-to-strategy map shared by mainVM and pageManager; each strategy is created once per
     * fragment instance, and each id appears once, so no mapOf entry overrides another.
     */
    private val pageStrategies: Map<Int, IEditingStrategy> =
        mapOf<Int, IEditingStrategy>(
            R.id.strategy_ai_assistant to AiAssistantStrategy(),

            R.id.strategy_editing_page to EditingPageStrategy(),

            R.id.strategy_beauty to BeautyStrategy(),
            R.id.strategy_aihd to AihdStrategy(),
            R.id.strategy_mosaic to MosaicStrategy(),
            R.id.strategy_adjustment to AdjustmentStrategy(),
            R.id.strategy_olive to OliveStrategy(),
            R.id.strategy_filter to FilterStrategy(),
            R.id.strategy_watermark to WatermarkStrategy(),
            R.id.strategy_watermark_master to WatermarkMasterStrategy(),
            R.id.strategy_watermark_camera to WatermarkCameraStrategy(),

            R.id.strategy_transform to TransformStrategy(),
            R.id.strategy_image_quality_enhance to ImageQualityEnhanceStrategy(),
            R.id.strategy_specific_image_quality_enhance to ImageQualityEnhanceSpecificStrategy(),
            R.id.strategy_image_quality_enhance_transform_entry to ImageQualityEnhanceTransformEntryStrategy(),
            R.id.strategy_ai_deblur to AIDeBlurStrategy(),
            R.id.strategy_specific_ai_deblur to AIDeBlurSpecificStrategy(),
            R.id.strategy_ai_dereflection to AIDeReflectionStrategy(),
            R.id.strategy_specific_ai_dereflection to AIDeReflectionSpecificStrategy(),
            R.id.strategy_text to TextStrategy(),
            R.id.strategy_blur to BlurStrategy(),
            R.id.strategy_sticker to StickerStrategy(),

            R.id.strategy_doodle to DoodleStrategy(),
            R.id.strategy_border to BorderStrategy(),

            R.id.strategy_ai_eliminate to AIEliminateStrategy(),
            R.id.strategy_specific_passerby_eliminate to PasserbyEliminateSpecificStrategy(),
            R.id.strategy_specific_ai_eliminate to AIEliminateSpecificStrategy(),
            R.id.strategy_eliminate_pen to MagicEliminateStrategy(),
            R.id.strategy_pm_sticker to PmStickerStrategy(),
            R.id.strategy_privacy_watermark to PrivacyWatermarkStrategy(),
            R.id.strategy_repair to RepairStrategy(),
            R.id.strategy_privacy_watermark_master to PrivacyWatermarkMasterStrategy(),
            R.id.strategy_watermark_personalized_edit to WatermarkPersonalizedEditStrategy(),
            R.id.strategy_ai_graffiti to AIGraffitiStrategy()
        )

    /**
     * The broker owns the bus; it is paused and resumed with the fragment and shut down in
     * onDestroy.
     */
    private val broker: VVMBusBroker = VVMBusBroker(this).apply { config(BrokerConfig(false)) }
    /**
     * The one bus used for VM topics; it is also injected into mainVM.
     */
    private val viewModelBus: VVMBus = broker.createBus()
    /**
     * Exposing the same instance as the view bus lets view-side reads such as pictureArea see what
     * the VMs publish.
     */
    override val viewBus: IViewBus = viewModelBus

    /**
     * The picture's area on screen: the preview's current display rect (null before the preview
     * has published one).
     */
    val pictureArea: RectF?
        get() = viewBus.get<DisplayRectWrapper>("PreviewVM/DisplayRectWrapper")?.displayRect

    /**
     * Both dispatchers are created on first use and observe the fragment lifecycle only between
     * doViewCreated and onDestroyView.
     */
    private val vmLifecycleDispatcher: VMLifecycleDispatcher by lazy { VMLifecycleDispatcher() }
    override val sectionLifecycleDispatcher: SectionLifecycleDispatcher by lazy { SectionLifecycleDispatcher() }

    /**
     * Looked up once and cached; the first read must come after the view exists, because
     * requireView throws otherwise.
     */
    private val galleryRootView: View by lazy {
        requireView().findViewById<View>(R.id.gallery_root)
    }

    /**
     * Closes the editor: its pages, then the hosting activity (as a failed load does).
     */
    internal fun finish() {
        pageManager.finish()
        activity?.finish()
    }

    /**
     * Starts the page described by the launch intent collected from the output VM.
     */
    fun startPhotoPage() {
        // Does nothing when the fragment is detached or the output VM supplies no launch intent.
        val hostActivity = activity ?: return
        val launchIntent = mainVM.viewModelBus?.notifyOnce<Intent?>("OutputVM/CollectIntentForLaunch") ?: return
        hostActivity.startActivity(launchIntent)
        // Replaces the default activity transition with the slide-in/slide-out pair right after
        // launching.
        hostActivity.overridePendingTransition(
            com.support.appcompat.R.anim.coui_open_slide_enter,
            R.anim.picture3d_open_slide_exit
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.picture_fragment_photo_editor
    }

    override val rootView: View
        get() = galleryRootView

    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        // Wraps the editing style so content padding is recomputed on every insets update.
        return object : EditingFragmentSystemBarStyle(this@EditingFragment) {
            override fun onUpdate(insetsCompat: WindowInsetsCompat, isAnimating: Boolean) {
                super.onUpdate(insetsCompat, isAnimating)
                // In multi-window the content is inset left and right by the navigation bar
                // insets, with top and bottom left at 0; otherwise all padding is cleared.
                if (currentAppUiConfig.isInMultiWindow.current) {
                    val systemBarInsets = insetsCompat.naviBarInsets()
                    setContentPadding(systemBarInsets.left, 0, systemBarInsets.right, 0)
                } else {
                    setContentPadding(0, 0, 0, 0)
                }
            }
        }
    }

    override fun doViewCreated(rootView: View, savedInstanceState: Bundle?) {
        // The activity theme is switched before the base class's view setup runs.
        requireActivity().setTheme(com.valberen.vfxsdk.doodleengine.R.style.DeToolkitTheme_Night)
        super.doViewCreated(rootView, savedInstanceState)
        // Registered here and removed in onDestroyView, so a recreated view does not add them
        // twice.
        lifecycle.addObserver(sectionLifecycleDispatcher)
        lifecycle.addObserver(vmLifecycleDispatcher)
        // The callbacks are stored fields, so onDestroyView can unsubscribe the same instances.
        mainVM.viewModelBus?.let { viewModelBusNonNull ->
            strategyIdChannel = viewModelBusNonNull.subscribeDuplexT("PageManagementVM/StrategyID", strategyIdCallback)
            viewModelBusNonNull.subscribeT("OperatingVM/BackType", backTypeCallback)
            viewModelBusNonNull.subscribeT("Pipeline/EditorResultState", editorResultCallback)
        }
        // Uses IntentUtils.EMPTY_INTENT when there is no activity or intent.
        val intent = activity?.intent ?: IntentUtils.EMPTY_INTENT
        // Input arguments are collected before loadingIfNecessary, which runs right after.
        mainVM.collectInputArguments(
            activity = requireActivity(),
            intent = intent
        )
        mainVM.loadingIfNecessary()
        // Loads the user's watermark style configuration each time the view is created.
        WatermarkStyleUserConfigLoaderImpl.getInstance().loadUserConfig()
    }

    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(appUiConfig)
        // Sections receive the new UI config after the base class has handled it.
        sectionLifecycleDispatcher.notifyAppUiStateChanged(appUiConfig)
    }

    override fun onBackPressed(): Boolean {
        // When a section reports it handled the press, false is returned and the base class is
        // skipped; otherwise the base class decides.
        return if (sectionLifecycleDispatcher.notifyBackPressed(false)) {
            false
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GLog.d(TAG, 3) {
            "onDestroy."
        }

        // Shuts down the broker and clears both dispatchers' observers only after the view
        // teardown in onDestroyView.
        broker.shutdown()
        sectionLifecycleDispatcher.removeAllObserver()
        vmLifecycleDispatcher.removeAllObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        GLog.d(TAG, 3) {
            "onDestroyView."
        }
        // The editing session is destroyed before the callbacks are detached.
        mainVM.destroySession()
        // Removes the same callback instances (and the stored duplex channel) that doViewCreated
        // subscribed.
        mainVM.viewModelBus?.let { viewModelBusNonNull ->
            viewModelBusNonNull.unsubscribeDuplexT(
                "PageManagementVM/StrategyID",
                strategyIdChannel,
                strategyIdCallback
            )
            viewModelBusNonNull.unsubscribe("OperatingVM/BackType", backTypeCallback)
            viewModelBusNonNull.unsubscribe("Pipeline/EditorResultState", editorResultCallback)
        }
        // Mirrors the addObserver calls in doViewCreated.
        lifecycle.removeObserver(sectionLifecycleDispatcher)
        lifecycle.removeObserver(vmLifecycleDispatcher)
    }

    override fun onKeyDown(keyCode: Int): Boolean {
        // Sections see key-down first; true means a section consumed it, and only then is the base
        // class skipped.
        return if (sectionLifecycleDispatcher.notifyKeyDown(keyCode)) {
            true
        } else {
            super.onKeyDown(keyCode)
        }
    }

    override fun onKeyLongPress(keyCode: Int): Boolean {
        // Same section-first rule for long presses.
        return if (sectionLifecycleDispatcher.notifyKeyLongPress(keyCode)) {
            true
        } else {
            super.onKeyLongPress(keyCode)
        }
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int): Boolean {
        // Same section-first rule for repeated key events, passing the repeat count along.
        return if (sectionLifecycleDispatcher.notifyKeyMultiple(keyCode, repeatCount)) {
            true
        } else {
            super.onKeyMultiple(keyCode, repeatCount)
        }
    }

    override fun onKeyUp(keyCode: Int): Boolean {
        // Same section-first rule for key-up.
        return if (sectionLifecycleDispatcher.notifyKeyUp(keyCode)) {
            true
        } else {
            super.onKeyUp(keyCode)
        }
    }

    override fun onPause() {
        super.onPause()
        // Broker delivery is paused while the fragment is not resumed and restarted in onResume.
        broker.pause()
    }

    override fun onResume() {
        super.onResume()
        broker.resume()
    }

    override fun onSystemBarChanged(insets: WindowInsetsCompat) {
        super.onSystemBarChanged(insets)
        // Re-dispatches the current UI config so sections can react to the new system-bar insets.
        onAppUiStateChanged(currentAppUiConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Forwards focus changes to the sections after the base class has handled them.
        sectionLifecycleDispatcher.notifyWindowFocusChanged(hasFocus)
    }
}
