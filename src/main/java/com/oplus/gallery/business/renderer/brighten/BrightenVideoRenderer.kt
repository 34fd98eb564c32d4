package com.oplus.gallery.business.renderer.brighten

import android.content.Context
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver

import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.business.renderer.AVPlayerSfVideoRenderer
import com.oplus.gallery.business.renderer.DrawableRendererWrapper
import com.oplus.gallery.business.renderer.IDelayPrepareContentOperator
import com.oplus.gallery.business.renderer.IMonitorHomeAndRecentEvent
import com.oplus.gallery.business.renderer.IPageHdrVisionBrightenValidCallback
import com.oplus.gallery.business.renderer.IPageScreenBurnPreventer
import com.oplus.gallery.business.renderer.IPageStateChangeCallback
import com.oplus.gallery.business.renderer.IRendererLifecycleObserver
import com.oplus.gallery.business.renderer.RendererLifecycleObserverProxy
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenBurnInPreventer
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionCallback
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.renderer.content.VideoDrawable
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A decorator class that adds HDR brightening capabilities on video content.
 * This renderer enables EDR brightening through a brighten session for HDR vision and Dolby Vision videos.
 *
 * The renderer also handles screen burn-in prevention by managing HDR mode transitions
 * and monitoring user interactions.
 */
class BrightenVideoRenderer
constructor(
    private val context: Context,
    /**
     * Indicates whether the current video is Dolby Vision format.
     * When true, different EDR settings will be applied compared to regular HDR videos.
     */
    private val isDolbyVideo: Boolean,
    wrappedRenderer: DrawableRenderer<SurfaceView, VideoDrawable> =
        AVPlayerSfVideoRenderer(context),
) : DrawableRendererWrapper<SurfaceView, VideoDrawable>(wrappedRenderer),
    ViewTreeObserver.OnWindowFocusChangeListener,
    IBrightenSessionCallback,
    SurfaceHolder.Callback,
    BaseActivity.OnUserInteractionListener,
    IPageStateChangeCallback,
    IPageScreenBurnPreventer,
    IPageHdrVisionBrightenValidCallback,
    IMonitorHomeAndRecentEvent,
    IDelayPrepareContentOperator,
    IRendererLifecycleObserver {
    /**
     * The current brightening session controlling video brightness
     */
    internal var session: IBrightenSession? = null

    /**
     * Lifecycle observer to handle renderer lifecycle events
     */
    private val lifecycleObserverProxy = RendererLifecycleObserverProxy(wrappedRenderer)

    /**
     * Whether HDR vision brightening has been set for the page
     */
    private var hdrBrightenSet = false

    /**
     * The associated Activity where this renderer is being used.
     * Used for monitoring user interactions for screen burn prevention.
     */
    private var activity: BaseActivity? = null

    /**
     * Delegate for operator that delay prepare content.
     */
    private val delayPrepareOperator = wrappedRenderer as? IDelayPrepareContentOperator

    /**
     * Runnable task that dispatches page idle after presentation starts.
     */
    private val idleRunnable = Runnable { onPageIdle() }

    /**
     * Gets or sets whether content preparation should be delayed.
     * This delegates to the underlying renderer's delay prepare content property
     * if it implements the [IDelayPrepareContentOperator] interface.
     *
     * @return The delay preparation state if supported, null otherwise
     */
    override var shouldDelayPrepareContent: Boolean?
        get() = delayPrepareOperator?.shouldDelayPrepareContent
        set(value) {
            // Without a delegate the value is dropped and the getter returns null.
            delayPrepareOperator?.shouldDelayPrepareContent = value
        }

    /**
     * The current index of this renderer in a viewpager or similar container
     * Used for logging and tracking
     */
    private var index: Int = -1

    /**
     * Whether the burn preventer has triggered a burn-in warning.
     */
    private var burnInWarned = false

    /**
     * Whether the video player has been prepared.
     */
    private var prepared = false

    /**
     * ScreenBurnInPreventer class is used to prevent screen from burning in.
     */
    private val screenBurnInPreventer =
        object : ScreenBurnInPreventer(SCREEN_HIGHLIGHT_INTERVAL) {
            /**
             * Dispatched when burn detector displays warn on screen.
             */
            override fun onBurnInWarn() {
                // The warning is recorded before the flag lookup, so it stays set even when
                // getEdrFlag returns null. It is cleared in stopPresent.
                burnInWarned = true
                val edrFlag = getEdrFlag(isFadeOutAnimated = true, isEnableEdr = false) ?: return
                session?.setEdrFlag(edrFlag)
            }

            /**
             * Dispatched when burn detector desire some highlighted action to prevent screen from burn in.
             */
            override fun onHighlightScreen(): Boolean {
                GLog.d(logTag, "onHighlightScreen. isPrepared=$prepared")
                if (prepared) {
                    // Returns true only once the player is prepared, even when no EDR flag
                    // applies. Before that it returns false.
                    val edrFlag = getEdrFlag(isFadeOutAnimated = false, isEnableEdr = true) ?: return true
                    session?.setEdrFlag(edrFlag)
                    return true
                }

                return false
            }
        }

    /**
     * Whether EDR should be enabled again once the window regains focus after a HOME or RECENT key event
     */
    private var pendingEdrOnFocus: Boolean = false

    /**
     * Listener for video-related callbacks
     *
     * This listener tracks only the state of the video playback
     */
    private val playEventListener: AVController.OnEventListener =
        object : AVController.OnEventListener {
            /**
             * Called when an information event occurs (such as buffering)
             */
            override fun onInfo(avController: AVController, what: Int, extra: Int, details: String) {
                GLog.d(logTag, "onInfo. what=$what")
            }

            /**
             * Called when an error occurs during playback
             */
            override fun onError(avController: AVController, what: Int, extra: Int, details: String) {
            }

            /**
             * Called when the playback state changes
             */
            override fun onPlaybackStateChanged(avController: AVController, state: AVController.PlaybackState) {
                GLog.d(logTag, "onPlaybackStateChanged. state=$state")
                when (state) {
                    AVController.PlaybackState.PREPARED -> {
                        // The PREPARED flag is set and onPageIdle runs on the UI thread, because
                        // onPageIdle reads present and posts to the surface view.
                        AppScope.launch(Dispatchers.UI.immediate) {
                            prepared = true
                            onPageIdle()
                        }
                    }
                    AVController.PlaybackState.STARTED -> {
                        // Highlight once when playback starts, then stop monitoring during
                        // playback. Monitoring is switched back on when playback stops, pauses or
                        // completes.
                        screenBurnInPreventer.highlightScreen()
                        screenBurnInPreventer.switchOff()
                    }
                    // Playback state has changed, enabling screen burn monitoring
                    AVController.PlaybackState.STOPPED,
                    AVController.PlaybackState.PAUSED,
                    AVController.PlaybackState.COMPLETED -> screenBurnInPreventer.switchOn()
                    else -> Unit
                }
            }
        }

    /**
     * Indicates whether the renderer is present on screen.
     * Used as a flag to track visibility state.
     */
    internal var present = false

    /**
     * Whether the window focus and user interaction listeners are registered.
     */
    private var surfaceCallbackAndListenerRegister = false

    /**
     * The view tree observer the window focus listener was added to.
     */
    private var viewTreeObserver: ViewTreeObserver? = null

    /**
     * The surface view used for video rendering, or null if not available
     */
    private val surfaceView: SurfaceView?
        get() = presentation as? SurfaceView

    // If presentation is not a SurfaceView at this point, no callback is added and surface events
    // are not received.
    init {
        // Listen to the surface lifecycle of the presentation
        surfaceView?.holder?.addCallback(this)
    }

    override fun handleTransformUpdated(
        displayPos: Int,
        parent: View,
        animationControl: AnimationControl,
    ) {
        super.handleTransformUpdated(displayPos, parent, animationControl)
        index = displayPos
        // Null unless the parent's context is a BaseActivity. In that case surfaceCreated
        // registers no user-interaction listener.
        activity = parent.context as? BaseActivity
    }

    /**
     * Whether the burn preventer has triggered a warning, generally checked when new page incoming.
     */
    override fun hasTriggerBurnInWarn(): Boolean = burnInWarned

    /**
     * Notifies the renderer that HOME or RECENT key has been pressed.
     * This disables EDR until the window regains focus.
     *
     * @param reason The reason for the key event
     */
    override fun notifyHomeAndRecentKeyEvent(reason: String) {
        // Disable without a fade when leaving by HOME or RECENT, and remember to re-enable once
        // focus returns.
        pendingEdrOnFocus = true
        val edrFlag = getEdrFlag(isFadeOutAnimated = false, isEnableEdr = false) ?: return
        session?.setEdrFlag(edrFlag)
    }

    /**
     * Called when the brightening channel state changes.
     *
     * @param state The new state of the brightening channel
     */
    override fun onChannelStateChanged(state: IBrightenSession.ChannelState) {
        GLog.d(logTag, "onChannelStateChanged. state=$state")
    }

    /**
     * Called when HDR brightening is set.
     *
     * @param isHasSetHdr Whether HDR brightening is enabled
     */
    override fun onPageHdrVisionBrightenValidChange(isHasSetHdr: Boolean) {
        GLog.d(TAG, "onPageBrightenValidChange. isHasSetHDRBright=${hdrBrightenSet}")
        // This opens a session only on the first call. hdrBrightenSet also makes getEdrFlag choose
        // the HDR vision flags from now on.
        if (!hdrBrightenSet) {
            hdrBrightenSet = true
            openBrightenSession()
        }
    }

    /**
     * Called when page scroll state changes.
     *
     * @param newState The new scroll state
     */
    override fun onPageScrollStateChanged(newState: Int) {
        GLog.d(logTag, "onPageScrollStateChanged. state=$newState")
        if (newState == SCROLL_STATE_IDLE) {
            onPageIdle()
        }
    }

    /**
     * Executed when the page stops scrolling.
     * Highlights the screen while the video is playing.
     */
    private fun onPageIdle() {
        GLog.d(
            logTag,
            "dispatchOnPageIdle. isPresent=$present, isPrepared=$prepared",
        )

        // While not yet presented, check again after 100 ms. Presence and playing state are both
        // re-read then, since either may change in the meantime.
        if (!present) {
            // Check again a little later, when the renderer may have been presented.
            surfaceView?.postDelayed({
                if (present && getAvPlayer2()?.isPlaying == true) {
                    screenBurnInPreventer.highlightScreen()
                }
            }, 100)
        } else {
            getAvPlayer2()?.let {
                if (it.isPlaying) {
                    screenBurnInPreventer.highlightScreen()
                }
            }
        }
    }

    /**
     * Handles user interaction events to prevent screen burn-in.
     *
     * @param type The type of user interaction
     */
    override fun onUserInteraction(type: BaseActivity.InteractionType) {
        if (type == BaseActivity.InteractionType.TOUCH) {
            screenBurnInPreventer.highlightScreen()
        }
    }

    /**
     * Handles window focus changes to manage HDR brightening state.
     *
     * @param hasFocus Whether the window has focus
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        GLog.d(logTag, "onWindowFocusChanged $hasFocus, $pendingEdrOnFocus")
        // EDR is restored only on a focus gain that follows a HOME or RECENT event. Other focus
        // changes leave EDR as it is.
        if (!hasFocus || !pendingEdrOnFocus) {
            return
        }

        GLog.i(
            TAG,
            "Renderer index $index," +
                " onWindowFocusChanged should enable edr for recent apps or menu key pressed.",
        )

        // Cleared before the flag lookup, so the pending state is consumed even when no flag
        // applies.
        pendingEdrOnFocus = false
        val edrFlag = getEdrFlag(isFadeOutAnimated = false, isEnableEdr = true) ?: return
        session?.setEdrFlag(edrFlag)
    }

    /**
     * Starts the presentation of video content.
     *
     * @param callback Callback to notify when presentation starts
     */
    override fun startPresent(callback: (Boolean) -> Unit) {
        // Set before delegating, so anything that reads present during the call sees the renderer
        // as presented.
        present = true
        super.startPresent(callback)
        GLog.d(logTag) {
            "startPresent. " + "isSupportBrightenUniformity=${isSupportBrightenUniformity()}"
        }
        // With no open session yet, EDR is applied later by the open callback in
        // openBrightenSession.
        if (session != null) {
            val edrFlag = getEdrFlag(isFadeOutAnimated = false, isEnableEdr = true)
            if (edrFlag != null) {
                session?.setEdrFlag(edrFlag)
            }
            // When uniformity is unsupported, the idle check runs 600 ms after presentation starts,
            // which highlights the screen if the video is playing by then.
            if (!isSupportBrightenUniformity()) {
                surfaceView?.postDelayed(idleRunnable, 600)
            }
        }

        // Initialize screen burn-in preventer
        screenBurnInPreventer.switchOn()
    }

    /**
     * Stops the presentation of video content.
     *
     * @param callback Callback to notify when presentation stops
     */
    override fun stopPresent(callback: (Boolean) -> Unit) {
        // The warning state is per presentation, so it is reset on every stop.
        burnInWarned = false
        present = false
        super.stopPresent(callback)
        GLog.d(logTag) {
            "stopPresent. " +
                "isSupportBrightenUniformity=${isSupportBrightenUniformity()}"
        }

        screenBurnInPreventer.switchOff()

        // The pending idle task is removed only when uniformity is unsupported. If it still runs,
        // onPageIdle sees present as false and only schedules a delayed re-check.
        if (!isSupportBrightenUniformity()) {
            surfaceView?.removeCallbacks(idleRunnable)
        }
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int,
    ) {
        val formatLog = "format $format, width $width, height $height"
        GLog.e(logTag, "surfaceChanged. $formatLog")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        GLog.d(logTag, "surfaceCreated.")
        // A session needs the surface control of the current surface, so a session is opened on
        // each surface creation.
        openBrightenSession()
        getAvPlayer2()?.removeOnEventListener(playEventListener)
        getAvPlayer2()?.addOnEventListener(playEventListener)
        // This guard keeps repeated surface creation from adding the focus and interaction
        // listeners twice. The observer is kept so removal uses the same instance it was added to.
        if (!surfaceCallbackAndListenerRegister) {
            GLog.d(TAG) { "surfaceCreated. register listeners." }
            surfaceCallbackAndListenerRegister = true
            val observer = presentation.viewTreeObserver
            if (observer != null) {
                viewTreeObserver = observer
                observer.addOnWindowFocusChangeListener(this)
            }
            screenBurnInPreventer.switchOn()
            activity?.addUserInteractionListener(this)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The fade-out flag is sent before close, while the session is still open.
        val edrFlag = getEdrFlag(isFadeOutAnimated = true, isEnableEdr = false)
        if (edrFlag != null) {
            session?.setEdrFlag(edrFlag)
        }
        session?.close()
        getAvPlayer2()?.removeOnEventListener(playEventListener)
        if (surfaceCallbackAndListenerRegister) {
            GLog.d(TAG) { "surfaceDestroyed. unregister listeners." }
            surfaceCallbackAndListenerRegister = false
            viewTreeObserver.let {
                // Removing a listener from a ViewTreeObserver that is no longer alive throws
                // IllegalStateException, hence the check.
                if (it?.isAlive == true) {
                    it.removeOnWindowFocusChangeListener(this)
                }
            }
            viewTreeObserver = null

            screenBurnInPreventer.switchOff()
            activity?.removeUserInteractionListener(this)
        }
    }

    override var contentSource: VideoDrawable?
        get() = super.contentSource
        set(contentSource) {
            // Setting the same source again returns early, so the listener is not registered
            // twice. Otherwise the listener is removed from the old player before the swap and
            // added to the new one.
            if (super.contentSource == contentSource) {
                return
            }

            getAvPlayer2()?.removeOnEventListener(playEventListener)
            super.contentSource = contentSource
            getAvPlayer2()?.addOnEventListener(playEventListener)
        }

    /**
     * Opens a brightening session for the current video.
     * Attempts to get the hardware ability to brighten the video, then creates and opens a session.
     */
    private fun openBrightenSession() {
        GLog.d(TAG, "brightVideo.")
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java)?.let { ability ->
            ability.use {
                // Each step logs its own error when it yields null, and then no session is opened.
                ability.screen?.createBrightenSession(IScreen.BrightenScene.DOLBY_PHOTO_PAGE)?.let { session ->
                    surfaceView?.getEdrSurfaceControl()?.let { surfaceControl ->
                        session.open(surfaceControl) {
                            // Apply EDR if already presented, then keep the opened session
                            AppScope.launch(Dispatchers.UI.immediate) {
                                if (present) {
                                    getEdrFlag(isFadeOutAnimated = false, isEnableEdr = true)?.let { edrFlag ->
                                        session.setEdrFlag(edrFlag)
                                    }
                                }
                                // The session field is assigned only after open completes, on the
                                // UI thread, so until then every session?.setEdrFlag call is a
                                // no-op. For that reason present is checked here, to apply EDR
                                // that startPresent could not apply while the session was still
                                // null.
                                this@BrightenVideoRenderer.session = session
                            }
                        }
                    } ?: GLog.e(TAG, "surfaceCreated. surfaceControl is null")
                } ?: GLog.e(TAG, "surfaceCreated. session is null")
            }
        } ?: GLog.e(TAG, "surfaceCreated. IHardwareAbility is remove")
    }

    /**
     * Determines the appropriate EDR (Extended Dynamic Range) flag to apply.
     *
     * @param isFadeOutAnimated Whether to use an animated fade-out transition
     * @param isEnableEdr Whether to enable or disable EDR
     * @return The appropriate EDR flag or null if no change is needed
     */
    internal fun getEdrFlag(
        isFadeOutAnimated: Boolean,
        isEnableEdr: Boolean,
    ): EdrFlags? {
        GLog.d(TAG, Log.DEBUG) {
            val message =
                "getSetEdrFlag. isHdrVideo= $hdrBrightenSet," +
                    "hasAnimation= $isFadeOutAnimated, isEnable= $isEnableEdr, isDolbyVideo= $isDolbyVideo"
            message
        }

        // Branch order matters: the HDR vision flags are checked before the Dolby ones, so a page
        // with both hdrBrightenSet and isDolbyVideo gets HDR vision flags. Null means neither
        // applies, and every caller then skips setEdrFlag. Example: enable=false,
        // hdrBrightenSet=false, isDolbyVideo=true gives DISABLE_DOLBY_EDR_ANIMATED whatever
        // isFadeOutAnimated is.
        return when {
            isEnableEdr && hdrBrightenSet -> EdrFlags.ENABLE_HDR_VISION_EDR_ANIMATED

            isEnableEdr.not() && hdrBrightenSet && isFadeOutAnimated -> EdrFlags.DISABLE_HDR_VISION_EDR_ANIMATED
            isEnableEdr.not() && hdrBrightenSet && isFadeOutAnimated.not() -> EdrFlags.DISABLE_HDR_VISION_EDR
            isEnableEdr && isDolbyVideo -> EdrFlags.ENABLE_DOLBY_EDR_ANIMATED
            isEnableEdr.not() && isDolbyVideo -> EdrFlags.DISABLE_DOLBY_EDR_ANIMATED

            else -> null
        }
    }

    /**
     * Gets the AVPlayer instance from the content source.
     * Extracts the AVPlayer from AVPlayerDrawable if applicable.
     *
     * @return The AVPlayer instance or null if not available
     */
    private fun getAvPlayer2(): AVPlayer? =
        contentSource?.let {
            // Any other drawable type yields null, so player listeners and playing checks are
            // skipped.
            if (it !is AVPlayerDrawable) {
                GLog.e(
                    logTag,
                    "getAvPlayer. ${it::class.java.simpleName} is unsupported contentSource type!",
                )
                null
            } else {
                it.avPlayer
            }
        }

    /**
     * Gets the log tag for this renderer.
     * Includes the renderer index for easier debugging.
     *
     * @return The formatted log tag
     */
    private val logTag: String
        get() = "$TAG#$index"

    /**
     * Called when resources should be prepared for release.
     * Delegates to the lifecycle observer proxy.
     */
    override fun onPreReleaseRenderer() {
        lifecycleObserverProxy.onPreReleaseRenderer()
    }

    /**
     * Checks if the device supports brightening uniformity.
     * This is a hardware capability that affects how HDR is applied.
     *
     * @return True if brightening uniformity is supported, false otherwise
     */
    private fun isSupportBrightenUniformity(): Boolean =
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java)?.use {
            // Any missing ability, screen or operator counts as unsupported.
            it.screen?.getBrightenUniformityOperator()?.isSupportBrightenUniformity()
        } ?: false

    /**
     * Called when the renderer is being released.
     * Delegates to the lifecycle observer proxy.
     *
     * @param isInTransition Whether the renderer is in a transition state
     */
    override fun onReleaseRenderer(isInTransition: Boolean) {
        lifecycleObserverProxy.onReleaseRenderer(isInTransition)
    }

    companion object {
        private const val TAG = "BrightenVideoRenderer"

        /**
         * This compares against the scroll-state value 0 that onPageScrollStateChanged receives
         * for idle.
         */
        private const val SCROLL_STATE_IDLE = 0

        // burn interval
        private const val SCREEN_HIGHLIGHT_INTERVAL = 60 * 1000L
    }
}
