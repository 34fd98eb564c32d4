/*
 * OLiveRenderer combines a cover renderer and a video renderer behind one OliveView. It forwards
 * lifecycle calls (prepare, present, stop, release, reset) to the children and folds their results
 * into a three-step RendererState. Assigning contentSource pushes the cover and video drawables
 * into the children, sets the video's prepare position from the focus flag, notifies
 * oliveStateOperator and refreshes the video parent's background. requestMigrateState records
 * targetState, picks the animator, sends migrateState events to the view and requests screen
 * brightening, while the video size callback resizes and offsets the video view to the cover's
 * image rect scaled into its parent.
 */
package com.oplus.gallery.business.renderer.olive

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Size
import android.util.SizeF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.MainThread
import androidx.core.graphics.toRectF

import com.oplus.aiunit.vision.ContentChangedDispatcher
import com.oplus.aiunit.vision.OLiveStateChangeListener
import com.oplus.aiunit.vision.FocusChangedLogMessage
import com.oplus.aiunit.vision.BrightenConfigCoverLog
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.addon.wrapper.view.ViewWrapper
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.business.drawable.olive.OLiveDrawable
import com.oplus.gallery.business.renderer.AVPlayerSfVideoRenderer
import com.oplus.gallery.business.renderer.IPageRenderPresentationVisibilityUpdater
import com.oplus.gallery.business.renderer.IPageStateChangeCallback
import com.oplus.gallery.business.renderer.IRendererEventNotifier
import com.oplus.gallery.business.renderer.IRendererLifecycleObserver
import com.oplus.gallery.business.renderer.brighten.BrightenCallbackProxy
import com.oplus.gallery.business.renderer.brighten.IBrightenCallbackProxy
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.calculateRatio
import com.oplus.gallery.foundation.util.ext.getMinCircumscribedRectFByRatio
import com.oplus.gallery.foundation.util.ext.clipMaxFitSize
import com.oplus.gallery.foundation.util.ext.toSize
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.olivesdk.player.OLiveMediaPlayer
import com.oplus.gallery.olivesdk.view.AnimateFlag
import com.oplus.gallery.olivesdk.view.Event
import com.oplus.gallery.olivesdk.view.IOliveImage
import com.oplus.gallery.olivesdk.view.IOliveVideo
import com.oplus.gallery.olivesdk.view.OliveProvider
import com.oplus.gallery.olivesdk.view.OliveState
import com.oplus.gallery.olivesdk.view.OliveView
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.renderer.OnContentChangedListener
import com.oplus.gallery.photopager.renderer.OnRenderingListener
import com.oplus.gallery.photopager.renderer.content.VideoDrawable

import kotlin.math.abs
import com.oplus.gallery.foundation.util.math.ArithmeticUtils

/**
 * Width, height, content validity, rendering events and content-change events all come from
 * coverRenderer only; videoRenderer contributes its view, its size callback and its lifecycle
 * results.
 */
class OLiveRenderer(
    private val context: Context,
    private val coverRenderer: DrawableRenderer<View, Drawable>,
    private val videoRenderer: DrawableRenderer<View, Drawable>
) : DrawableRenderer<OliveView, OLiveDrawable>(), IBrightenCallbackProxy,
    IRendererEventNotifier, IPageRenderPresentationVisibilityUpdater {

    companion object {
        private const val TAG = "OLiveRenderer"

        /**
         * Log block used by updateBrightenConfig when a brighten update is skipped; as a companion
         * val it is a single shared instance.
         */
        private val BrightenIgnoredLog =
            { -> "[updateBrightenConfigWhenCoverToVideo] ignore for current state is video." }
    }

    /**
     * Every IBrightenCallbackProxy override at the end of the class forwards unchanged to this
     * proxy, which is built around the cover renderer.
     */
    private val brightenCallbackProxy = BrightenCallbackProxy(coverRenderer)

    /**
     * Fetched from the GalleryApplication in prepareContent and closed then cleared in
     * releaseContent; it stays null when the application context is not a GalleryApplication, so
     * every use is null-safe.
     */
    var hardwareAbility: IHardwareAbility? = null

    /**
     * Read from config on first access, defaulting to false; while false, isEdrAndVisible is false
     * and no temporary EDR rate adjustment is made.
     */
    private val edrRateSupported by lazy {
        ConfigAbilityWrapper.getBoolean("is_support_olive_edr_rate", false)
    }

    /**
     * Null means no focus has been reported yet; updateHasFocused stores only non-null values, and
     * getHasFocused reads null as false.
     */
    internal var hasFocused: Boolean? = null

    override var contentSource: OLiveDrawable? = null
        set(value) {
            // Reassigning the same drawable is a no-op, so child renderers are not re-fed and the
            // operator is not notified again.
            if (value == field) return
            // A null value, or a null cover drawable, leaves the cover renderer's previous content
            // in place.
            value?.coverDrawable?.apply {
                coverRenderer.contentSource = this
            }

            (value?.videoDrawable as? VideoDrawable)?.let { videoDrawable ->
                (videoRenderer as? AVPlayerSfVideoRenderer)?.shouldDelayPrepareContent = false
                // The size callback is installed before the drawable is handed over, so it is in
                // place when the video renderer receives content.
                videoRenderer.onContentSizeChanged = contentSizeChangedCallback
                videoRenderer.contentSource = videoDrawable
            }
            // The field is stored only after the children are fed, and before the prepare
            // position, the operator notification and the background refresh, which come after it.
            field = value

            (value?.videoDrawable as? AVPlayerDrawable)?.let {
                // Only an AVPlayerDrawable gets a prepare position; a plain VideoDrawable is fed
                // to the video renderer above but skips this.
                applyPreparePosition(it)
            }
            oliveStateOperator.notifyWhenRendererContentSourceChanged()
            // With a null value this clears the video parent's background.
            updateBackground(value)
        }

    var logIndex = -1
        set(value) {
            // Only real changes are stored and logged, so rebinding the same index writes nothing.
            if (value == field) return
            field = value
            GLog.d(TAG) { "[bindRender] logIndex = $value, renderer = ${this@OLiveRenderer.hashCode()}" }
        }

    /**
     * Changed only through changeRendererState, which skips repeats and tells oliveStateOperator
     * about each real change.
     */
    internal var rendererState = RendererState.NORMAL
        private set

    /**
     * The provider wraps the two child views; its image ignores drawables and its video exposes no
     * player, so the children keep drawing their own content inside the OliveView.
     */
    override val presentation = OliveView(context).apply {

        changeOliveProvider(
            OliveProviderImpl(
                CoverOliveImage(coverRenderer.presentation),
                VideoOliveView(videoRenderer.presentation)
            )
        )

        // The video view starts hidden; updatePresentationVisibility toggles it later.
        videoRenderer.presentation.visibility = View.INVISIBLE
    }

    /**
     * Defaults to the cover renderer's dump provider until the dumpInfo setter replaces it.
     */
    private var dumpInfoProvider = coverRenderer.dumpInfo

    override var dumpInfo: () -> String
        get() = dumpInfoProvider
        set(value) {
            dumpInfoProvider = value
        }

    /**
     * Lazy, so the operator is built with this renderer only on first use, by the contentSource
     * setter, changeRendererState or applyPreparePosition.
     */
    internal val oliveStateOperator by lazy { OLiveStateOperator(this) }

    /**
     * Collapses the four view states to two by starting side: COVER and COVER_TO_VIDEO report
     * COVER, VIDEO and VIDEO_TO_COVER report VIDEO, so a running transition still reports where it
     * began.
     */
    internal val oliveState: OLiveState
        get() = when (currentState) {
            OliveState.COVER,
            OliveState.COVER_TO_VIDEO -> OLiveState.COVER

            OliveState.VIDEO,
            OliveState.VIDEO_TO_COVER -> OLiveState.VIDEO
        }

    /**
     * Read by requestMigrateState and updateBrightenConfig to decide whether brightening applies;
     * it starts as COVER.
     */
    internal var currentState: OliveState = OliveState.COVER

    /**
     * Set by requestMigrateState before the matching migrateState event is sent to the view.
     */
    internal var targetState: OliveState = OliveState.COVER

    override val height: Int
        get() = coverRenderer.height

    /**
     * Delegated property: reads and writes go straight to the cover renderer's callback; video
     * size changes use contentSizeChangedCallback.
     */
    override var onContentSizeChanged: (Int, Int) -> Unit by coverRenderer::onContentSizeChanged

    override val width: Int
        get() = coverRenderer.width

    override val renderArea: Rect
        get() = super.renderArea

    /**
     * Only logs an error; validity belongs to coverRenderer, which isContentValid reads.
     */
    override fun markAsContentInvalid() {
        GLog.e(TAG) { "[markAsContentInvalid] Not support call markAsContentInvalid in the subclass now." }
    }

    override val isContentValid get() = coverRenderer.isContentValid

    override fun markAsContentValid() {
        GLog.e(TAG) { "[markAsContentValid] Not support call markAsContentValid in the subclass now." }
    }

    /**
     * Routed through updateHasFocused, which ignores repeats and handles the prepare position and
     * brightening.
     */
    override fun onFocusChanged(focused: Boolean) {
        updateHasFocused(focused)
    }

    /**
     * Each child receives the call only if it implements IPageStateChangeCallback; others are
     * skipped silently.
     */
    override fun onPageScrollStateChanged(state: Int) {
        (coverRenderer as? IPageStateChangeCallback)?.onPageScrollStateChanged(state)
        (videoRenderer as? IPageStateChangeCallback)?.onPageScrollStateChanged(state)
    }

    /**
     * Like the release hook below, this reaches only children that implement
     * IRendererLifecycleObserver.
     */
    override fun onPreReleaseRenderer() {
        (coverRenderer as? IRendererLifecycleObserver)?.onPreReleaseRenderer()
        (videoRenderer as? IRendererLifecycleObserver)?.onPreReleaseRenderer()
    }

    override fun onReleaseRenderer(isContentRelease: Boolean) {
        (coverRenderer as? IRendererLifecycleObserver)?.onReleaseRenderer(isContentRelease)
        (videoRenderer as? IRendererLifecycleObserver)?.onReleaseRenderer(isContentRelease)
    }

    override fun onReset() {
        coverRenderer.reset()
        videoRenderer.reset()
    }

    /**
     * The view state callback is added before the children are prepared. Each child's callback
     * writes a local flag that is read right after the call, so only a synchronous true counts.
     * Example: cover true and video false gives callback(false) and leaves rendererState
     * unchanged.
     */
    override fun prepareContent(callback: (Boolean) -> Unit) {
        presentation.addStateChangeCallback(stateChangeCallback)
        val galleryApplication = context.applicationContext as? GalleryApplication
        // hardwareAbility is obtained here on every prepare; releaseContent closes it.
        hardwareAbility = galleryApplication?.getAppAbility(IHardwareAbility::class.java)
        var isCallbackSuccessful = false
        coverRenderer.prepareContent { isCallbackSuccessful = it }
        var videoIsCallbackSuccessful = false
        videoRenderer.prepareContent { videoIsCallbackSuccessful = it }
        if (isCallbackSuccessful && videoIsCallbackSuccessful) {
            changeRendererState(RendererState.CONTENT)
            callback(true)
        } else {
            callback(false)
        }
    }

    /**
     * The background is cleared and the state callback removed before the children release, and
     * both flags must be set to true synchronously to reach NORMAL.
     */
    override fun releaseContent(callback: (Boolean) -> Unit) {
        updateBackground(null)
        presentation.removeStateChangeCallback(stateChangeCallback)
        var isCallbackSuccessful = false
        coverRenderer.releaseContent { isCallbackSuccessful = it }
        var videoIsCallbackSuccessful = false
        videoRenderer.releaseContent { videoIsCallbackSuccessful = it }
        if (isCallbackSuccessful && videoIsCallbackSuccessful) {
            changeRendererState(RendererState.NORMAL)
            callback(true)
        } else {
            callback(false)
        }
        // The ability is closed and cleared even when either child reports failure.
        hardwareAbility?.close()
        hardwareAbility = null
    }

    /**
     * Returns the full parent rect when the image rect is missing or empty, the drawable already
     * has a non-empty video rect, there is no cover, the cover has no intrinsic size, or the
     * ratios match within 0.01. Otherwise it widens the image rect to the video ratio and scales
     * it from cover pixels into parent pixels.
     */
    private fun getVideoViewDisplayRectF(parentDisplaySize: Size, videoResRatio: Float): RectF {
        val imageDisplayRectF = contentSource?.imageDisplayRectF
        val videoDrawableDisplayRectF = contentSource?.videoDisplayRectF
        return if (imageDisplayRectF == null || imageDisplayRectF.isEmpty ||
            (videoDrawableDisplayRectF != null && !videoDrawableDisplayRectF.isEmpty)
        ) {
            Rect(0, 0, parentDisplaySize.width, parentDisplaySize.height).toRectF()
        } else {

            val coverImage = contentSource?.coverDrawable ?: return Rect(
                0, 0, parentDisplaySize.width, parentDisplaySize.height
            ).toRectF()

            if (coverImage.intrinsicWidth <= 0 || coverImage.intrinsicHeight <= 0) {
                //防御性编程
                return Rect(0, 0, parentDisplaySize.width, parentDisplaySize.height).toRectF()
            }

            // A zero height gives ratio 0 instead of dividing by zero, which then fails the match
            // test below unless the video ratio is also near 0.
            val parentDisplayRatio: Float = if (parentDisplaySize.height == 0) {
                0f
            } else {
                parentDisplaySize.width.toFloat() / parentDisplaySize.height.toFloat()
            }
            // Example: a 1080x1440 parent has ratio 0.75, and a 0.754 video ratio differs by
            // 0.004, so the whole parent rect is returned.
            if (abs(parentDisplayRatio - videoResRatio) <= 0.01) {
                //和父控件的ratio一样，直接返回父控件的size
                return Rect(0, 0, parentDisplaySize.width, parentDisplaySize.height).toRectF()
            }

            // Copied so the drawable's own imageDisplayRectF is never modified by the adjustment
            // below.
            val videoDisplayRectF = RectF(imageDisplayRectF)
            if (imageDisplayRectF.calculateRatio() != videoResRatio) {
                val adjustedVideoDisplayRectF =
                    imageDisplayRectF.getMinCircumscribedRectFByRatio(videoResRatio)
                videoDisplayRectF.set(adjustedVideoDisplayRectF)
            }

            // X and Y are scaled separately from cover pixels to parent pixels. Example: a
            // 1080x1920 parent and a 3000x4000 cover give dx 0.36 and dy 0.48, so a left of 0 and
            // right of 3000 map to 0 and 1080.
            val dx = ArithmeticUtils.div(parentDisplaySize.width.toDouble(), coverImage.intrinsicWidth.toDouble())
            val dy = ArithmeticUtils.div(parentDisplaySize.height.toDouble(), coverImage.intrinsicHeight.toDouble())
            val left = videoDisplayRectF.left.times(dx)
            val right = videoDisplayRectF.right.times(dx)
            val top = videoDisplayRectF.top.times(dy)
            val bottom = videoDisplayRectF.bottom.times(dy)

            RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        }
    }

    /**
     * Registered on coverRenderer in init, so the cover's content changes reach it.
     */
    private val contentChangedListener: OnContentChangedListener =
        ContentChangedDispatcher(this, 1)

    /**
     * The getter always returns a fan-out to both children, while the setter writes straight into
     * the children, so a value that is set is never read back.
     */
    override var onTransformUpdated: ((Int, View, AnimationControl) -> Unit)?
        get() = ::handleTransformUpdated
        set(value) {
            coverRenderer.onTransformUpdated = value
            videoRenderer.onTransformUpdated = value
        }

    /**
     * Invokes whatever area callbacks were assigned to the children through the setter below;
     * children without one are skipped.
     */
    private fun handleRendererAreaChanged(displayRectF: RectF, visibleRectRelatePresentation: Rect) {
        coverRenderer.onUpdateRendererAreaChanged?.invoke(
            displayRectF,
            visibleRectRelatePresentation
        )
        videoRenderer.onUpdateRendererAreaChanged?.invoke(
            displayRectF,
            visibleRectRelatePresentation
        )
    }

    private fun handleTransformUpdated(
        state: Int,
        view: View,
        animationControl: AnimationControl
    ) {
        coverRenderer.onTransformUpdated?.invoke(state, view, animationControl)
        videoRenderer.onTransformUpdated?.invoke(state, view, animationControl)
    }

    override var onUpdateRendererAreaChanged: ((RectF, Rect) -> Unit)?
        get() = ::handleRendererAreaChanged
        set(value) {
            coverRenderer.onUpdateRendererAreaChanged = value
            videoRenderer.onUpdateRendererAreaChanged = value
        }

    /**
     * Both the config flag and on-screen visibility are required before any temporary EDR rate
     * change is requested.
     */
    private fun isEdrAndVisible(): Boolean = edrRateSupported &&
        ViewWrapper.isVisibleToUser(presentation)

    /**
     * Relays the cover renderer's rendering events through fireRenderingEvent, so this renderer's
     * listeners see cover rendering only.
     */
    private val renderingListener: OnRenderingListener = object : OnRenderingListener {
        override fun onPostRendering() {
            fireRenderingEvent(PostRenderingNotifier)
        }

        override fun onPreRendering() {
            fireRenderingEvent(PreRenderingNotifier)
        }

        override fun onRenderingValid(isValid: Boolean) {
            fireRenderingEvent {
                it.onRenderingValid(isValid)
            }
        }
    }

    /**
     * Added to the presentation in prepareContent and removed in releaseContent.
     */
    private val stateChangeCallback = OLiveStateChangeListener(this)

    /**
     * An anonymous function, so each bare return below leaves only this callback.
     */
    private val contentSizeChangedCallback = fun(w: Int, h: Int) {
        val videoRendererPresentation = videoRenderer.presentation
        // A zero or negative video size stops here, before the parent view is read.
        val videoParentRatio = if (w > 0 && h > 0) {
            w.toFloat() / h.toFloat()
        } else {
            GLog.w(TAG) {
                "<onVideoContentSizeChanged> video res size is invalid:w=$w h=$h , do nothing."
            }
            return
        }
        val videoRendererParentView = videoRendererPresentation.parent as? ViewGroup
        // Returns when the video view has no ViewGroup parent.
        val parentViewWidth: Int = videoRendererParentView?.width ?: return
        val parentViewHeight: Int = videoRendererParentView.height
        if (parentViewWidth > 0 && parentViewHeight > 0) {

            // 比例一样并且尺寸正好适配显示
            val parentRatio = parentViewWidth.toFloat() / parentViewHeight.toFloat()
            // Exact float equality with only the width compared. Example: a 1920x1080 video (1.78)
            // in a 1080x2400 parent (0.45) fails it and goes on to relayout.
            val isSameRatio = videoParentRatio == parentRatio
            val isSizeFitParent = (
                videoRendererPresentation.width == parentViewWidth
                )
            if (isSameRatio && isSizeFitParent) {
                GLog.d(TAG) {
                    "<onVideoContentSizeChanged> video res and parent view has same ratio, and size fit parent, no need to relayout."
                }
                return
            }
        } else {
            GLog.w(TAG) {
                "<onVideoContentSizeChanged> parentView size is invalid:" +
                    "parentW=$parentViewWidth parentH=$parentViewHeight , do nothing."
            }
            return
        }
        val videoResRatio = w.toFloat() / h.toFloat()
        // Gives the video rect in parent pixels; its size is then passed through clipMaxFitSize
        // with the video ratio and rounded to a Size for the layout params.
        val videoDisplayRectF = getVideoViewDisplayRectF(
            Size(parentViewWidth, parentViewHeight),
            videoResRatio
        )
        //重新计算宽高
        val targetSize = SizeF(videoDisplayRectF.width(), videoDisplayRectF.height()).clipMaxFitSize(
            videoResRatio
        ).toSize()
        GLog.d(TAG) {
            "<onVideoContentSizeChanged> parentW=$parentViewWidth parentH=$parentViewHeight " +
                "w=$w h=$h, relayout to targetSize=$targetSize."
        }
        (videoRenderer.presentation.layoutParams)?.let {
            // The params are reassigned only when the size differs, because setting layoutParams
            // requests a new layout.
            if (it.width != targetSize.width || it.height != targetSize.height) {
                it.width = targetSize.width
                it.height = targetSize.height
                (it as? FrameLayout.LayoutParams)?.let {
                    //布局的gravity吸顶
                    it.gravity = Gravity.TOP
                }
                // Top gravity is applied only to FrameLayout params, and only on this size-changed
                // path.
                videoRenderer.presentation.layoutParams = it
            }
        }
        // The offset is reapplied on every relayout pass, with the rect's left and top truncated
        // to whole pixels.
        videoRenderer.presentation.updateMargin(
            videoDisplayRectF.left.toInt(),
            videoDisplayRectF.top.toInt()
        )
    }

    /**
     * Only the cover renderer's rendering and content events are listened to here.
     */
    init {
        coverRenderer.addRenderingListener(renderingListener)
        coverRenderer.addContentChangedListener(contentChangedListener)
    }

    /**
     * Focus is forced true before presenting, which may set the prepare position and request
     * brightening. Only the cover renderer is started, and its result alone decides PRESENT.
     */
    override fun startPresent(callback: (Boolean) -> Unit) {
        updateHasFocused(true)
        coverRenderer.startPresent { isCallbackSuccessful ->
            if (isCallbackSuccessful) {
                changeRendererState(RendererState.PRESENT)
                callback(true)
            } else {
                callback(false)
            }
        }
    }

    /**
     * Both children must report success synchronously to fall back to CONTENT.
     */
    override fun stopPresent(callback: (Boolean) -> Unit) {
        var isCallbackSuccessful = false
        coverRenderer.stopPresent { isCallbackSuccessful = it }
        var videoIsCallbackSuccessful = false
        videoRenderer.stopPresent { videoIsCallbackSuccessful = it }
        if (isCallbackSuccessful && videoIsCallbackSuccessful) {
            changeRendererState(RendererState.CONTENT)
            callback(true)
        } else {
            callback(false)
        }
    }

    /**
     * A focused renderer prepares with no set position (null). An unfocused one prepares at the
     * start of the operator's clip range, or null when it has none.
     */
    private fun applyPreparePosition(videoDrawable: AVPlayerDrawable) {
        videoDrawable.preparePosition =
            if (getHasFocused()) null else oliveStateOperator.getClipPositionRange()?.start
    }

    /**
     * Null and repeated values are dropped. A new value updates the prepare position, and gaining
     * focus also requests brightening with isFromAutoPlay true.
     */
    private fun updateHasFocused(hasFocused: Boolean?) {
        hasFocused ?: return
        if (hasFocused == this@OLiveRenderer.hasFocused) return
        this@OLiveRenderer.hasFocused = hasFocused
        GLog.d(TAG, msgBlock = FocusChangedLogMessage(this@OLiveRenderer, hasFocused))
        (contentSource?.videoDrawable as? AVPlayerDrawable)?.let {
            applyPreparePosition(it)
        }
        if (hasFocused) {
            //仅针对OLive增益的场景
            updateBrightenConfig(true)
        }
    }

    /**
     * Unreported focus counts as not focused.
     */
    fun getHasFocused(): Boolean = this.hasFocused ?: false

    /**
     * Repeats are dropped, so oliveStateOperator hears each real transition once.
     */
    private fun changeRendererState(rendererState: RendererState) {
        if (this.rendererState == rendererState) {
            return
        }
        this.rendererState = rendererState
        oliveStateOperator.onOLiveRendererStateChanged(rendererState)
    }

    /**
     * Only a null drawable clears the background. A missing or recycled bitmap returns early and
     * leaves the previous background as it was.
     */
    private fun updateBackground(oLiveDrawable: OLiveDrawable?) {
        val liveVideoViewParent  = videoRenderer.presentation.parent as? View
        if (liveVideoViewParent == null) {
            return
        }
        if (oLiveDrawable == null) {
            //重置清空背景
            liveVideoViewParent.background = null
            return
        }
        val liveVideoBackground = oLiveDrawable
            .oliveImageContent.oliveVideoBackground
        if (liveVideoBackground == null || liveVideoBackground.isRecycled) {
            return
        }
        liveVideoViewParent.background = BitmapDrawable(
            liveVideoViewParent.resources,
            liveVideoBackground
        )
    }

    /**
     * ALPHA is chosen when the content carries a video display rect, ALL otherwise, before any
     * state event is sent.
     */
    internal fun requestMigrateState(
        request: OLiveStateRequest,
        transitionType: OLiveTransitionType
    ) {
        val videoDisplayRectF = contentSource?.oliveImageContent?.videoDisplayRectF
        GLog.d(
            TAG,
            "[requestMigrateState] videoDisplayRectF: $videoDisplayRectF, request: $request" +
                ", transitionType: $transitionType"
        )
        if (videoDisplayRectF != null) {
            presentation.setOliveAnimator(AnimateFlag.ALPHA)
        } else {
            presentation.setOliveAnimator(AnimateFlag.ALL)
        }

        when (request) {
            OLiveStateRequest.COVER_TO_VIDEO -> {
                // Runs while currentState still shows the starting side; with false it is skipped
                // if currentState is already VIDEO or COVER_TO_VIDEO.
                updateBrightenConfig(false)
                targetState = OliveState.VIDEO
                // Transition types other than the two listed change targetState but send no event
                // to the view.
                when (transitionType) {
                    OLiveTransitionType.NORMAL -> {
                        presentation.migrateState(Event.COVER_DISAPPEAR_DIRECT)
                    }

                    OLiveTransitionType.DEFAULT_ANIMATION -> {
                        presentation.migrateState(Event.COVER_DISAPPEAR_START)
                    }

                    else -> {}
                }
            }
            OLiveStateRequest.VIDEO_TO_COVER -> {
                // 仅针对OLive增益的场景
                if (isDelegatingBrightenInstance()) {
                    // Brightening is sent only when leaving the video side; if the view is already
                    // on or returning to the cover, only a log is written.
                    if (currentState == OliveState.COVER || currentState == OliveState.VIDEO_TO_COVER) {
                        GLog.d(TAG, msgBlock = BrightenConfigCoverLog)
                    } else {
                        // 增益request逻辑
                        if (isEdrAndVisible()) {
                            // This path asks for the EDR enter scene and restores the default
                            // rendering type, the reverse of updateBrightenConfig's exit scene
                            // with forced GPU rendering.
                            hardwareAbility?.screen?.adjustEdrEnterRateTemporary(
                                IScreen.EdrScene.IMAGE_EDR_ENTER,
                                2100,
                                500L
                            )
                        }

                        // The session event needs the video view's EDR surface control and OS 15
                        // or later; otherwise only the rate adjustment above is made.
                        presentation.video?.view?.getEdrSurfaceControl()?.let { sc ->
                            //显示视频的surface，使用单通道增益API请求增益
                            if (VersionHelper.isAtLeastOs15()) {
                                hardwareAbility?.screen?.notifyBrightenSessionEvent(
                                    sc,
                                    IBrightenSession.SessionEvent.RESTORE_DEFAULT_RENDERING_TYPE
                                )
                            }
                        }
                    }
                }
                // targetState is set after the brighten requests and before the view event,
                // matching the cover-to-video branch.
                targetState = OliveState.COVER
                when (transitionType) {
                    OLiveTransitionType.NORMAL -> {
                        presentation.migrateState(Event.VIDEO_DISAPPEAR_DIRECT)
                    }

                    OLiveTransitionType.DEFAULT_ANIMATION -> {
                        presentation.migrateState(Event.VIDEO_DISAPPEAR_START)
                    }

                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * Only the cover renderer is asked to render.
     */
    override fun requestRender() {
        coverRenderer.requestRender()
    }

    /**
     * Assigned only when different, so repeated calls do not touch the view.
     */
    override fun updatePresentationVisibility(visibility: Int) {
        if (videoRenderer.presentation.visibility != visibility) {
            videoRenderer.presentation.visibility = visibility
        }
    }

    /*针对OLive增益的增益逻辑*/
    private fun updateBrightenConfig(isFromAutoPlay: Boolean) {
        // Called with true from updateHasFocused on gaining focus and with false from the
        // cover-to-video request; nothing happens unless this renderer delegates a brighten
        // instance.
        if (!isDelegatingBrightenInstance()) {
            return
        }
        // true always proceeds. Example: focus gained while in VIDEO still applies, and a
        // COVER_TO_VIDEO request made from COVER also applies.
        if (!isFromAutoPlay && (currentState == OliveState.VIDEO || currentState == OliveState.COVER_TO_VIDEO)) {
            GLog.d(TAG, msgBlock = BrightenIgnoredLog)
        } else {
            if (isEdrAndVisible()) {
                hardwareAbility?.screen?.adjustEdrEnterRateTemporary(
                    IScreen.EdrScene.IMAGE_EDR_EXIT,
                    12000,
                    500L
                )
            }
            // As in the video-to-cover branch, this needs the video view's EDR surface and OS 15
            // or later.
            presentation.video?.view?.getEdrSurfaceControl()?.let { sc ->
                //显示视频的surface，使用单通道增益API请求增益
                if (VersionHelper.isAtLeastOs15()) {
                    hardwareAbility?.screen?.notifyBrightenSessionEvent(
                        sc,
                        IBrightenSession.SessionEvent.FORCE_RENDERING_BY_GPU
                    )
                }
            }
        }
    }

    override fun onChannelStateChanged(state: IBrightenSession.ChannelState) {
        brightenCallbackProxy.onChannelStateChanged(state)
    }

    override fun onForceRefreshStateChange(isForceRefreshEnable: Boolean) {
        brightenCallbackProxy.onForceRefreshStateChange(isForceRefreshEnable)
    }

    @MainThread
    override fun onContentBrightenEnableStateChange(
        isContentBrightenEnable: Boolean,
        forceUpdate: Boolean
    ) {
        brightenCallbackProxy.onContentBrightenEnableStateChange(
            isContentBrightenEnable,
            forceUpdate
        )
    }

    @MainThread
    override fun onPageBrightenValidChange(isPageBrightenValid: Boolean) {
        brightenCallbackProxy.onPageBrightenValidChange(isPageBrightenValid)
    }

    override fun updateEdrParams() {
        brightenCallbackProxy.updateEdrParams()
    }

    override fun hasTriggerBurnInWarn(): Boolean {
        return brightenCallbackProxy.hasTriggerBurnInWarn()
    }

    /**
     * Besides answering callers, this result gates all of this class's own brighten logic.
     */
    override fun isDelegatingBrightenInstance(): Boolean {
        return brightenCallbackProxy.isDelegatingBrightenInstance()
    }

    override fun notifyHomeAndRecentKeyEvent(reason: String) {
        brightenCallbackProxy.notifyHomeAndRecentKeyEvent(reason)
    }

    /**
     * Pairs the two adapters so OliveView addresses the child renderers' views as its image and
     * video.
     */
    private class OliveProviderImpl(
        override val oliveImage: IOliveImage,
        override val oliveVideo: IOliveVideo
    ) : OliveProvider

    /**
     * Drawables passed to the image are dropped; the cover renderer draws its own content.
     */
    private class CoverOliveImage(override val view: View) : IOliveImage {
        override fun setImageDrawable(drawable: Drawable?) {  /* do nothing */ }
    }

    /**
     * Exposes no player and discards any that is set, and always reports the first frame as ready.
     */
    private class VideoOliveView(override val view: View) : IOliveVideo {

        override var player: OLiveMediaPlayer?
            get() {
                return null
            }
            set(value) {  /* DO NOTHING */
            }

        override fun isFirstFrameReady(): Boolean {
            return true
        }
    }

    /**
     * prepareContent moves to CONTENT, startPresent to PRESENT, stopPresent back to CONTENT and
     * releaseContent to NORMAL, each only when the children report success.
     */
    enum class RendererState {
        //无内容/未绑定内容
        NORMAL,

        //绑定了内容
        CONTENT,

        //绑定了内容且已经附加到容器上
        PRESENT,
    }

    /**
     * Singleton function object that calls onContentChanged on the listener passed to it, so no
     * lambda is allocated per call.
     */
    object ContentChangedNotifier : (OnContentChangedListener) -> Unit {
        override fun invoke(p1: OnContentChangedListener) {
            p1.onContentChanged()
        }
    }

    /**
     * Passed to fireRenderingEvent by renderingListener on each post-rendering event.
     */
    object PostRenderingNotifier : (OnRenderingListener) -> Unit {
        override fun invoke(p1: OnRenderingListener) {
            p1.onPostRendering()
        }
    }

    /**
     * Passed to fireRenderingEvent by renderingListener on each pre-rendering event.
     */
    object PreRenderingNotifier : (OnRenderingListener) -> Unit {
        override fun invoke(p1: OnRenderingListener) {
            p1.onPreRendering()
        }
    }
}
