/*
 * Drives the local HDR brightening of the photo being edited. It keeps the current
 * HdrImageDrawable, opens a brighten session on the root view's EDR surface control, and on each
 * preview render pushes the gray mask, metadata and layout parameters into that session. View-bus
 * observers for new drawables, strategy changes, compare toggles and video preview each end in
 * either a HdrDisableReason update or a drawable update, followed by requestRender, so a change
 * only reaches the session when onRender next runs. onStart creates the session if needed; onStop
 * and home/recent keys release it and set reattachPending; regaining window focus creates it
 * again.
 */
package com.oplus.gallery.photoeditor.editingvvm.hdr

import android.graphics.Bitmap
import android.util.Log
import android.view.SurfaceControl
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.BrightnessHdrSdrDispatcher
import com.oplus.aiunit.vision.BrightnessScaleDispatcher
import com.oplus.aiunit.vision.FindPictureGlRootView
import com.oplus.aiunit.vision.HdrSectionEnabler
import com.oplus.aiunit.vision.ListenerDispatcher
import com.oplus.aiunit.vision.EditorUiActionRunnable
import com.oplus.gallery.addon.IBrightnessHdrSdrListener
import com.oplus.gallery.addon.IBrightnessScaleListener
import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.uikit.broadcast.bus.HomeRecentListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenBurnInPreventer
import com.oplus.gallery.foundation.util.ext.takeUnlessOtherNotNull
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.dataprocess.EditingPipelineHdrImageDrawable
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.operating.CompareTarget
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderListenerRegisterEvent
import com.oplus.gallery.photoeditor.gl.widget.GLRootView
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.isHdrContentValid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Also listens for window focus changes, to recreate a released session, and for user touches;
 * both listeners are added in onCreate and removed in onDestroy.
 */
class HdrSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus), ViewTreeObserver.OnWindowFocusChangeListener,
    BaseActivity.OnUserInteractionListener {

    companion object {

        const val TAG = "HdrSection"

        val SPEC = SectionSpec(HdrSection::class.java)
    }

    /**
     * Read once, on first use. When false, createBrightenSessionIfNeeded returns at once, so no
     * session is opened and every session call below is skipped through its null check.
     */
    private val localHdrSwitch by lazy {
        // 本地HDR开关
        ConfigAbilityWrapper.getBoolean("local_hdr_switch", false, false)
    }

    /**
     * Null when the host has no context or its application is not a GalleryApplication; session
     * creation and brightness listener registration are then skipped through the safe calls.
     */
    private val hardwareAbility by lazy {
        (sectionBus.hostInstance.context?.applicationContext as? GalleryApplication)
            ?.getAppAbility(IHardwareAbility::class.java)
    }

    /**
     * Found through takeUnlessOtherNotNull(FindPictureGlRootView). It is cast to GLRootView for
     * surface callbacks and supplies the EDR surface control and the visible rect and window
     * location.
     */
    private var rootView: View? = null

    /**
     * HdrImageDrawable 包含了图片的本地HDR原图数据
     */
    private var hdrDrawable: HdrImageDrawable? = null
    /**
     * Every use goes through a safe call, so while it is null each session step is skipped with a
     * warning log and nothing is sent.
     */
    internal var brightenSession: IBrightenSession? = null
    /**
     * Cached by createBrightenSession and reused on later calls until release sets it back to
     * null.
     */
    private var surfaceControl: SurfaceControl? = null
    /**
     * Set by updateHdrDrawable. onRender consumes it by resending mask and metadata, then clears
     * it.
     */
    private var needsMetadataUpdate = false
    /**
     * Driven by "HdrVM/Render". While true, onRender returns before reading
     * pendingInvalidateConfig, so the pending config waits for a later render.
     */
    private var isRendering = false

    /**
     * Set before creation starts, so a second request cannot start another creation. It is reset
     * when the surface control is null or invalid, and in release.
     */
    internal var isInit = false // 是否完成创建Session的流程
    /**
     * Cleared in onDestroy. When true, createBrightenSessionIfNeeded creates the session directly
     * instead of checking the GL surface state.
     */
    internal var isAlive = false
    /**
     * Built once, when a GestureAnimator is on the bus. release does not clear it, so a recreated
     * session reuses it.
     */
    private var edrParamsGetter: EdrParamsGetter? = null
    /**
     * Taken from the DataSource in onCreate and written into every EdrParameters.
     * updateHdrDrawable resets it to 0 when it adopts a new drawable with rotationEnableFlag true.
     */
    private var rotation = 0

    /**
     * 是否关闭了本地HDR效果
     */
    private var shouldDisableHdr = false
    /**
     * Set of active reasons, changed with + and -. updateDisableReason derives shouldDisableHdr
     * from it.
     */
    internal var disableReason: HdrDisableReason = HdrDisableReason.ReasonNone
    /**
     * Last parameters sent to the session. disableHdrEffect marks them invisible, release sets
     * them to null, and each enabled render replaces them with a new instance.
     */
    internal var edrParameters: EdrParameters? = EdrParameters()

    /**
     * One-shot options for the next render. onRender reads animated (default true) and forceUpdate
     * (default false), then clears the config.
     */
    internal var pendingInvalidateConfig: InvalidateConfig? = null

    /**
     * Set by updateDisableReason and updateHdrDrawable. The next render sends one enable or
     * disable flag and clears it, so the flag is not resent on every frame.
     */
    private var edrFlagPending = true // 是否需要设置开/关本地HDR flag

    internal var brightnessToggleStateEnabled = true
    /**
     * Gates the brightness listener registration in onCreate and the unregistration in onDestroy.
     */
    internal val isSupportEdrListener by lazy { ConfigAbilityWrapper.getBoolean("feature_is_support_edr_listener") }
    /**
     * On a home or recent key, releases the session and sets reattachPending. onWindowFocusChanged
     * recreates the session when focus returns. The check stops repeated key events from releasing
     * twice.
     */
    private val homeRecentListener = HomeRecentListener(arrayOf("homekey", "recentapps")) { reason ->
        GLog.d(TAG) {
            "Renderer, rendererReceiver Receive key event reason $reason, DISABLE_DOLBY_EDR, shouldReattach: $reattachPending"
        }
        if (!reattachPending) {
            reattachPending = true
            release()
        }
    }

    internal val brightnessScaleListener: IBrightnessScaleListener = BrightnessScaleDispatcher(this, 1)
    internal val brightnessHdrSdrListener: IBrightnessHdrSdrListener = BrightnessHdrSdrDispatcher(this, 1)

    /**
     * Set when the session is released by onStop or by a home/recent key. Cleared on window focus
     * regain, which then recreates the session.
     */
    private var reattachPending = false

    /**
     * Registered with the preview in onCreate through "PreviewVM/RenderListenerRegister". Only
     * onRender does work.
     */
    private val previewRenderListener = object : PhotoEditorView.OnRenderListener {

        override fun onPreRender(updateFlag: Boolean) {}

        override fun onRenderEnd(updateFlag: Boolean, made: Boolean, glErrorNo: Int) {}

        override fun onRender(matrix: Matrix?, updateFlag: Boolean) {
            if (isRendering) {
                return
            }
            val animated = pendingInvalidateConfig?.animated ?: true
            val forceUpdate = pendingInvalidateConfig?.forceUpdate ?: false
            pendingInvalidateConfig = null
            // Disabled path: a missing drawable counts the same as a disable reason.
            // disableHdrEffect acts only while edrFlagPending is set, so repeated frames send
            // nothing more.
            if (shouldDisableHdr || hdrDrawable == null) { // On render disable HDR info
                disableHdrEffect(animated)
            } else { // On render use HDR info
                brightenSession?.also { session ->
                    if (edrFlagPending) {
                        edrFlagPending = false
                        val enableHdrEffectState = session.setEdrFlag(
                            if (animated) {
                                EdrFlags.ENABLE_HDR_IMAGE_ANIMATED
                            } else {
                                EdrFlags.ENABLE_HDR_IMAGE
                            }
                        )
                        GLog.d(TAG) { "mInner Render enableHdrEffect animated $animated result $enableHdrEffectState" }
                    }
                } ?: GLog.w(TAG) { "[enableHdrEffect] brightenSession is null." }

                // One transaction collects all updates. Mask and metadata are added with
                // EdrApplyMode.NONE, and the final setEdrParameters call passes the same
                // transaction with EdrApplyMode.IMMEDIATELY.
                val transaction = SurfaceControl.Transaction()

                // Mask and metadata are resent only after a drawable update or a forced
                // invalidation. The geometry below is sent on every enabled render.
                if (forceUpdate || needsMetadataUpdate) {
                    brightenSession?.also { session ->
                        hdrDrawable?.also { drawable ->
                            drawable.grayImage?.also { img ->
                                if (img.isRecycled) {
                                    GLog.w(TAG) { "[updateMask] grayImage is recycled." }
                                } else if (ApiLevelUtil.isAtLeastAndroidS()) {
                                    // asShared gives an immutable bitmap backed by shared memory,
                                    // which is what is handed to the session.
                                    val asShared = img.asShared()
                                    val setMask =
                                        session.setMaskImage(
                                            transaction,
                                            asShared,
                                            EdrApplyMode.NONE
                                        )

                                    GLog.d(TAG) { "[updateMask] mask: $img bitmap: $asShared setMask: $setMask" }
                                }
                            } ?: GLog.w(TAG) { "[updateMask] grayImage is null." }
                        } ?: GLog.w(TAG) { "[updateMask] grayImage is null." }
                    } ?: GLog.w(TAG) { "[updateMask] brightenSession is null." }

                    brightenSession?.also { session ->
                        hdrDrawable?.also { drawable ->
                            drawable.metadata?.also { metadata ->
                                val result = session.setMetaData(
                                    transaction,
                                    metadata,
                                    EdrApplyMode.NONE
                                )
                                GLog.d(TAG) { "[updateHdrMetadata] setMetaData, result:$result." }
                            } ?: GLog.w(TAG) { "[updateHdrMetadata] metadata is null." }

                        } ?: GLog.w(TAG) { "[updateHdrMetadata] metadata is null." }
                    } ?: GLog.w(TAG) { "[updateHdrMetadata] brightenSession is null." }
                    // Cleared even when a step was skipped for a null value. A missing mask or
                    // metadata is only tried again after the next drawable update or a
                    // forceUpdate.
                    needsMetadataUpdate = false
                }

                brightenSession?.also { session ->
                    edrParamsGetter?.also { paramsGetter ->
                        val newParam = EdrParameters().apply {
                            rotation = this@HdrSection.rotation
                            contentSize = paramsGetter.getContentSize()
                            paramsGetter.getLocation(containerLocation)
                            paramsGetter.getVisibleRect(containerVisibleRect)
                            paramsGetter.getTransformMatrix(containerMatrix)
                        }
                        edrParameters = newParam
                        val result = session.setEdrParameters(newParam, transaction, EdrApplyMode.IMMEDIATELY)
                        GLog.d(TAG) { "[updateEdrParams] params: $edrParameters setEdrParams, result: $result" }
                    } ?: GLog.w(TAG) { "[updateEdrParams] edrParamsGetter is null." }
                } ?: GLog.w(TAG) { "[updateEdrParams] brightenSession is null." }
            }
        }
    }

    /**
     * onBurnInWarn adds the burn-in reason. onHighlightScreen removes it and returns true only
     * when no other reason still disables HDR.
     */
    internal val screenBurnInPreventer = object : ScreenBurnInPreventer(300000L) {
        override fun onBurnInWarn() {
            updateDisableReason(disableReason + HdrDisableReason.ReasonPreventBurnScreen)
        }

        override fun onHighlightScreen(): Boolean {
            updateDisableReason(disableReason - HdrDisableReason.ReasonPreventBurnScreen)
            return !shouldDisableHdr
        }
    }

    /**
     * Drawables from the input arguments are adopted with rotationEnableFlag false, so rotation is
     * kept.
     */
    private val inputHdrDrawableObserver = { hdr: HdrImageDrawable ->
        updateHdrDrawable(hdr, false)
    }

    /**
     * Pipeline drawables are ignored while isPipelineHdrEnabled is false. The PreEffect compare
     * sets it to false; RecoverEffect or "HdrVM/RenderPipelineFrame" turn it back on.
     */
    private val pipelineHdrDrawableObserver = { hdr: HdrImageDrawable ->
        if (isPipelineHdrEnabled) {
            updateHdrDrawable(hdr)
        } else {
            GLog.d(TAG, Log.DEBUG) { "pipelineHdrObserver isRenderPipelineHdrDrawable false, ignore" }
        }
    }

    private val hdrDrawableUpdateObserver = { hdr: HdrImageDrawable ->
        updateHdrDrawable(hdr)
    }

    private val renderPipelineFrameObserver = { updateFlag: Boolean ->
        isPipelineHdrEnabled = updateFlag
    }

    private val renderObserver = { updateFlag: Boolean ->
        isRendering = updateFlag
    }

    /**
     * 当前用户是否预览视频
     */
    private val olivePreviewObserver = { isPreview: Boolean ->
        if (isPreview) {
            // While a video preview shows, a disable reason is held. A render is requested even
            // when the disabled state did not change.
            updateDisableReason(disableReason + HdrDisableReason.ReasonRenderingVideo)
        } else {
            updateDisableReason(disableReason - HdrDisableReason.ReasonRenderingVideo)
        }
        requestRender()
    }

    /**
     * createBrightenSessionIfNeeded returns early while no GestureAnimator is on the bus, so its
     * arrival retries creation.
     */
    private val gestureAnimatorObserver = { _: GestureAnimator ->
        createBrightenSessionIfNeeded()
    }

    // 显示模式切换
    private val strategyIdObserver = { strategyId: Int ->
        GLog.d(TAG, Log.DEBUG) {
            "strategyIdObserver. $strategyId"
        }
        when (strategyId) {
            // These strategies always clear the algo reason, -1 changes nothing, and any other id
            // asks "HdrVM/CheckAlgoSupport". A null or false answer counts as unsupported and adds
            // ReasonAlgoNotSupport.
            R.id.strategy_ai_assistant, R.id.strategy_privacy_watermark, R.id.strategy_privacy_watermark_master,
            R.id.strategy_editing_page -> {
                GLog.d(TAG, Log.DEBUG) {
                    "strategyIdObserver. enable hdr $strategyId"
                }
                updateDisableReason(disableReason - HdrDisableReason.ReasonAlgoNotSupport)
            }
            -1 -> {}
            else -> {
                val isStrategySupport =
                    vBus.notifyOnce<Boolean?>("HdrVM/CheckAlgoSupport", strategyId)
                if (isStrategySupport == true) {
                    updateDisableReason(disableReason - HdrDisableReason.ReasonAlgoNotSupport)
                } else {
                    updateDisableReason(disableReason + HdrDisableReason.ReasonAlgoNotSupport)
                }
                GLog.d(TAG, Log.DEBUG) {
                    "strategyIdObserver. check hdr from algo $strategyId, isEnable: $shouldDisableHdr"
                }
            }
        }
    }

    /**
     * PreEffect shows the original image. It stops pipeline drawables and, on page level 0, uses
     * the origin HDR drawable only when an origin thumbnail exists; otherwise it falls back to the
     * input HDR drawable. RecoverEffect re-enables the pipeline and reapplies its drawable. Both
     * pass rotationEnableFlag true.
     */
    private val compareTargetObserver = { compareFlag: CompareTarget ->
        when (compareFlag) {
            CompareTarget.PreEffect -> {
                isPipelineHdrEnabled = false
                if (currentStrategy?.pageLevel == 0) {
                    val compareBitmap = vBus.get<Bitmap?>("InputArgumentsVM/OriginThumbnail")
                    val hdrOrigin = if (compareBitmap != null) {
                        // if origin bitmap is not null, we should get HDR origin again.
                        vBus.get<HdrImageDrawable?>("InputArgumentsVM/OriginHdrDrawable")
                    } else {
                        null
                    }
                    if (hdrOrigin != null) {
                        updateHdrDrawable(hdrOrigin, true)
                    } else {
                        vBus.get<HdrImageDrawable?>("InputArgumentsVM/HdrDrawable")
                            ?.let {
                                updateHdrDrawable(it, true)
                            }
                    }
                }
            }

            CompareTarget.RecoverEffect -> {
                isPipelineHdrEnabled = true
                if (currentStrategy?.pageLevel == 0) {
                    vBus.get<HdrImageDrawable?>("Pipeline/HdrDrawable")?.let {
                        updateHdrDrawable(it, true)
                    }
                }
            }

            else -> {
                /* nothing to do */
            }
        }
    }

    /**
     * Read by pipelineHdrDrawableObserver. Written by the compare observer and by
     * "HdrVM/RenderPipelineFrame".
     */
    private var isPipelineHdrEnabled = true

    /**
     * Runs HdrSectionEnabler once, when the GL surface is first created. Then it subscribes the
     * observers, registers the brightness, focus, key and touch listeners, reads the initial
     * rotation and registers the render listener with the preview.
     */
    override fun onCreate() {
        super.onCreate()
        rootView = sectionBus.rootView.takeUnlessOtherNotNull(FindPictureGlRootView)
        (rootView as? GLRootView)?.also { glRootView ->
            val enableHdr = HdrSectionEnabler(this)
            // The callback removes itself after the first call, so the enabler runs only once per
            // section.
            glRootView.addSurfaceCreatedCallback(object : GLRootView.ISurfaceCreatedCallback {
                override fun onSurfaceCreated(canvas: GLCanvas?) {
                    lifecycleScope.launch { enableHdr() }
                    glRootView.removeSurfaceCreatedCallback(this)
                }
            })
        }

        val viewBus = sectionBus.viewBus
        viewBus.subscribeT("InputArgumentsVM/HdrDrawable", inputHdrDrawableObserver)
        viewBus.subscribeT("Pipeline/HdrDrawable", pipelineHdrDrawableObserver)
        viewBus.subscribeT("PreviewVM/GestureAnimator", gestureAnimatorObserver)
        viewBus.subscribeT("PageManagementVM/StrategyID", strategyIdObserver)
        viewBus.subscribeT("OperatingVM/CompareTarget", compareTargetObserver)
        viewBus.subscribeT<Boolean>("HdrVM/RenderPipelineFrame", renderPipelineFrameObserver)
        viewBus.subscribeT<HdrImageDrawable>("HdrVM/UpdateHdrImageDrawable", hdrDrawableUpdateObserver)
        viewBus.subscribeT("HdrVM/Render", renderObserver)
        viewBus.subscribeT("PreviewVM/ShowOliveVideoPreview", olivePreviewObserver)
        GLog.d(TAG, "registerObserver")
        // Runs on AppScope with the SINGLE_UN_BUSY dispatcher. isSupportEdrListener is first read
        // there, not on the calling thread.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (isSupportEdrListener) {
                hardwareAbility?.screen?.apply {
                    registerBrightnessScaleListener(brightnessScaleListener)
                    registerBrightnessHdrSdrListener(brightnessHdrSdrListener)
                }
            }
        }
        rootView?.viewTreeObserver?.addOnWindowFocusChangeListener(this)
        homeRecentListener.register(activity)
        val fragment = sectionBus.hostInstance as EditingFragment
        val activity = fragment.activity as? BaseActivity
        activity?.addUserInteractionListener(this)

        // 初始化角度
        vBus.get<DataSource>("InputArgumentsVM/DataSource")?.let {
            // Starting rotation for EdrParameters. It stays at its default of 0 when no DataSource
            // is on the bus.
            rotation = it.rotation
        }

        // Registered last, after the observers and listeners above are in place.
        vBus.notifyOnce<Any>("PreviewVM/RenderListenerRegister",
                PreviewRenderListenerRegisterEvent.RegisterEvent(previewRenderListener))
    }

    /**
     * Undoes onCreate's registrations, with the same keys and the same listener instances.
     */
    override fun onDestroy() {
        super.onDestroy()
        isAlive = false

        vBus.unsubscribe("InputArgumentsVM/HdrDrawable", inputHdrDrawableObserver)
        vBus.unsubscribe("Pipeline/HdrDrawable", pipelineHdrDrawableObserver)
        vBus.unsubscribe("PreviewVM/GestureAnimator", gestureAnimatorObserver)
        vBus.unsubscribe("PageManagementVM/StrategyID", strategyIdObserver)
        vBus.unsubscribe("OperatingVM/CompareTarget", compareTargetObserver)
        vBus.unsubscribe("HdrVM/RenderPipelineFrame", renderPipelineFrameObserver)
        vBus.unsubscribe("HdrVM/UpdateHdrImageDrawable", hdrDrawableUpdateObserver)
        vBus.unsubscribe("HdrVM/Render", renderObserver)
        vBus.unsubscribe("PreviewVM/ShowOliveVideoPreview", olivePreviewObserver)
        GLog.d(TAG, "unregisterObserver")
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (isSupportEdrListener) {
                hardwareAbility?.screen?.apply {
                    unregisterBrightnessScaleListener(brightnessScaleListener)
                    unregisterBrightnessHdrSdrListener(brightnessHdrSdrListener)
                }
            }
        }
        // ViewTreeObserver throws IllegalStateException when used after it is no longer alive,
        // hence the isAlive check.
        rootView?.also { glRootView ->
            glRootView.viewTreeObserver?.takeIf { it.isAlive }?.removeOnWindowFocusChangeListener(this)
        }
        homeRecentListener.unregister(activity)
        activity.removeUserInteractionListener(this)

        vBus.notifyOnce<Any>("PreviewVM/RenderListenerRegister",
                PreviewRenderListenerRegisterEvent.UnregisterEvent(previewRenderListener))
    }

    /**
     * Clears the burn-in reason, restarts the burn-in timer from a highlighted screen, then
     * creates the session if none exists.
     */
    override fun onStart() {
        super.onStart()
        updateDisableReason(disableReason - HdrDisableReason.ReasonPreventBurnScreen)
        screenBurnInPreventer.apply {
            switchOn()
            highlightScreen()
        }
        createBrightenSessionIfNeeded()
    }

    /**
     * Marks reattachPending so a later focus gain recreates the session. On the page where the
     * strategy id is -1 and the root view is attached, release is deferred until the view
     * detaches; in every other case it runs now.
     */
    override fun onStop() {
        super.onStop()
        reattachPending = true
        rootView?.let {
            // A missing strategy id counts as -1.
            val isCurrentPhotoEditorPageStrategy = (vBus.get<Int>("PageManagementVM/StrategyID") ?: -1) == -1
            if (it.isAttachedToWindow && isCurrentPhotoEditorPageStrategy) {
                if (!ViewCompat.isAttachedToWindow(it)) {
                    // if view detached, just call release.
                    release()
                } else {
                    // if view attached, wait view detached and then call release.
                    it.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {}
                        override fun onViewDetachedFromWindow(v: View) {
                            it.removeOnAttachStateChangeListener(this)
                            release()
                        }
                    })
                }
                return
            }
        }
        release()
    }

    /**
     * Only touch interactions post the runnable, delayed by 198 ms; other interaction types are
     * ignored.
     */
    override fun onUserInteraction(type: BaseActivity.InteractionType) {
        if (type == BaseActivity.InteractionType.TOUCH) {
            rootView?.postDelayed(EditorUiActionRunnable(this, 6), 198L)
        }
    }

    /**
     * Only a focus gain after a release creates the session again; focus loss and gains without a
     * pending release do nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        GLog.d(TAG, "onWindowFocusChanged $hasFocus, $reattachPending")
        if (hasFocus) {
            GLog.i(TAG, "Renderer, onWindowFocusChanged should enable edr for recent apps or menu key pressed.")
            if (reattachPending) {
                reattachPending = false
                createBrightenSessionIfNeeded()
            }
        }
    }

    /**
     * Each precondition returns early: the switch is on, a root view exists, a params getter can
     * be built, no session exists, and no creation is in progress. If the section is alive, or the
     * GL surface already exists, the session is created now; otherwise creation waits for the
     * surface callback.
     */
    private fun createBrightenSessionIfNeeded() {
        if (!localHdrSwitch) {
            return
        }
        val glRootView = rootView
        if (glRootView == null) {
            GLog.w(TAG, "[createBrightenSessionIfNeed] glRootView is null.")
            return
        }
        // An existing getter is kept. Without one and without a GestureAnimator, the method
        // returns before isInit is set, so a later call can retry.
        edrParamsGetter = edrParamsGetter ?: sectionBus.viewBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.let {
            DefaultEdrParamsGetter(
                glRootView::getLocalVisibleRect,
                glRootView::getLocationInWindow,
                it
            )
        } ?: return
        brightenSession?.let {
            GLog.d(TAG, Log.DEBUG) { "[createBrightenSessionIfNeed] brightenSession: $brightenSession." }
            return
        }
        if (isInit) {
            GLog.e(TAG, 3) { "[createBrightenSessionIfNeed] isInit: $isInit." }
            return
        }
        isInit = true
        if (isAlive) {
            // assume that already in created state
            createBrightenSession()
        } else {
            // Run in lifecycleScope when deferred to the surface callback, or called at once when
            // the surface already exists.
            val enableHdr = { createBrightenSession() }
            (glRootView as GLRootView).takeUnless { it.isSurfaceCreated }?.also { view ->
                view.addSurfaceCreatedCallback(object : GLRootView.ISurfaceCreatedCallback {
                    override fun onSurfaceCreated(canvas: GLCanvas?) {
                        lifecycleScope.launch { enableHdr() }
                        view.removeSurfaceCreatedCallback(this)
                    }
                })
            } ?: enableHdr()
        }
    }

    /**
     * Gets the EDR surface control once and caches it. A null or invalid control resets isInit so
     * a later call can retry. The session returned by createBrightenSession is opened with a
     * ListenerDispatcher; this method does not store it in brightenSession.
     */
    private fun createBrightenSession() {
        surfaceControl = surfaceControl ?: run {
            rootView?.getEdrSurfaceControl()
        }
        surfaceControl?.also { control ->
            if (!control.isValid) {
                GLog.e(TAG, 3) { "[createBrightenSession] sfControl is invalid." }
                isInit = false
                return
            }
            hardwareAbility?.screen?.also {
                // create session
                it.createBrightenSession(IScreen.BrightenScene.HDR_EDITOR_PHOTO)?.apply {
                    open(control, ListenerDispatcher(this, this@HdrSection, 24))
                }
            }
        } ?: run {
            GLog.e(TAG, 3) { "[createBrightenSession] surfaceControl is null." }
            isInit = false
        }
    }

    /**
     * Asks the preview to render through "PreviewVM/ReplyRender", which leads to onRender.
     */
    fun requestRender() {
        vBus.notifyOnce<Unit?>("PreviewVM/ReplyRender")
    }

    /**
     * Acts only while a flag change is pending, and clears the flag even when there is no session.
     * Example: with HDR disabled, the first render sends DISABLE_HDR_IMAGE_ANIMATED and hides the
     * parameters; later renders return here at once.
     */
    fun disableHdrEffect(animated: Boolean) {
        if (!edrFlagPending) {
            return
        }
        edrFlagPending = false
        brightenSession?.also { session ->
            val setEdrFlag = session.setEdrFlag(
                if (animated) {
                    EdrFlags.DISABLE_HDR_IMAGE_ANIMATED
                } else {
                    EdrFlags.DISABLE_HDR_IMAGE
                }
            )
            GLog.d(TAG) { "[disableHdrEffect] setEdrFlag animated $animated return $setEdrFlag." }
            edrParameters?.apply {
                setInvisible()
                brightenSession?.setEdrParameters(this)
            }
        } ?: GLog.w(TAG) { "[disableHdrEffect] enableHdrEffect is null." }
    }

    /**
     * The disable flag is sent with animation while the surface control and session are still
     * open. Then ReasonReleased is added, state is cleared, and the session is reset and closed
     * before being dropped.
     */
    fun release() {
        screenBurnInPreventer.switchOff()
        // use animation before sfControl close
        disableHdrEffect(true)
        GLog.d(TAG) { "[release] release brighten session." }
        updateDisableReason(disableReason + HdrDisableReason.ReasonReleased)
        edrParameters = null
        isInit = false
        brightenSession?.reset()
        surfaceControl = null
        brightenSession?.close()
        brightenSession = null
    }

    /**
     * Always stores the reason. Only a change in the derived disabled state marks the flag
     * pending, queues InvalidateConfig(true) and requests a render. Example: a burn-in warning
     * turns disabled from false to true, and the next render calls disableHdrEffect.
     */
    fun updateDisableReason(reason: HdrDisableReason) {
        disableReason = reason
        val isDisabled = reason.shouldDisableHdr()
        if (shouldDisableHdr != isDisabled) {
            shouldDisableHdr = isDisabled
            edrFlagPending = true
            pendingInvalidateConfig = InvalidateConfig(true)
            requestRender()
        }
    }

    /**
     * Accepted only when the gray image is ALPHA_8 or the device supports YUV UHDR; a null gray
     * image therefore needs that support. Invalid content clears the drawable, which disables HDR
     * on render. A render is requested only when the drawable reference changes, but metadata and
     * flag are always marked pending. Example: cached version 3, incoming version 3, so the cached
     * drawable is kept, no render is requested, and the next render still resends metadata.
     */
    fun updateHdrDrawable(hdrImageDrawable: HdrImageDrawable, rotationEnableFlag : Boolean = true) {
        GLog.d(TAG, Log.DEBUG) {
            val requestCode = (hdrImageDrawable as? EditingPipelineHdrImageDrawable)?.requestCode ?: -1
            "updateHdrDrawable. shouldDisableHdr: $shouldDisableHdr, hdrImageDrawable is valid: " +
                    "${hdrImageDrawable.isHdrContentValid()}, " +
                    "version:${hdrImageDrawable.version}, cacheHdrImageDrawable version:${hdrDrawable?.version}" +
                    " requestCode:$requestCode"
        }

        // 非ALPHA_8类型的灰度图，需要设备支持yuv uhdr
        if (hdrImageDrawable.grayImage?.config == Bitmap.Config.ALPHA_8 ||
            ConfigAbilityWrapper.getBoolean("feature_is_support_yuv_uhdr")) {
            val oldDrawable = hdrDrawable
            hdrDrawable = if (hdrImageDrawable.isHdrContentValid()) {
                hdrDrawable?.takeIf { shadow ->
                    shadow.version == hdrImageDrawable.version
                } ?: hdrImageDrawable.also {
                    // Rotation resets only when a new drawable is adopted, not when a cached
                    // drawable of the same version is kept.
                    if (rotationEnableFlag) {
                        if (rotation != 0) {
                            rotation = 0
                        }
                    }
                }
            } else {
                null
            }
            if (hdrDrawable != oldDrawable) {
                requestRender()
            }
            needsMetadataUpdate = true
            edrFlagPending = true
        }
    }
}
