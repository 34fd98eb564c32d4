/*
 * Wraps a drawable renderer so that, when its content is an IHdrImageContent, a brighten session
 * on the presentation view's EDR SurfaceControl receives the content's gray image and metadata
 * along with the container's matrix, window location and visible rect. Setting contentSource
 * records the size and rotation and calls createSessionIfReady, which opens the session and
 * registers scroll, focus, touch and burn-in listeners. Once the channel state is ACTIVE,
 * tryNotifyContentReady copies the gray image on a CPU coroutine and hands it to the session on
 * the UI thread, which sets hdrEffectActive. After that, transform updates, scrolls and flag
 * changes go through refreshEdrParameters, which pushes the single shared EdrParameters object and
 * merges repeated requests into a Choreographer frame callback. releaseSession undoes the
 * registrations and clears the session state; it runs on content release, when the page becomes
 * invalid, or when the channel reports RESET.
 */
package com.oplus.gallery.business.renderer.brighten

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.util.Size
import android.view.Choreographer
import android.view.SurfaceControl
import android.view.View
import android.view.ViewTreeObserver

import androidx.annotation.MainThread

import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.addon.wrapper.view.ViewWrapper
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business.drawable.getDrawableRotation
import com.oplus.gallery.business.renderer.DrawableRendererWrapper
import com.oplus.gallery.business.renderer.IRendererEventNotifier
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.ScreenBurnInPreventer
import com.oplus.gallery.foundation.util.math.Matrix
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.setEdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession.ChannelState
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession.ChannelState.ACTIVE
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession.ChannelState.RECYCLING
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession.ChannelState.RESET
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.AnimationPose
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 动态增强渲染器 */
class HdrImageRenderer<RenderTarget, RenderContent>(
    wrappedRender: DrawableRenderer<RenderTarget, RenderContent>,
) : DrawableRendererWrapper<RenderTarget, RenderContent>(wrappedRender),
    ViewTreeObserver.OnScrollChangedListener,
    ViewTreeObserver.OnWindowFocusChangeListener,
    BaseActivity.OnUserInteractionListener,
    IBrightenCallback,
    IRendererEventNotifier {
    companion object {
        private const val TAG = "HdrImageRenderer"
        /**
         * rendererIndex keeps this value until handleTransformUpdated assigns the real index; it
         * is used only in log messages here.
         */
        internal const val DEFAULT_RENDERER_INDEX: Int = -1
        /**
         * 300000 ms, which is five minutes, passed to ScreenBurnInPreventer as its event limit
         * interval.
         */
        private const val BURN_IN_EVENT_LIMIT_INTERVAL_MS = 300000L
        private const val KEY_SUPPORT_DISABLE_LOCAL_HDR_LAYER = "feature_is_support_disable_local_hdr_layer"

        /**
         * Writes the pose into the given matrix in place, or into a freshly obtained one when it
         * is null. The matrix is reset and then translated, scaled with z fixed at 1, and rotated
         * about the origin, in that order.
         */
        private fun assembleMatrix(pose: AnimationPose, matrix: Matrix?): Matrix {
            return (matrix ?: Matrix.obtain()).apply {
                reset()
                translate(pose.positionX, pose.positionY)
                scale(pose.scaleX, pose.scaleY, 1f)
                rotate(pose.angle, 0f, 0f)
            }
        }

        private fun runOnUiThread(block: () -> Unit) {
            if (Looper.getMainLooper()?.isCurrentThread == true) {
                block()
            } else {
                AppScope.launch(Dispatchers.UI) { block() }
            }
        }
    }

    /**
     * Read once per renderer. When true, every visible refresh sends ENABLE_HDR_IMAGE_ANIMATED if
     * edrAnimated is false.
     */
    internal val isSupportDisableHdrImageLayer by lazy {
        ConfigAbilityWrapper.getBoolean(KEY_SUPPORT_DISABLE_LOCAL_HDR_LAYER)
    }

    /**
     * Becomes true only in updateHdrImageContent and is cleared by resetEdrParameters and
     * releaseSession. While it is false, default refreshEdrParameters calls return early. While it
     * is true, tryNotifyContentReady will not resend the content.
     */
    @Volatile
    internal var hdrEffectActive: Boolean = false

    /**
     * Set by scheduleEdrFrame and cleared when the callback runs. While it is set, default refresh
     * requests are only recorded in syncRequestIgnored.
     */
    private var frameCallbackPending: Boolean = false

    private var forceRefresh: Boolean = false

    /**
     * True while the channel is RECYCLING during presentation. It keeps the frame callback
     * refreshing on every frame for as long as pushes succeed.
     */
    private var recyclePending: Boolean = false

    /**
     * Toggled by startPresent and stopPresent; it decides whether RECYCLING starts the per-frame
     * refresh.
     */
    internal var presenting: Boolean = false

    private var syncRequestIgnored: Boolean = false

    /**
     * When true, every refresh pushes invisible parameters whatever the view's visibility.
     */
    private var contentBrightenDisabled: Boolean = false

    /**
     * True only after ENABLE_HDR_IMAGE_ANIMATED was sent. It is cleared whenever the parameters go
     * invisible, so the next visible refresh can send that flag again.
     */
    private var edrAnimated: Boolean = false

    private var hardwareAbility: IHardwareAbility? = null

    /**
     * Assigned only when the open callback completes, so parameter pushes and flag changes are
     * skipped until then.
     */
    internal var brightenSession: IBrightenSession? = null

    /**
     * Holds a session whose open has not completed. The identity check in the open callback
     * prevents a session closed by releaseSession from being promoted later.
     */
    private var openingSession: IBrightenSession? = null

    /**
     * Blocks a second session from being created until releaseSession clears it.
     */
    private var sessionCreated: Boolean = false

    private var burnInWarned: Boolean = false

    /**
     * Switched on together with the listeners and off in releaseSession; touches feed
     * highlightScreen. A highlight retries the content notification, which proceeds only while the
     * effect is inactive, for example after a burn-in warning has reset it.
     */
    private val screenBurnInPreventer = object : ScreenBurnInPreventer(BURN_IN_EVENT_LIMIT_INTERVAL_MS) {
        override fun onHighlightScreen(): Boolean {
            GLog.d(TAG, "onHighlightScreen.")
            tryNotifyContentReady()
            return true
        }

        override fun onBurnInWarn() {
            GLog.d(TAG, "onBurnInWarn.")
            burnInWarned = true
            // 烧屏预警时切换为标准效果，以防止烧屏
            if (hdrEffectActive) {
                // The flag is sent first because notifyEdrFlagChanged acts only while the channel
                // is ACTIVE. resetEdrParameters then hides the parameters and clears
                // hdrEffectActive.
                notifyEdrFlagChanged(EdrFlags.DISABLE_HDR_IMAGE_ANIMATED)
                resetEdrParameters()
            }
        }
    }

    /**
     * Null when presentation is not a View. In that case no SurfaceControl is found and every
     * visibility check treats the content as invisible.
     */
    private val presentationView: View?
        get() = presentation as? View

    private var hdrContent: IHdrImageContent? = null

    /**
     * A single mutable instance: contentSource fills the size and rotation, handleTransformUpdated
     * fills the matrix, and refresh fills the location and visible rect. setInvisible mutates this
     * same object.
     */
    private val edrParameters: EdrParameters = EdrParameters()

    /**
     * Kept so the callback can be unregistered with the same SurfaceControl, and so content
     * notification can require a live surface.
     */
    private var edrSurfaceControl: SurfaceControl? = null

    /**
     * Choreographer.getInstance() binds to the Looper of the constructing thread, so frameCallback
     * runs on that thread.
     */
    private val choreographer: Choreographer = Choreographer.getInstance()

    internal var rendererIndex: Int = DEFAULT_RENDERER_INDEX

    /**
     * Gates createSessionIfReady; a false value makes session creation log and return.
     */
    private var pageBrightenValid: Boolean = true

    /**
     * Set by handleTransformUpdated. It supplies the container location and visible rect and the
     * BaseActivity used for interaction listening.
     */
    private var parentView: View? = null

    private var viewTreeObserver: ViewTreeObserver? = null

    /**
     * Makes registration happen once per session cycle, even when no ViewTreeObserver was
     * available.
     */
    private var listenersRegistered = false

    /**
     * When false at release, the parameters are hidden even if the channel is neither ACTIVE nor
     * RECYCLING.
     */
    private var pageScrollIdle: Boolean = true

    private var recentKeyPressed = false

    /**
     * Captured at construction from the presentation. It is null if the presentation is not a View
     * at that moment, and then no hardware ability can be obtained.
     */
    private val appContext: Context? = presentationView?.context?.applicationContext

    // 在下一帧补发此前被忽略的参数刷新请求
    internal val frameCallback = Choreographer.FrameCallback {
        // Cleared first so that a successful refresh inside can post the next frame, which keeps
        // the per-frame loop running.
        frameCallbackPending = false
        if (syncRequestIgnored || recyclePending || forceRefresh) {
            syncRequestIgnored = false
            // passByReset = false skips the pending-callback check, but hdrEffectActive is still
            // required.
            refreshEdrParameters(passByReset = false)
        }
    }

    @MainThread
    override fun onPageBrightenValidChange(isPageBrightenValid: Boolean) {
        GLog.d(TAG, "[onPageBrightenValidChange], Renderer $rendererIndex valid: $isPageBrightenValid")
        pageBrightenValid = isPageBrightenValid
        // Becoming valid may open a session. Becoming invalid hides the parameters before the
        // session is closed.
        if (isPageBrightenValid) {
            createSessionIfReady()
        } else {
            resetEdrParameters()
            releaseSession()
        }
    }

    @MainThread
    private fun createSessionIfReady() {
        if (!pageBrightenValid) {
            GLog.i(TAG, "[handleContentSourceReady], Renderer $rendererIndex isPhotoBrightenValid: $pageBrightenValid, ignore.")
            return
        }
        // Without an EDR SurfaceControl no session is created, yet the listener registration below
        // still runs.
        presentationView?.getEdrSurfaceControl()?.let { sc ->
            if (sessionCreated) {
                GLog.i(TAG, "Session already created, ingore this request.")
                return@let
            }
            // Fetched once and kept until releaseSession closes it and sets it to null.
            hardwareAbility = hardwareAbility ?: (appContext?.applicationContext as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java)
            hardwareAbility?.screen?.createBrightenSession(IScreen.BrightenScene.HDR_PHOTO_PAGE)
                ?.also { session ->
                    GLog.d(TAG, "Renderer index $rendererIndex, Local hdr photo session $brightenSession created.")
                    sessionCreated = true
                    edrSurfaceControl = sc
                    // Delivers onChannelStateChanged; releaseSession unregisters it with the
                    // stored edrSurfaceControl.
                    hardwareAbility?.screen?.registerBrightenSessionCallback(sc, this)
                    // rootSurfaceControl exists only from Android S on; on older versions null is
                    // attached.
                    session.attachedSurfaceControl = presentationView?.takeIf { ApiLevelUtil.isAtLeastAndroidS() }?.rootSurfaceControl
                    openingSession = session
                    session.open(sc) {
                        if (openingSession === session) {
                            openingSession = null
                            brightenSession = session
                        }
                    }
                } ?: GLog.e(TAG, "Can't create brighten session.")
        } ?: GLog.e(TAG, "SurfaceControl is null when create session.")

        // Runs whether or not a session was created. parentView is only set by
        // handleTransformUpdated, so the interaction listener is added only if that ran first.
        if (!listenersRegistered) {
            listenersRegistered = true
            presentationView?.viewTreeObserver?.also {
                viewTreeObserver = it
                it.addOnWindowFocusChangeListener(this)
                it.addOnScrollChangedListener(this)
            }
            screenBurnInPreventer.switchOn()
            (parentView?.context as? BaseActivity)?.addUserInteractionListener(this)
        }
    }

    @MainThread
    private fun releaseSession() {
        if (listenersRegistered) {
            // Removing listeners from a ViewTreeObserver that is no longer alive throws, hence the
            // isAlive check.
            viewTreeObserver?.takeIf { it.isAlive }?.apply {
                removeOnScrollChangedListener(this@HdrImageRenderer)
                removeOnWindowFocusChangeListener(this@HdrImageRenderer)
            }
            viewTreeObserver = null
            screenBurnInPreventer.switchOff()
            (parentView?.context as? BaseActivity)?.removeUserInteractionListener(this)
        }
        listenersRegistered = false
        GLog.i(TAG, "Renderer index $rendererIndex, release content, need close the session.")
        GLog.d(TAG, "isNeedSetInvisibleForReleaseContent channelState ${brightenSession?.channelState}")
        // For example, a release during a page swipe, or while the channel is ACTIVE or RECYCLING,
        // first pushes invisible parameters and resets the session.
        val isNeedSetInvisibleForReleaseContent = !pageScrollIdle || brightenSession?.channelState == RECYCLING ||
                brightenSession?.channelState == ACTIVE
        if (isNeedSetInvisibleForReleaseContent) {
            resetEdrParameters()
        }
        // Both sessions are closed, so an open callback arriving later finds openingSession null
        // and does nothing.
        brightenSession?.close()
        brightenSession = null
        openingSession?.close()
        openingSession = null
        sessionCreated = false
        hdrEffectActive = false
        edrSurfaceControl?.let {
            hardwareAbility?.screen?.unRegisterBrightenSessionCallback(it, this)
        }
        edrSurfaceControl = null
        // Closed and set to null so the next createSessionIfReady fetches a new ability.
        hardwareAbility?.close()
        hardwareAbility = null
        recyclePending = false
        forceRefresh = false
        // Drops any queued frame refresh, since the session it would push to is gone.
        choreographer.removeFrameCallback(frameCallback)
    }

    override var contentSource: RenderContent?
        get() = super.contentSource
        set(content) {
        super.contentSource = content
        val drawable = (content as? Drawable)
        // A null or non-Drawable content gives a 0x0 size; rotation is updated only for drawables.
        val size = drawable?.let { Size(it.intrinsicWidth, it.intrinsicHeight) } ?: Size(0, 0)
        edrParameters.contentSize = Size(size.width, size.height)
        drawable?.let { edrParameters.rotation = it.getDrawableRotation() }
        hdrContent = content as? IHdrImageContent
        // For a new session brightenSession is still null, so this returns at once; the real
        // notification comes from the ACTIVE channel callback.
        tryNotifyContentReady()
        content?.let { createSessionIfReady() }
        }

    private fun tryNotifyContentReady() {
        // Requires all three: the effect is not yet active, the content is an IHdrImageContent,
        // and the channel is ACTIVE.
        val isContentReadyStateValid = !hdrEffectActive && hdrContent != null && brightenSession?.channelState == ACTIVE
        if (!isContentReadyStateValid) {
            GLog.i(TAG, "Renderer index $rendererIndex, Content notify condition not valid hdrEffectActive $hdrEffectActive, contentReady:${hdrContent != null}, channel state:${brightenSession?.channelState}")
        }
        when (isContentReadyStateValid) {
            true -> {
                // Bitmap.asShared, used below, exists only from Android S on.
                if (!ApiLevelUtil.isAtLeastAndroidS()) {
                    GLog.e(TAG, "Current api level is ${Build.VERSION.SDK_INT}, not support.")
                    return
                }
                GLog.d(TAG, "Prepare notify drawable content ready.")

                edrSurfaceControl?.let { _ ->
                    brightenSession?.let { session ->
                        hdrContent?.let { content ->
                            AppScope.launch(Dispatchers.CPU) {
                                // The metadata check and the shared-bitmap copy run on
                                // Dispatchers.CPU. Only the hand-off to the session runs on the UI
                                // thread.
                                if (!session.shouldDisplayHdr(content.metadata)) {
                                    GLog.e(TAG, "Do not display local hdr effect picture!")
                                    return@launch
                                }
                                val hdrContentDataSource = GTrace.trace("HdrImageRenderer.hdrContent.grayImage.asShared") {
                                    content.grayImage.asShared()
                                }

                                withContext(Dispatchers.UI) {
                                    GTrace.trace("HdrImageRenderer.updateLocalHdrContent") {
                                        updateHdrImageContent(session, hdrContentDataSource, content)
                                    }
                                }
                            }
                        }
                    } ?: GLog.e(TAG, "Session is null when notify drawable content ready.")
                } ?: GLog.e(TAG, "SurfaceControl is null when notify drawable content ready.")
            }

            false -> {
                // Content is present but is not HDR content while the channel is ACTIVE, so the
                // session is returned to its hidden default. Main.immediate runs inline when
                // already on the main thread.
                if (contentSource != null && hdrContent == null && brightenSession?.channelState == ACTIVE) {
                    // 资源加载可能失败，内容为空，使局部增强逻辑恢复到默认状态
                    GLog.w(TAG, "tryNotifyDrawableContentReady, set invisible for parse local hdr content failed.")
                    AppScope.launch(Dispatchers.Main.immediate) {
                        resetEdrParameters()
                    }
                }
            }
        }
    }

    /**
     * Sends the bitmap and metadata together with the current parameters, then marks the effect
     * active so that the following refresh is not skipped and pushes the location and visible
     * rect.
     */
    private fun updateHdrImageContent(session: IBrightenSession, sharedBitmap: Bitmap, content: IHdrImageContent) {
        GTrace.trace("HdrImageRenderer.updateHdrImageContent") {
            session.setEdrParameters(edrParameters, sharedBitmap, content.metadata)
            hdrEffectActive = true
            refreshEdrParameters()
        }
    }

    @MainThread
    internal fun notifyEdrFlagChanged(flags: EdrFlags) {
        // Flags are dropped without a session or while the channel is not ACTIVE. edrAnimated is
        // then true only for ENABLE_HDR_IMAGE_ANIMATED, and the view is invalidated to redraw.
        if (brightenSession == null) {
            GLog.e(TAG, "notifyEdrFlagChanged, session is null when notify edr flag changed. $flags")
            return
        }
        val channelState = brightenSession?.channelState
        if (channelState != ACTIVE) {
            GLog.i(TAG, "notifyEdrFlagChanged, current Channel state is $channelState, will ignore set flag active.")
            return
        }
        edrAnimated = flags == EdrFlags.ENABLE_HDR_IMAGE_ANIMATED
        brightenSession?.setEdrFlag(flags)
        presentationView?.invalidate() ?: GLog.e(
            TAG,
            "notifyEdrFlagChanged, presentation is null when invalidate after notifyEdrFlag.",
        )
        GLog.i(TAG, "notifyEdrFlagChanged, renderer index :$rendererIndex set edrFlags $flags success.")
    }

    override fun onChannelStateChanged(state: ChannelState) {
        GLog.i(TAG, "Renderer index $rendererIndex, receive channel state change $state")
        // RECYCLING outside presentation is ignored. ACTIVE retries the content notification on
        // the UI thread. RESET releases everything on the main thread.
        when (state) {
            RECYCLING -> {
                if (!presenting) {
                    recyclePending = false
                    return
                }
                recyclePending = true
                scheduleEdrFrame()
            }

            ACTIVE -> {
                recyclePending = false
                AppScope.launch(Dispatchers.UI) { tryNotifyContentReady() }
            }

            RESET -> {
                runOnUiThread { releaseSession() }
            }

            else -> {}
        }
    }

    private fun scheduleEdrFrame() {
        // Removing before posting keeps at most one callback queued.
        choreographer.removeFrameCallback(frameCallback)
        choreographer.postFrameCallback(frameCallback)
        frameCallbackPending = true
    }

    override fun notifyHomeAndRecentKeyEvent(reason: String) {
        // Hides the effect. The next focus gain, handled in onWindowFocusChanged, retries the
        // content notification.
        recentKeyPressed = true
        notifyEdrFlagChanged(EdrFlags.DISABLE_HDR_IMAGE)
        resetEdrParameters()
    }

    override fun onForceRefreshStateChange(enable: Boolean) {
        GLog.d(TAG) { "[onForceRefreshStateChange], Renderer $rendererIndex, force refresh $enable" }
        // true starts the per-frame loop. false lets the loop stop at the next callback unless
        // syncRequestIgnored or recyclePending is set.
        forceRefresh = enable
        enable.takeIf { enable }
            ?.apply {
                scheduleEdrFrame()
            }
    }

    override fun onContentBrightenEnableStateChange(enable: Boolean, animated: Boolean) {
        GLog.d(TAG, "[onContentBrightenEnableStateChange] $rendererIndex enable state $enable, animated: $animated")
        // For example, enable=false with animated=true sends DISABLE_HDR_IMAGE_ANIMATED. The flag
        // is sent before contentBrightenDisabled is updated, and the refresh then hides or shows
        // the parameters.
        notifyEdrFlagChanged(
            when {
                enable && animated -> EdrFlags.ENABLE_HDR_IMAGE_ANIMATED
                enable -> EdrFlags.ENABLE_HDR_IMAGE
                animated -> EdrFlags.DISABLE_HDR_IMAGE_ANIMATED
                else -> EdrFlags.DISABLE_HDR_IMAGE
            }
        )
        contentBrightenDisabled = !enable
        refreshEdrParameters()
    }

    override fun updateEdrParams() {
        refreshEdrParameters()
    }

    override fun handleTransformUpdated(rendererIndex: Int, parent: View, animationControl: AnimationControl) {
        super.handleTransformUpdated(rendererIndex, parent, animationControl)
        this.rendererIndex = rendererIndex
        this.parentView = parent
        assembleMatrix(animationControl.currentPose, edrParameters.containerMatrix)

        // During RECYCLING the frame callback loop performs the refresh instead.
        if (brightenSession?.channelState != RECYCLING) {
            refreshEdrParameters()
        }
    }

    /**
     * reverse = false bypasses both the active check and the pending-frame merge. When a callback
     * is pending, the request is only recorded and replayed on the next frame.
     */
    internal fun refreshEdrParameters(reverse: Boolean = true, passByReset: Boolean = true) {
        if (reverse) {
            if (!hdrEffectActive) {
                GLog.d(
                    TAG,
                    "Renderer index :$rendererIndex, ignore notify posture with feature active $hdrEffectActive.",
                )
                return
            }
            if (passByReset && frameCallbackPending) {
                // 已有待执行的帧回调，记录本次请求，由帧回调统一刷新
                syncRequestIgnored = true
                GLog.i(
                    TAG,
                    "Renderer index :$rendererIndex Sync by choreographer, ignore this request",
                )
                return
            }
        }
        brightenSession?.let { session ->
            if (contentBrightenDisabled) {
                edrParameters.setInvisible()
                edrAnimated = false
            } else {
                val isVisible = presentationView?.let {
                    // Visible only when both alpha and transitionAlpha are 1 and the view is
                    // visible to the user; a fade at alpha 0.5, for example, hides the effect.
                    !(it.alpha < 1.0f) && !(it.transitionAlpha < 1.0f) && ViewWrapper.isVisibleToUser(it)
                } ?: false
                if (isVisible) {
                    if (isSupportDisableHdrImageLayer && !edrAnimated) {
                        notifyEdrFlagChanged(EdrFlags.ENABLE_HDR_IMAGE_ANIMATED)
                    }

                    parentView?.also { parentView ->
                        parentView.getLocationInWindow(edrParameters.containerLocation)
                        parentView.getLocalVisibleRect(edrParameters.containerVisibleRect)
                    }
                } else {
                    edrParameters.setInvisible()
                    edrAnimated = false
                }
            }
            // A successful push posts a frame callback. That callback refreshes again only if a
            // request was merged or a recycle or forced refresh is active.
            val result = session.setEdrParameters(edrParameters)
            if (result) {
                // 参数设置成功后在下一帧同步刷新
                scheduleEdrFrame()
            }
            result.takeIf { it }
                ?.also {
                    presentationView?.invalidate()
                }
            if (GProperty.DEBUG_HDR_IMAGE) {
                GLog.d(TAG, "Renderer index :$rendererIndex, Set image posture result $result")
            }
        } ?: GLog.e(
            TAG,
            "Renderer index :$rendererIndex, Session is null when notify display state change event.",
        )
    }

    @MainThread
    private fun resetEdrParameters() {
        // Invisible parameters are pushed before the session reset. Clearing hdrEffectActive lets
        // tryNotifyContentReady resend the content later.
        edrParameters.setInvisible()
        brightenSession?.setEdrParameters(edrParameters)
        brightenSession?.reset()
        hdrEffectActive = false
    }

    override fun startPresent(callback: (Boolean) -> Unit) {
        super.startPresent(callback)
        GLog.d(TAG, "startPresent. index=$rendererIndex")
        // Sets presenting and, if a session exists, notifies it with START_PRESENTED; this is the
        // only block synchronized on this renderer.
        synchronized(this) {
            presenting = true
            brightenSession?.notifySessionEvent(IBrightenSession.SessionEvent.START_PRESENTED) ?: GLog.e(
                TAG,
                "Renderer index $rendererIndex, Session is null when startPresent",
            )
        }
    }

    override fun stopPresent(callback: (Boolean) -> Unit) {
        burnInWarned = false
        super.stopPresent(callback)
        GLog.d(TAG, "stopPresent. index=$rendererIndex")
        presenting = false
        // Ending presentation during RECYCLING stops the per-frame loop and hides the effect
        // before STOP_PRESENTED is sent.
        when (brightenSession?.channelState) {
            RECYCLING -> {
                recyclePending = false
                resetEdrParameters()
            }

            else -> {}
        }
        brightenSession?.notifySessionEvent(IBrightenSession.SessionEvent.STOP_PRESENTED) ?: GLog.e(
            TAG,
            "Renderer index $rendererIndex, Session is null when stopPresent",
        )
    }

    override fun releaseContent(callback: (Boolean) -> Unit) {
        super.releaseContent(callback)
        releaseSession()
    }

    override fun onReleaseRenderer(realRelease: Boolean) {
        // Only the non-real release closes the session here; realRelease = true does nothing in
        // this method.
        if (!realRelease) {
            GLog.i(TAG, "onReleaseRenderer, realRelease $realRelease")
            releaseSession()
        }
    }

    override fun onPreReleaseRenderer() {}

    override fun onUserInteraction(type: BaseActivity.InteractionType) {
        when (type) {
            // Only touches reach the burn-in preventer.
            BaseActivity.InteractionType.TOUCH -> screenBurnInPreventer.highlightScreen()
            else -> {}
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        GLog.i(TAG, "onPageScrollStateChanged. state=$state")
        // 0 表示翻页滑动空闲
        pageScrollIdle = state == 0
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Focus loss is ignored; only regaining focus after a home or recent key press retries the
        // content notification.
        if (!hasFocus) return
        // 按下 home、recent 等按键后重新获得焦点时，恢复 hdr 状态
        if (recentKeyPressed) {
            GLog.i(TAG, "Renderer index $rendererIndex, onWindowFocusChanged should enable edr for recentapps or menu key pressed.")
            tryNotifyContentReady()
            recentKeyPressed = false
        }
    }

    override fun onScrollChanged() {
        // Any scroll in the view tree re-reads the location and visible rect through a refresh.
        refreshEdrParameters()
    }

    /**
     * Set by the burn-in warning and cleared at the start of stopPresent.
     */
    override fun hasTriggerBurnInWarn(): Boolean {
        return burnInWarned
    }
}
