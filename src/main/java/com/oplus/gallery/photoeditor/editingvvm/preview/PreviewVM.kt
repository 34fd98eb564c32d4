/*
 * Coordinates the photo editor's preview surface over the shared view-model bus. It turns incoming
 * requests into published preview state: textures, alpha, display rect, screennail visibility,
 * gestures and the loaded flag. Pipeline output arrives on "Pipeline/MainTexture" and becomes the
 * current texture. Selected frames are also copied per page level into pageTextures. On a
 * before/after compare, the current texture is stashed in preEffectTexture and a page's earlier
 * image is shown instead. The stashed texture is restored on recover. Transitions, page-strategy
 * changes and watermark removal adjust alpha, touch and scroll flags, and whether sink frames are
 * drawn at all.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.photoeditor.base.PhotoEditorView.PreviewMode
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleNullableArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.operating.CompareTarget
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData
import com.oplus.gallery.photoeditor.editingvvm.transform.ScaleAndRotateParam
import com.oplus.gallery.photoeditor.editingvvm.transform.ScrollDistance
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionState
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail

/**
 * Bus wiring happens in three steps. The init block registers every replier and publisher channel,
 * so they exist before any subscriber asks. onCreate then subscribes to other view models' topics.
 * onDestroy removes both and releases the textures this class owns.
 */
class PreviewVM(
    editingVM: EditingVM
) : EditingSubVM(editingVM) {
    companion object {
        const val TAG = "PreviewVM"
    }

    /**
     * Receives each pipeline effect request and decides which main textures are saved as page
     * snapshots. It is consulted through isTargetTexture in onMainTextChanged.
     */
    private val removeWatermarkObserver: IEffectRequestObserver = RemoveWatermarkRequestObserver(vmBus)

    //用于保存CompareTarget.PreEffect瞬间的texture，恢复CompareTarget.RecoverEffect状态时要显示出来的texture
    private var preEffectTexture: Texture? = null

    //用于保存原始缩略图的Texture
    private var originThumbnailTexture: Texture? = null

    //用于保存所有page的预览图
    internal val pageTextures: MutableMap<Int, Texture> = mutableMapOf()

    //是否允许绘制 sink frame
    private var renderSinkFrame: Boolean = true

    private val showOliveVideoPreviewRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            setShowOliveVideoPreview(arg)
            GLog.d(TAG, "showOliveVideoPreview=${getShowOliveVideoPreview()}")
        }
    }

    /**
     * Relays a pipeline texture request to every subscriber of the "PreviewVM/UpdateTexture"
     * duplex channel.
     */
    private val updateTextureRep = object : SingleArgReplierChannel<EditingPipelineTexture, Unit>() {
        override fun onSingleReply(texture: EditingPipelineTexture) {
            updateTextureChannel?.publish(texture)
        }
    }

    private val renderSinkFrameRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            renderSinkFrame = arg
            GLog.d(TAG, "isRenderSinkFrame=$renderSinkFrame")
        }
    }

    /**
     * Merges the request into the bean currently held on "PreviewVM/AnimationUiStatus", or into a
     * fresh one if none is stored yet. The same object is republished, so fields this id does not
     * touch keep their earlier values. For example, an ALPHA_ANIMATION request keeps the
     * notInvalidTexture set by an earlier texture request.
     */
    private val previewUiBeanRep = object : SingleArgReplierChannel<PreviewAnimationUiBean, Unit>() {
        override fun onSingleReply(arg: PreviewAnimationUiBean) {
            when (arg.id) {
                PreviewAniUiBeanId.ALPHA_ANIMATION -> {
                    val bean = vmBus?.get<PreviewAnimationUiBean>("PreviewVM/AnimationUiStatus") ?: PreviewAnimationUiBean()
                    bean.apply {
                        overlayAlphaAnimation = arg.overlayAlphaAnimation
                        id = PreviewAniUiBeanId.ALPHA_ANIMATION
                    }
                    animationUiStatusChannel?.publish(bean)
                }
                PreviewAniUiBeanId.REMOVE_ANIMATION_LISTENER -> {
                    val bean = vmBus?.get<PreviewAnimationUiBean>("PreviewVM/AnimationUiStatus") ?: PreviewAnimationUiBean()
                    bean.apply {
                        id = PreviewAniUiBeanId.REMOVE_ANIMATION_LISTENER
                    }
                    animationUiStatusChannel?.publish(bean)
                }
                // The two texture ids differ only in the id they stamp. Both copy
                // notInvalidTexture from the request.
                PreviewAniUiBeanId.UPDATE_TEXTURE_AND_SIZE_NOT_INVALID -> {
                    val bean = vmBus?.get<PreviewAnimationUiBean>("PreviewVM/AnimationUiStatus") ?: PreviewAnimationUiBean()
                    bean.apply {
                        id = PreviewAniUiBeanId.UPDATE_TEXTURE_AND_SIZE_NOT_INVALID
                        notInvalidTexture = arg.notInvalidTexture
                    }
                    animationUiStatusChannel?.publish(bean)
                }
                PreviewAniUiBeanId.SET_TEXTURE_NOT_INVALIDATE -> {
                    val bean = vmBus?.get<PreviewAnimationUiBean>("PreviewVM/AnimationUiStatus") ?: PreviewAnimationUiBean()
                    bean.apply {
                        id = PreviewAniUiBeanId.SET_TEXTURE_NOT_INVALIDATE
                        notInvalidTexture = arg.notInvalidTexture
                    }
                    animationUiStatusChannel?.publish(bean)
                }
                else -> {
                    GLog.i(TAG, 5) {
                        "previewUiBeanReq onSingleReply ignore：id=${arg.id}"
                    }
                }
            }
        }
    }

    /**
     * A bare request with no argument; the whole sink setup happens in notifyCreateSink.
     */
    private val createPreviewSinkRep = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            notifyCreateSink()
        }
    }

    private val previewAnimateWhenLayoutRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            notifyPreviewAnimateWhenLayout(arg)
        }
    }

    private val previewLayoutExeTypeRep = object : SingleArgReplierChannel<Int, Unit>() {
        override fun onSingleReply(arg: Int) {
            notifyLayoutExecuteType(arg)
        }
    }

    private val previewAlphaChangedRep = object : SingleArgReplierChannel<Float, Unit>() {
        override fun onSingleReply(arg: Float) {
            notifyPreviewAlphaChanged(arg)
        }
    }

    private val overLayTextureChangedRep = object :
        SingleNullableArgReplierChannel<MutableTexture?, Unit>() {
        override fun onSingleReply(texture: MutableTexture?) {
            notifyOverLayTextureChanged(texture)
        }
    }

    private val highlightTextureChangedRep = object :
        SingleNullableArgReplierChannel<MutableTexture?, Unit>() {
        override fun onSingleReply(texture: MutableTexture?) {
            notifyHighlightTextureChanged(texture)
        }
    }

    private val currentTextChangedRep = object : SingleArgReplierChannel<Texture, Unit>() {
        override fun onSingleReply(arg: Texture) {
            notifyCurrentTextChanged(arg)
        }
    }

    private val renderTextureRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            notifyRenderTexture(arg)
        }
    }

    private val previewModeChangedRep = object : SingleArgReplierChannel<PreviewMode, Unit>() {
        override fun onSingleReply(arg: PreviewMode) {
            notifyPreviewModeChanged(arg)
        }
    }

    private val textureSizeChangedRep = object : SingleArgReplierChannel<Size, Unit>() {
        override fun onSingleReply(arg: Size) {
            notifyTextureSizeChanged(arg)
        }
    }

    private val displayRectChangedRep = object : SingleArgReplierChannel<RectF, Unit>() {
        override fun onSingleReply(arg: RectF) {
            notifyDisplayRectChanged(arg)
        }
    }

    private val displayRectChangedWithAnimatorRep = object : SingleArgReplierChannel<RectF, Unit>() {
        override fun onSingleReply(arg: RectF) {
            notifyDisplayRectChangedWithAnimator(arg)
        }
    }

    private val showScreennailRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            notifyShowScreenNail(arg)
        }
    }

    /**
     * Replies to the caller with the "PreviewVM/IsScrollable" state after publishing the distance,
     * so the gesture side learns whether scrolling is currently allowed.
     */
    private val scrollDistanceRep = object : SingleArgReplierChannel<ScrollDistance, Boolean>() {
        override fun onSingleReply(arg: ScrollDistance): Boolean {
            return notifyScrollDistance(arg)
        }
    }

    private val invalidateRep = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            notifyInvalidate()
        }
    }

    /**
     * The reply also reads "PreviewVM/IsScrollable", not a separate scale flag, so one page
     * setting governs both scroll and scale/rotate gestures.
     */
    private val scaleAndRotateRep = object : SingleArgReplierChannel<ScaleAndRotateParam, Boolean>() {
        override fun onSingleReply(arg:ScaleAndRotateParam): Boolean {
            return notifyScaleAndRotate(arg)
        }
    }

    private val surfaceSizeRep = object : SingleArgReplierChannel<Size, Unit>() {
        override fun onSingleReply(arg: Size) {
            notifySurfaceSizeChanged(arg)
        }
    }

    private val isTouchableRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            isTouchableChannel?.publish(arg)
        }
    }

    private val isScrollableRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            isScrollableChannel?.publish(arg)
        }
    }

    /**
     * Publisher handles filled in by the init block. They stay null if vmBus is null, and every
     * publish goes through a safe call so nothing is sent in that case.
     */
    private var showOliveVideoPreviewChannel: PublisherChannel<Boolean?>? = null

    private var previewAlphaChannel: PublisherChannel<Float?>? = null

    private var previewScreenNailChannel: PublisherChannel<PreviewScreenNail?>? = null

    private var overLayTextureChannel: PublisherChannel<MutableTexture?>? = null

    private var highlightTextureChannel: PublisherChannel<MutableTexture?>? = null

    private var currentTextureChannel: PublisherChannel<Texture?>? = null

    internal var renderTextureEnableChannel: PublisherChannel<Boolean?>? = null

    private var previewModeChannel: PublisherChannel<PreviewMode?>? = null

    private var textureSizeChannel: PublisherChannel<Size?>? = null

    private var displayRectWrapperChannel: PublisherChannel<DisplayRectWrapper?>? = null

    private var showScreenNailChannel: PublisherChannel<Boolean?>? = null

    private var isAnimateWhenLayoutChannel: PublisherChannel<Boolean?>? = null

    private var layoutExecuteTypeChannel: PublisherChannel<Int?>? = null

    private var gestureAnimatorChannel: PublisherChannel<GestureAnimator?>? = null

    private var scrollDistanceChannel: PublisherChannel<ScrollDistance?>? = null

    private var invalidateChannel: PublisherChannel<Boolean?>? = null

    private var scaleRotateChannel: PublisherChannel<ScaleAndRotateParam?>? = null

    private var surfaceSizeChannel: PublisherChannel<Size?>? = null

    internal var previewLoadedChannel: PublisherChannel<Boolean?>? = null

    private var longPressChannel: PublisherChannel<LongPressEvent?>? = null

    private var singleTapChannel: PublisherChannel<SingleTapEvent?>? = null

    private var previewAnimationStateChannel: PublisherChannel<PreviewAnimationState?>? = null

    private var previewRenderStateChannel: PublisherChannel<PreviewRenderState?>? = null

    private var animationUiStatusChannel: PublisherChannel<PreviewAnimationUiBean?>? = null

    private var isTouchableChannel: PublisherChannel<Boolean?>? = null

    private var isScrollableChannel: PublisherChannel<Boolean?>? = null

    /**
     * Handlers are kept as fields so onDestroy passes the same function instances to unsubscribe
     * that onCreate subscribed.
     */
    private val strategyIdHandler: (Int) -> Unit = { strategyId -> onStrategyIDChanged(strategyId) }

    private val compareTargetHandler: (CompareTarget) -> Unit =
        { target -> onCompareStateChanged(target) }

    private val thumbnailHandler: (Bitmap) -> Unit = { thumbnail -> onThumbnailChanged(thumbnail) }

    /**
     * Every effect request is logged and forwarded to removeWatermarkObserver, which later decides
     * in onMainTextChanged whether a texture is the one to save.
     */
    private val effectRequestHandler: (EffectRequestData) -> Unit = { data ->
        GLog.d(TAG, "effectRequestObserver $data")
        removeWatermarkObserver.onEffectRequestChanged(data)
    }

    internal val mainTextureHandler: (Texture) -> Unit = { texture -> onMainTextChanged(texture) }

    private val transitionStateHandler: (TransitionState) -> Unit =
        { state -> onTransitionStateChanged(state) }

    /**
     * Filters long-press events before they reach "PreviewVM/LongPressState" subscribers.
     */
    private val previewLongPressBeanRep = object : SingleArgReplierChannel<LongPressEvent, Unit>() {
        override fun onSingleReply(arg: LongPressEvent) {
            val longPressState = vmBus?.get<LongPressEvent>("PreviewVM/LongPressState")
            // If the stored state is already Begin, the event is passed through without asking
            // again. This way the event that follows a begun press is never swallowed.
            if (longPressState is LongPressEvent.Begin) {
                longPressChannel?.publish(arg)
            } else {
                // Otherwise the olive video editor is asked whether it consumes the press by
                // toggling its video. A true reply drops the event. A false or null reply,
                // including no answer, lets it through.
                val shouldToggleOliveVideoWhenLongPressed = vmBus?.notifyOnce<Boolean?>(
                    "OliveVideoEditVM/ShouldToggleOliveVideoWhenLongPressed", arg
                ) ?: false

                if (!shouldToggleOliveVideoWhenLongPressed) {
                    longPressChannel?.publish(arg)
                }
            }
        }
    }

    private val previewSingleTapBeanRep = object : SingleArgReplierChannel<SingleTapEvent, Unit>() {
        override fun onSingleReply(arg: SingleTapEvent) {
            singleTapChannel?.publish(arg)
        }
    }

    private val previewRenderStateRep = object : SingleArgReplierChannel<PreviewRenderState, Unit>() {
        override fun onSingleReply(arg: PreviewRenderState) {
            previewRenderStateChannel?.publish(arg)
        }
    }

    private val previewAnimationStateRep = object : SingleArgReplierChannel<PreviewAnimationState, Unit>() {
        override fun onSingleReply(arg: PreviewAnimationState) {
            previewAnimationStateChannel?.publish(arg)
        }
    }

    private var renderListenerRegisterChannel: PublisherChannel<PreviewRenderListenerRegisterEvent>? = null
    private val previewRenderListenerRegisterRep = object : SingleArgReplierChannel<PreviewRenderListenerRegisterEvent, Unit>() {
        override fun onSingleReply(arg: PreviewRenderListenerRegisterEvent) {
            renderListenerRegisterChannel?.publish(arg)
        }
    }

    private var updateTextureChannel: PublisherChannel<EditingPipelineTexture>? = null

    /**
     * Plain register calls install repliers for requests. One-argument register calls create state
     * channels. A second argument is the initial value, for example alpha 1f, render enabled true,
     * PREVIEW mode, and animate-on-layout true. registerDuplex does both under one key: readers
     * see the published state, and writers' requests go to the given replier.
     */
    init {
        vmBus?.run {
            register("PreviewVM/CreatePreviewSink", createPreviewSinkRep)
            register("PreviewVM/PreviewAnimate", previewAnimateWhenLayoutRep)
            register("PreviewVM/PreviewExeType", previewLayoutExeTypeRep)
            register("PreviewVM/PreviewAlphaChanged", previewAlphaChangedRep)
            register("PreviewVM/OverLayTextureChanged", overLayTextureChangedRep)
            register("PreviewVM/HighlightTextureChanged", highlightTextureChangedRep)
            register("PreviewVM/CurrentTextChanged", currentTextChangedRep)
            register("PreviewVM/RenderTexture", renderTextureRep)
            register("PreviewVM/PreviewModeChanged", previewModeChangedRep)
            register("PreviewVM/TextureSizeChanged", textureSizeChangedRep)
            register("PreviewVM/DisplayRectChanged", displayRectChangedRep)
            register("PreviewVM/DisplayRectChangedWithAnimator", displayRectChangedWithAnimatorRep)
            register("PreviewVM/NotifyShowScreennail", showScreennailRep)
            register("PreviewVM/ReplyScrollDistance", scrollDistanceRep)
            register("PreviewVM/ReplyRender", invalidateRep)
            register("PreviewVM/ReplyScaleRotate", scaleAndRotateRep)
            register("PreviewVM/ReplySurfaceSize", surfaceSizeRep)
            register("PreviewVM/RenderPipelineFrame", renderSinkFrameRep)
            register("PreviewVM/ShowOliveVideo", showOliveVideoPreviewRep)
            showOliveVideoPreviewChannel =
                register("PreviewVM/ShowOliveVideoPreview")
            previewAlphaChannel = register("PreviewVM/PreviewAlpha", 1f)
            previewScreenNailChannel = register("PreviewVM/PreviewScreenNail")
            overLayTextureChannel = register("PreviewVM/OverLayTexture")
            highlightTextureChannel = register("PreviewVM/HighlightTexture")
            currentTextureChannel = register("PreviewVM/CurrentTexture")
            renderTextureEnableChannel =
                register("PreviewVM/EnableRenderTexture", true)
            previewModeChannel =
                register("PreviewVM/PreviewMode", PreviewMode.PREVIEW)
            textureSizeChannel = register("PreviewVM/TextureSize")
            displayRectWrapperChannel =
                register("PreviewVM/DisplayRectWrapper")
            showScreenNailChannel = register("PreviewVM/ShowScreenNail")
            isAnimateWhenLayoutChannel =
                register("PreviewVM/IsAnimateWhenLayout",true)
            // Starts explicitly null, so notifyDisplayRectChangedWithAnimator can pass a null
            // layout type until one is requested.
            layoutExecuteTypeChannel = register("PreviewVM/LayoutExecuteType", null)
            // A single GestureAnimator instance lives on the bus. Transitions toggle its animation
            // through get rather than holding a reference here.
            gestureAnimatorChannel =
                register("PreviewVM/GestureAnimator", GestureAnimator())
            scrollDistanceChannel = register("PreviewVM/ScrollDistance")
            invalidateChannel = register("PreviewVM/Invalidate")
            scaleRotateChannel = register("PreviewVM/ScaleRotate")
            surfaceSizeChannel = register("PreviewVM/SurfaceSize")
            previewLoadedChannel = register("PreviewVM/PreviewLoaded")
            // The long-press and single-tap channels are duplex: a request runs through the
            // replier above, which publishes the event back on the same key.
            longPressChannel =
                registerDuplex("PreviewVM/LongPressState", previewLongPressBeanRep)
            singleTapChannel =
                registerDuplex("PreviewVM/SingleTapState", previewSingleTapBeanRep)
            previewAnimationStateChannel =
                registerDuplex("PreviewVM/PreviewAnimationState",
                    previewAnimationStateRep
                )
            previewRenderStateChannel =
                registerDuplex("PreviewVM/PreviewRenderState", previewRenderStateRep)
            animationUiStatusChannel =
                registerDuplex("PreviewVM/AnimationUiStatus",
                    previewUiBeanRep
                )
            isTouchableChannel = registerDuplex("PreviewVM/IsTouchable", isTouchableRep)
            isScrollableChannel = registerDuplex("PreviewVM/IsScrollable", isScrollableRep)
            renderListenerRegisterChannel = registerDuplex("PreviewVM/RenderListenerRegister", previewRenderListenerRegisterRep)
            updateTextureChannel = registerDuplex("PreviewVM/UpdateTexture", updateTextureRep)
        }
    }

    /**
     * Subscriptions start here rather than in init, so no handler runs until the view model is
     * created. Each topic drives one handler: thumbnail, effect request, compare target, page
     * strategy, transition state and main texture.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.apply {
            subscribeT("InputArgumentsVM/Thumbnail", thumbnailHandler)
            subscribeT("Pipeline/EffectRequest", effectRequestHandler)
            subscribeT("OperatingVM/CompareTarget", compareTargetHandler)
            subscribeT("PageManagementVM/StrategyID", strategyIdHandler)
            subscribeT("TransitionVM/TransitionState", transitionStateHandler)
            subscribeT("Pipeline/MainTexture", mainTextureHandler)
        }
    }

    /**
     * Each register/subscribe in init and onCreate has a matching removal here, keyed by the same
     * string and instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.run {
            unregister("PreviewVM/CreatePreviewSink", createPreviewSinkRep)
            unregister("PreviewVM/PreviewAnimate", previewAnimateWhenLayoutRep)
            unregister("PreviewVM/PreviewExeType", previewLayoutExeTypeRep)
            unregister("PreviewVM/PreviewAlphaChanged", previewAlphaChangedRep)
            unregister("PreviewVM/OverLayTextureChanged", overLayTextureChangedRep)
            unregister("PreviewVM/HighlightTextureChanged", highlightTextureChangedRep)
            unregister("PreviewVM/CurrentTextChanged", currentTextChangedRep)
            unregister("PreviewVM/RenderTexture", renderTextureRep)
            unregister("PreviewVM/PreviewModeChanged", previewModeChangedRep)
            unregister("PreviewVM/TextureSizeChanged", textureSizeChangedRep)
            unregister("PreviewVM/DisplayRectChanged", displayRectChangedRep)
            unregister("PreviewVM/DisplayRectChangedWithAnimator", displayRectChangedWithAnimatorRep)
            unregister("PreviewVM/NotifyShowScreennail", showScreennailRep)
            unregister("PreviewVM/ReplyScrollDistance", scrollDistanceRep)
            unregister("PreviewVM/ReplyRender", invalidateRep)
            unregister("PreviewVM/ReplyScaleRotate", scaleAndRotateRep)
            unregister("PreviewVM/ReplySurfaceSize", surfaceSizeRep)
            unregister("PreviewVM/RenderPipelineFrame", renderSinkFrameRep)
            unregister("PreviewVM/ShowOliveVideo", showOliveVideoPreviewRep)
            unregisterT(
                "PreviewVM/ShowOliveVideoPreview",
                showOliveVideoPreviewChannel
            )
            unregisterT("PreviewVM/PreviewAlpha", previewAlphaChannel)
            unregisterT(
                "PreviewVM/PreviewScreenNail",
                previewScreenNailChannel
            )
            unregisterT("PreviewVM/OverLayTexture", overLayTextureChannel)
            unregisterT(
                "PreviewVM/HighlightTexture",
                highlightTextureChannel
            )
            unregisterT("PreviewVM/CurrentTexture", currentTextureChannel)
            unregisterT(
                "PreviewVM/EnableRenderTexture",
                renderTextureEnableChannel
            )
            unregisterDuplexT("PreviewVM/IsScrollable", isScrollableRep, isScrollableChannel) // 结束编辑后需要remove
            unregisterDuplexT("PreviewVM/IsTouchable", isTouchableRep, isTouchableChannel) // 结束编辑后需要remove
            unregisterT("PreviewVM/PreviewMode", previewModeChannel)
            unregisterT("PreviewVM/TextureSize", textureSizeChannel)
            unregisterT(
                "PreviewVM/DisplayRectWrapper",
                displayRectWrapperChannel
            )
            unregisterT(
                "PreviewVM/ShowScreenNail",
                showScreenNailChannel
            )
            unregisterT(
                "PreviewVM/IsAnimateWhenLayout",
                isAnimateWhenLayoutChannel
            )
            unregisterT(
                "PreviewVM/LayoutExecuteType",
                layoutExecuteTypeChannel
            )
            unregisterT(
                "PreviewVM/GestureAnimator",
                gestureAnimatorChannel
            )
            unregisterT("PreviewVM/ScrollDistance", scrollDistanceChannel)
            unregisterT("PreviewVM/Invalidate", invalidateChannel)
            unregisterT("PreviewVM/ScaleRotate", scaleRotateChannel)
            unregisterT("PreviewVM/SurfaceSize", surfaceSizeChannel)
            unregisterT("PreviewVM/PreviewLoaded", previewLoadedChannel)
            unregisterDuplexT(
                "PreviewVM/LongPressState",
                previewLongPressBeanRep,
                longPressChannel
            )
            unregisterDuplexT(
                "PreviewVM/SingleTapState",
                previewSingleTapBeanRep,
                singleTapChannel
            )
            unregisterDuplexT(
                "PreviewVM/PreviewAnimationState", previewAnimationStateRep,
                previewAnimationStateChannel
            )
            unregisterDuplexT(
                "PreviewVM/PreviewRenderState",
                previewRenderStateRep, previewRenderStateChannel
            )

            unregisterDuplexT(
                "PreviewVM/AnimationUiStatus",
                previewUiBeanRep, animationUiStatusChannel
            )

            unregisterDuplexT(
                "PreviewVM/RenderListenerRegister",
                previewRenderListenerRegisterRep, renderListenerRegisterChannel
            )

            unregisterDuplexT(
                "PreviewVM/UpdateTexture",
                updateTextureRep, updateTextureChannel
            )
            unsubscribe("InputArgumentsVM/Thumbnail", thumbnailHandler)
            unsubscribe("Pipeline/EffectRequest", effectRequestHandler)
            unsubscribe("OperatingVM/CompareTarget", compareTargetHandler)
            unsubscribe("PageManagementVM/StrategyID", strategyIdHandler)
            unsubscribe("TransitionVM/TransitionState", transitionStateHandler)
            unsubscribe("Pipeline/MainTexture", mainTextureHandler)
        }

        // Textures are released after the bus is torn down, so no handler still subscribed at this
        // point can publish a released texture.
        pageTextures.values.forEach { it.release() }
        pageTextures.clear()
        preEffectTexture?.release()
        preEffectTexture = null
        originThumbnailTexture?.release()
        originThumbnailTexture = null
    }


    // 在GL空闲时复制一份texture，按当前pageLevel保存
    private fun saveTexture(texture: Texture) {
        // Does nothing when there is no current strategy. The page level is read now, before the
        // GL task runs, so a strategy switch in between still saves under the level the texture
        // belonged to.
        currentStrategy?.run {
            val pageLevel = this.pageLevel
            editingVM.submitOnGLIdle {
                GLog.d(TAG, 3) { "setPreTexture: pageLevel = $pageLevel , preTexture = $texture" }
                // This check runs on the GL idle task, so deleting the next level's texture also
                // happens on the GL side.
                if (canSaveTexture(pageLevel)) {
                    var destId = GLES20Canvas.genTexture(texture.width, texture.height)
                    // A zero id means generation failed, so generation is tried exactly once more
                    // before falling back.
                    if (destId == 0) {
                        destId = GLES20Canvas.genTexture(texture.width, texture.height)
                        GLog.w(TAG, 3) { "setPreTexture: invalid texture, try to generate again, new destId = $destId" }
                    }
                    GLog.d(TAG, 3) { "setPreTexture: destId = $destId" }
                    // Success path: the pixels are copied into a new texture this class owns. The
                    // old entry's id is deleted only after the map points at the new one.
                    if (destId != 0) {
                        GLES20Canvas.copyTexture(texture.id, destId, texture.width, texture.height)
                        val oldTexture = pageTextures[pageLevel]
                        pageTextures[pageLevel] = Texture(null, destId, texture.width, texture.height)
                        oldTexture?.let {
                            GLES20Canvas.deleteTexture(it.id)
                        }
                    } else {
                        // Fallback when no texture id could be made: the source is read back into
                        // a Bitmap and wrapped in a bitmap-backed Texture. The previous entry for
                        // this level is still deleted.
                        val bitmap: Bitmap = GLES20Canvas.textureToBitmap(texture.id, texture.width, texture.height)
                        val oldTexture = pageTextures[pageLevel]
                        pageTextures[pageLevel] = Texture(bitmap)
                        oldTexture?.let {
                            GLES20Canvas.deleteTexture(it.id)
                        }
                        GLog.w(TAG, 3) { "setPreTexture: invalid texture, use preTexture" }
                    }
                }
            }
        }
    }

    // 若下一页已保存过texture，则删除它并且不再保存当前页
    private fun canSaveTexture(pageLevel: Int): Boolean {
        // Example: with snapshots at levels 0 and 1, saving at level 0 deletes level 1 and returns
        // false, so level 0 keeps its existing snapshot. With only level 0 stored, saving at level
        // 1 returns true.
        val nextPageLevel = pageLevel + 1
        val canSave: Boolean
        if (pageTextures.containsKey(nextPageLevel)) {
            pageTextures.remove(nextPageLevel)?.let {
                GLES20Canvas.deleteTexture(it.id)
            }
            canSave = false
        } else {
            canSave = true
        }
        GLog.d(TAG, 3) { "[canSaveTexture] pageLevel = $pageLevel, canSave = $canSave" }
        return canSave
    }

    /**
     * The value is read back from the bus channel rather than a field. It is false when the bus or
     * value is absent.
     */
    private fun getShowOliveVideoPreview(): Boolean {
        return vmBus?.get<Boolean>("PreviewVM/ShowOliveVideoPreview") ?: false
    }

    /**
     * Starts an editing session and sink, then decides when the preview counts as loaded.
     */
    private fun notifyCreateSink() {
        GLog.d(TAG, 3) { "[notifyCreateSink]" }
        editingVM.createSession()
        editingVM.notifyCreateSink()
        // Watermark removal applies only on the first page (level 0) whose strategy asks to hide
        // it. With no current strategy this logs an error and yields false, so loading is reported
        // normally.
        val shouldRemoveWatermark = currentStrategy?.run { pageLevel == 0 && needHideWatermark } ?: run {
            GLog.e(TAG, "[shouldRemoveWatermark] can't not find strategy")
            return@run false
        }
        if (shouldRemoveWatermark) {
            // 需要去水印时，暂停绘制 sink frame，等待 ImagePack 就绪
            vmBus?.notifyOnce<Any>("PreviewVM/RenderPipelineFrame", false)
            val onImagePackReady: (EditingImagePack) -> Unit = { notifyPreviewLoaded() }
            // If the image pack is already on the bus, loaded is reported at once. Otherwise the
            // check is repeated once on the UI thread. If the pack is still missing then, nothing
            // is published here. The pack itself is not used, only its presence.
            vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.let { onImagePackReady(it) } ?: runOnUiThread {
                vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.let { onImagePackReady(it) }
            }
        } else {
            // The loaded flag is published after one idle frame, not immediately.
            postOneIdleFrame {
                previewLoadedChannel?.publish(true)
            }
        }
    }

    /**
     * PreEffect shows the image before edits, and RecoverEffect restores the edited one. Every
     * other target is ignored.
     */
    private fun onCompareStateChanged(state: CompareTarget) {
        when (state) {
            CompareTarget.PreEffect -> {
                // Pipeline preview updates are paused first, so a new frame cannot replace the
                // "before" image while it is shown.
                editingVM.pausePreviewTexture()
                // The texture to restore later is taken from "PreviewVM/CurrentTexture" if set.
                // Otherwise it comes from "Pipeline/MainTexture". If neither exists,
                // preEffectTexture keeps its previous value.
                vmBus?.get<Texture>("PreviewVM/CurrentTexture")?.also { preTexture ->
                    GLog.d(TAG, 3) { "[onCompareStateChanged] PreEffect, save current texture" }
                    GLog.d(TAG, 3) { "[onCompareStateChanged] preEffectTexture = $preTexture" }
                    preEffectTexture = preTexture
                } ?: vmBus?.get<Texture>("Pipeline/MainTexture")?.also { preTexture ->
                    GLog.d(TAG, 3) { "[onCompareStateChanged] PreEffect, save main texture" }
                    GLog.d(TAG, 3) { "[onCompareStateChanged] preEffectTexture = $preTexture" }
                    preEffectTexture = preTexture
                } ?: run {
                    GLog.w(TAG, 3) { "[onCompareStateChanged] PreEffect, no texture to save" }
                }
                // The "before" image is chosen as follows. With no strategy, show the screennail.
                // On page 0, show the original thumbnail. On deeper pages, show that level's saved
                // snapshot, or the screennail if none was saved.
                val strategy = currentStrategy
                if (strategy == null) {
                    GLog.w(TAG, 3) { "[onCompareStateChanged] PreEffect, strategy is null, show screen nail" }
                    setShowScreenNail(true)
                } else if (strategy.pageLevel == 0) {
                    val originThumbnail = vmBus?.get<Bitmap>("InputArgumentsVM/OriginThumbnail")
                    if (originThumbnail != null) {
                        // Built once from the bitmap and reused. A later change of the origin
                        // thumbnail bitmap is not picked up until onDestroy clears it.
                        if (originThumbnailTexture == null) {
                            originThumbnailTexture = Texture(originThumbnail)
                        }
                        GLog.d(TAG, 3) { "[onCompareStateChanged] PreEffect, show origin thumbnail texture" }
                        originThumbnailTexture?.let { currentTextureChannel?.publish(it) }
                    } else {
                        GLog.d(TAG, 3) { "[onCompareStateChanged] PreEffect, origin thumbnail is null, show screen nail" }
                        setShowScreenNail(true)
                    }
                } else {
                    val pageLevel = strategy.pageLevel
                    pageTextures[pageLevel]?.also {
                        GLog.d(TAG, 3) { "[onCompareStateChanged] PreEffect, pageLevel = $pageLevel, texture = $it" }
                        currentTextureChannel?.publish(it)
                    } ?: run {
                        GLog.w(TAG, 3) { "[onCompareStateChanged] PreEffect, no texture of page, pageTextures = $pageTextures" }
                        setShowScreenNail(true)
                    }
                }
            }

            // Pipeline updates resume before the stashed texture is republished.
            CompareTarget.RecoverEffect -> {
                editingVM.resumePreviewTexture()
                // On page 0 without an origin thumbnail, PreEffect had shown the screennail, so
                // recovering hides it. A null strategy does not equal 0 and takes the other
                // branch.
                if (currentStrategy?.pageLevel == 0) {
                    if (vmBus?.get<Bitmap>("InputArgumentsVM/OriginThumbnail") != null) {
                        preEffectTexture?.also {
                            GLog.d(TAG, 3) { "[onCompareStateChanged] RecoverEffect, first page, show preEffectTexture" }
                            currentTextureChannel?.publish(it)
                        } ?: run {
                            GLog.w(TAG, 3) { "[onCompareStateChanged] RecoverEffect, first page, preEffectTexture is null" }
                            setShowScreenNail(false)
                        }
                    } else {
                        GLog.d(TAG, 3) { "[onCompareStateChanged] RecoverEffect, origin thumbnail is null, hide screen nail" }
                        setShowScreenNail(false)
                    }
                } else {
                    // Deeper pages and a null strategy both republish the stashed texture. If
                    // nothing was stashed, only the screennail is hidden.
                    preEffectTexture?.also {
                        GLog.d(TAG, 3) { "[onCompareStateChanged] RecoverEffect, show preEffectTexture" }
                        currentTextureChannel?.publish(it)
                    } ?: run {
                        GLog.w(TAG, 3) { "[onCompareStateChanged] RecoverEffect, preEffectTexture is null" }
                        setShowScreenNail(false)
                    }
                }
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * The parameter is nullable although the subscribed handler is typed non-null, so the null
     * check guards a null delivered through the bus.
     */
    private fun onThumbnailChanged(thumbnail: Bitmap?) {
        if (thumbnail == null) {
            GLog.w(TAG, "[onThumbnailChanged] thumbnail is null,return")
            return
        }
        // When the input supplies a visible rect, the screennail is built with it. Otherwise the
        // whole thumbnail is used.
        val visibleRect = vmBus?.get<Rect>("InputArgumentsVM/VisibleRect")
        val previewScreenNail = if (visibleRect == null) {
            PreviewScreenNail(thumbnail)
        } else {
            PreviewScreenNail(thumbnail, visibleRect)
        }
        previewScreenNailChannel?.publish(previewScreenNail)
    }

    /**
     * Entering hides the GL preview (alpha 0) behind the screennail with gesture animation off.
     * Both are restored at ENTER_END. Exiting only fades the preview to 0. All other states are
     * logged.
     */
    private fun onTransitionStateChanged(state: TransitionState) {
        when (state) {
            TransitionState.ENTER_START -> {
                vmBus?.get<GestureAnimator>("PreviewVM/GestureAnimator")?.setAnimationEnable(false)
                setShowScreenNail(true)
                setPreviewAlpha(0f)
            }
            TransitionState.ENTER_END -> {
                setPreviewAlpha(1f)
                vmBus?.get<GestureAnimator>("PreviewVM/GestureAnimator")?.setAnimationEnable(true)
            }
            TransitionState.EXIT_START -> {
                setPreviewAlpha(0f)
            }
            else -> GLog.w(TAG, "[onTransitionStateChanged] TransitionState=$state")
        }
    }

    private fun notifyCurrentTextChanged(texture: Texture) {
        currentTextureChannel?.publish(texture)
    }

    private fun notifyOverLayTextureChanged(texture: MutableTexture?) {
        overLayTextureChannel?.publish(texture)
    }

    private fun notifyHighlightTextureChanged(texture: MutableTexture?) {
        highlightTextureChannel?.publish(texture)
    }

    private fun notifyTextureSizeChanged(size: Size) {
        textureSizeChannel?.publish(size)
    }

    private fun notifyPreviewModeChanged(mode: PreviewMode) {
        previewModeChannel?.publish(mode)
    }

    private fun setShowOliveVideoPreview(show: Boolean) {
        showOliveVideoPreviewChannel?.publish(show)
    }

    private fun setPreviewAlpha(value: Float) {
        previewAlphaChannel?.publish(value)
    }

    private fun notifyPreviewAlphaChanged(value: Float) {
        previewAlphaChannel?.publish(value)
    }

    private fun notifyPreviewAnimateWhenLayout(animate: Boolean) {
        isAnimateWhenLayoutChannel?.publish(animate)
    }

    private fun setShowScreenNail(show: Boolean) {
        showScreenNailChannel?.publish(show)
    }

    private fun notifyShowScreenNail(show: Boolean) {
        showScreenNailChannel?.publish(show)
    }
    /**
     * The Int is published as the layout execute type whatever the parameter's name;
     * notifyDisplayRectChangedWithAnimator reads it back.
     */
    private fun notifyLayoutExecuteType(width: Int) {
        layoutExecuteTypeChannel?.publish(width)
    }

    /**
     * Also called from notifyCreateSink once the image pack is present. Like the normal path, it
     * waits one idle frame before publishing.
     */
    internal fun notifyPreviewLoaded() {
        postOneIdleFrame {
            previewLoadedChannel?.publish(true)
        }
    }

    /**
     * This is the main path from pipeline output to screen. When sink frames are allowed, the
     * texture becomes current and, if targeted, is snapshotted for its page.
     */
    private fun onMainTextChanged(texture: Texture) {
        if (!renderSinkFrame) {
            GLog.w(TAG, "[onMainTextChanged] ignore this texture")
        } else {
            GLog.w(TAG, "[onMainTextChanged] $texture")
            currentTextureChannel?.publish(texture)
            // Only textures the watermark observer marks as targets are copied into pageTextures.
            // Other frames are shown but not kept.
            if (removeWatermarkObserver.isTargetTexture(texture)) {
                GLog.d(TAG, 3) { "[onMainTextChanged] save target texture: $texture" }
                saveTexture(texture)
            }
            // Loaded is published on every accepted frame, not only the first.
            previewLoadedChannel?.publish(true)
        }
    }

    private fun notifyRenderTexture(enable: Boolean) {
        renderTextureEnableChannel?.publish(enable)
    }

    // 翻转Invalidate的值以触发重绘
    private fun notifyInvalidate() {
        // When no value is stored, false is assumed, so the first call publishes true and each
        // later call alternates.
        val invalidate = vmBus?.get<Boolean>("PreviewVM/Invalidate") ?: false
        invalidateChannel?.publish(!invalidate)
    }

    // 发布滑动距离，返回当前是否允许滑动
    private fun notifyScrollDistance(scrollDistance: ScrollDistance): Boolean {
        scrollDistanceChannel?.publish(scrollDistance)
        // If the flag has not been published yet, scrolling is reported as allowed (true).
        return vmBus?.get<Boolean>("PreviewVM/IsScrollable") ?: true
    }

    private fun notifyScaleAndRotate(param: ScaleAndRotateParam): Boolean {
        scaleRotateChannel?.publish(param)
        return vmBus?.get<Boolean>("PreviewVM/IsScrollable") ?: true
    }

    private fun notifySurfaceSizeChanged(surfaceSize: Size) {
        GLog.d(TAG, "[notifySurfaceSizeChanged] surfaceSize: $surfaceSize")
        surfaceSizeChannel?.publish(surfaceSize)
    }

    //更新displayRect
    private fun notifyDisplayRectChanged(displayRect: RectF) {
        // Reads the one-shot animate flag and attaches it to the rect. The flag is then reset, so
        // after a strategy change sets it true, only the next display rect animates and later ones
        // do not.
        val isAnimation = vmBus?.get<Boolean>("PreviewVM/IsAnimateWhenLayout") ?: false
        val wrapper = DisplayRectWrapper(displayRect, isAnimation)
        displayRectWrapperChannel?.publish(wrapper)
        notifyPreviewAnimateWhenLayout(false)//设置动画，防止动画多次触发
    }

    //更新displayRect
    private fun notifyDisplayRectChangedWithAnimator(displayRect: RectF) {
        val isAnimation = vmBus?.get<Boolean>("PreviewVM/IsAnimateWhenLayout") ?: false
        // Unlike notifyDisplayRectChanged, the wrapper also carries the requested layout execute
        // type, which may be null if none was ever set.
        val layoutExeType = vmBus?.get<Int>("PreviewVM/LayoutExecuteType")
        val wrapper = DisplayRectWrapper(displayRect, isAnimation , layoutExeType)
        displayRectWrapperChannel?.publish(wrapper)
        notifyPreviewAnimateWhenLayout(false)//设置动画，防止动画多次触发
    }

    private fun onStrategyIDChanged(strategyId: Int) {
        // Arms the one-shot animate flag through this class's own replier, so the next display
        // rect update after the page switch animates.
        vmBus?.notifyOnce<Any>("PreviewVM/PreviewAnimate", true)
        // 将当前编辑气泡填充的新图销毁，只保留切换后需要重新显示的texture
        vmBus?.get<Texture>("PreviewVM/CurrentTexture")?.also {
            GLog.d(TAG, 3) { "[onStrategyIDChanged] save current texture: $it" }
            saveTexture(it)
        }

        // 当切换页面时，再应用该页面编辑策略对预览图的约束
        val prePageId = strategyId
        // The id passed in is looked up in editingVM.pageStrategies. An unknown id leaves the
        // touch and scroll flags unchanged.
        val strategy = editingVM.pageStrategies[prePageId] ?: return
        // The page's own touch and scroll rules are published. notifyScrollDistance and
        // notifyScaleAndRotate reply from the scroll flag set here.
        isTouchableChannel?.publish(strategy.isPhotoTouchable)
        isScrollableChannel?.publish(strategy.isPhotoScrollable)
    }
}
