/*
 * Draws a full-size overlay with a play button and a lazily inflated loading spinner over one
 * photo pager slot, and keeps it in step with the page's playback state. attach moves the
 * container into the given parent, wires the play click, subscribes five LiveData observers and
 * registers a slide-down listener on the pager section; detach removes the container, that
 * listener and the same five observers. The observers and the listener end in updateOverlay or in
 * show/hide, which choose visibility from the cached PlaybackInfo, whether the video is
 * online-playable and the auto-play flag. The observers are bound to the page lifecycle because
 * this class is its own LifecycleOwner.
 */
package com.oplus.gallery.photo_page.ui.section.playback.overlay

import com.oplus.aiunit.vision.ViewClickDispatcher
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.oplus.gallery.basebiz.helper.SlotOverlayHelper
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.SlideDownEvent
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PlayerStateOnNetwork
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.photopager.PhotoSlotOverlay
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class PhotoPlaybackOverlay(
    val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
    val containerView: View
) : PhotoSlotOverlay, LifecycleEventObserver, LifecycleOwner {

    companion object {
        private const val TAG = "PhotoPlaybackOverlay"
    }

    /**
     * Stays null until the first request to show it inflates the ViewStub, and stays null if the
     * stub is absent.
     */
    internal var loadingView: PhotoPlaybackOverlayLoadingView? = null

    /**
     * Starts at -1; networkStateObserver compares it with the pager's currentFocus to ignore
     * events for other slots.
     */
    var slot: Int = -1
        set(value) {
            if (value == field) return
            field = value
        }

    /**
     * Holds whatever playbackInfoObserver last received, including null; the other observers and
     * the click handler read this cached value.
     */
    var playbackInfo: PlaybackInfo? = null

    var viewDataId: String? = null

    var onlineVideoChecker: PlaybackOnlineVideoChecker? = null

    private val playButtonLazy = lazy { containerView.findViewById<ImageView>(R.id.iv_icon_play) }

    private val outputChannels = sectionPage.pageViewModel.outputChannels

    private val pageManagement = sectionPage.pageViewModel.pageManagement

    internal val playbackViewModel = sectionPage.pageViewModel.playback

    internal val onlinePlayerViewModel = sectionPage.pageViewModel.onlinePlayer

    /**
     * On slide begin the overlay is hidden; on slide end it is re-evaluated with playByNetwork
     * true, which makes a FAILED online video leave the views unchanged without a toast.
     */
    private fun onPagerSlideDownEvent(event: SlideDownEvent): Boolean {
        when (event) {
            SlideDownEvent.SlideDownBegin -> hide()
            SlideDownEvent.SlideDownEnd -> playbackViewModel.playbackInfo.value?.let {
                updateOverlay(playbackInfo = it, playByNetwork = true)
            }
            else -> GLog.i(TAG, "[onPagerSlideDownEvent] No need to deal with other gestures")
        }
        // The result is false for every event.
        return false
    }

    /**
     * Kept in a field so that registration and unregistration receive the same instance.
     */
    private val slideDownListener = this::onPagerSlideDownEvent

    private fun removeFromParent() {
        (containerView.parent as? ViewGroup)?.removeView(containerView)
    }

    override fun attach(parent: ViewGroup) {
        // An Android View can have only one parent, and addView throws if the container is still
        // attached elsewhere.
        removeFromParent()
        (parent.addView(containerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)))
        setPlayBtnVisible(true)
        playButtonLazy.value.setOnClickListener(::onPlayClick)
        // Because the owner's lifecycle is the page lifecycle, LiveData delivers only while the
        // page is at least STARTED and drops these observers once it is DESTROYED.
        outputChannels.castingManager.isCasting.observe(this, castingObserver)
        pageManagement.photoPageTransitionState.observe(this, transitionStateObserver)
        playbackViewModel.shouldAutoPlay.observe(this, autoPlayObserver)
        playbackViewModel.playbackInfo.observe(this, playbackInfoObserver)
        onlinePlayerViewModel.playerStateOnNetworkForOnlineVideo.observe(
            this,
            networkStateObserver
        )
        findPagerSection()?.registerSlotSlideDownListener(
            slideDownListener
        )
    }

    private fun findPagerSection(): PhotoPagerSection? {
        // Looks the section up by class; when it is absent, slide-down events are never registered
        // and every network event is skipped, because slot never equals null.
        return sectionPage.pageInstance.sections[PhotoPagerSection::class.java]
    }

    private fun onPlayClick(view: View?) {
        // A missing playbackInfo does not block the click; only an existing one with an invalid
        // parent player does.
        playbackInfo?.let {
            if (!it.isValidPlayer) {
                return
            }
        }
        // Local videos play at once; online ones go through a new network check first (the cut-out).
        ViewClickDispatcher(this, 24).onClick(view)
    }

    /**
     * Play is requested first in every case; immersion is switched on and the overlay hidden only
     * if playbackInfo has a ready mediaSourceState.
     */
    internal fun playVideo() {
        playbackViewModel.play(sectionPage.pageInstance.activity)
        playbackInfo?.let {
            val mediaSourceState = it.mediaSourceState ?: return
            if (!mediaSourceState.isReady()) return
            pageManagement.changeImmersionInteractive(true)
            hide()
        }
    }

    /**
     * Turns a play decision into overlay changes: agreement plays, refusal shows a toast or a
     * spinner.
     */
    internal class PlayIfPreparedCallback(private val overlay: PhotoPlaybackOverlay) : OnPlayCallback {

        override fun onAgree() {
            overlay.playVideo()
        }

        /**
         * Codes other than 2 and 3 are ignored.
         */
        override fun onRefuse(code: Int) {
            // 2: the player is invalid, 3: the player is still preparing
            when (code) {
                2 -> {
                    GLog.d(TAG) { "[playIfPrepared] invalidate player" }
                    ToastUtil.showShortToast(R.string.photopage_playback_failed)
                }
                3 -> {
                    GLog.d(TAG) { "[playIfPrepared] player preparing,pls waiting" }
                    // Swapping the button for the spinner lets a later updateOverlay, on an online
                    // video that is prepared while auto-play is off, play it.
                    overlay.setPlayBtnVisible(false)
                    overlay.setLoadingViewVisible(true)
                }
            }
        }
    }

    /**
     * A null value is treated like false, so the overlay is shown.
     */
    private val castingObserver = Observer<Boolean> { isCasting ->
        if (isCasting == true) {
            hide()
        } else {
            show()
        }
    }

    /**
     * Any state other than ENTERING or EXITING re-evaluates the overlay from the cached info;
     * nothing happens until info has arrived.
     */
    private val transitionStateObserver = Observer<PhotoPageManagementViewModel.PageTransitionState> { state ->
        when (state) {
            PhotoPageManagementViewModel.PageTransitionState.ENTERING,
            PhotoPageManagementViewModel.PageTransitionState.EXITING -> hide()
            else -> playbackInfo?.let { info ->
                updateOverlay(info)
            }
        }
    }

    /**
     * The emitted value is ignored; updateOverlay reads shouldAutoPlay.value itself.
     */
    private val autoPlayObserver = Observer<Boolean> {
        playbackInfo?.let { info ->
            updateOverlay(info)
        }
    }

    /**
     * A null emission clears the cache but leaves the views unchanged.
     */
    private val playbackInfoObserver = Observer<PlaybackInfo?> { playbackInfo ->
        this.playbackInfo = playbackInfo
        playbackInfo?.let { updateOverlay(it) }
    }

    internal fun setLoadingViewVisible(isVisible: Boolean) {
        GLog.d(TAG) {
            "setLoadingViewVisible: isVisible=$isVisible"
        }
        // Inflated only once, because ViewStub.inflate replaces the stub, so a second lookup would
        // find nothing; hiding before that first inflate does nothing.
        if (isVisible && loadingView == null) {
            val vsLoading = containerView.findViewById<ViewStub>(R.id.vs_loading_view)
            val viewLoading = vsLoading?.inflate()
            loadingView =
                viewLoading?.findViewById(R.id.photo_playback_loading_view)
        }
        loadingView?.run {
            when {
                isVisible -> show()
                else -> hide()
            }
            // Showing the spinner also forces the container visible, since hide() may have set it
            // to GONE; hiding the spinner never touches the container.
            if (isVisible) {
                containerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The branches are tried in order. Example: online video, not playing, shouldAutoPlay false,
     * prepared, spinner showing gives playVideo and an early return; with shouldAutoPlay null the
     * case falls through to the network and loading checks.
     */
    internal fun updateOverlay(playbackInfo: PlaybackInfo, playByNetwork: Boolean = false) {
        GLog.d(TAG) { "updateOverlayView: $playbackInfo" }
        if (onlinePlayerViewModel.isOnlinePlayableVideo()) {
            GLog.d(TAG) { "[updateOverlayView] online playable video, slot=$slot, playerState=${playbackInfo.playerState}" }
            when {
                // When playByNetwork is true this branch still matches but changes nothing, so the
                // later cases are not tried.
                playbackInfo.playerState == AVController.LoadingState.FAILED -> if (!playByNetwork) {
                    GLog.e(TAG) { "[updateOverlayView] online video play failed" }
                    setLoadingViewVisible(false)
                    setPlayBtnVisible(true)
                    ToastUtil.showShortToast(R.string.photopage_playback_failed)
                }
                playbackInfo.isPlaying -> {
                    // While playing, the button is hidden and the spinner shows only during
                    // LOADING.
                    setLoadingViewVisible(playbackInfo.playerState == AVController.LoadingState.LOADING)
                    setPlayBtnVisible(false)
                }
                // Only an explicit false matches; null or true auto-play goes on to the later
                // branches.
                playbackViewModel.shouldAutoPlay.value == false -> {
                    if (onlinePlayerViewModel.isOnlineVideoPrepared()) {
                        // Plays only if the spinner is showing, as after onRefuse(3); otherwise
                        // the button is updated as for a paused video.
                        val visible = loadingView?.isShowing() ?: false
                        if (visible) {
                            // 播放prepared状态的视频
                            playVideo()
                            setPlayBtnVisible(false)
                            setLoadingViewVisible(false)
                            return
                        }
                    }
                    updatePlayButton(playbackInfo)
                }
                onlinePlayerViewModel.shouldNotAutoPlayOnNetwork() -> {
                    setPlayBtnVisible(true)
                    setLoadingViewVisible(false)
                }
                playbackViewModel.isPlayerLoading(playbackInfo) -> {
                    setPlayBtnVisible(false)
                    setLoadingViewVisible(true)
                }
                else -> {
                    hide()
                }
            }
        } else {
            // Local order: cover not downloaded hides the button, a source that is not ready shows
            // it, auto-play that is true or unset hides the whole overlay, and only an explicit
            // false reaches updatePlayButton.
            val localFileStatus = playbackInfo.localFileStatus
            if (!SlotOverlayHelper.isCloudVideoCoverDownloaded(localFileStatus)) {
                setPlayBtnVisible(false)
            } else if (playbackInfo.mediaSourceState.isNotReady) {
                setPlayBtnVisible(true)
            } else if (playbackViewModel.shouldAutoPlay.value != false) {
                hide()
            } else {
                updatePlayButton(playbackInfo)
            }
        }
    }

    private fun updatePlayButton(playbackInfo: PlaybackInfo) {
        // A completed video shows the button and leaves the spinner as it is; otherwise a paused
        // video shows the button, while a playing or seeking one hides it, and the spinner is
        // always hidden.
        if (playbackInfo.isPlayCompleted()) {
            setPlayBtnVisible(true)
        } else {
            setPlayBtnVisible(!playbackInfo.isPlaying && !playbackInfo.isSeeking)
            setLoadingViewVisible(false)
        }
    }

    private val networkStateObserver = Observer<PlayerStateOnNetwork> { playerState ->
        if (slot != findPagerSection()?.currentFocus) {
            GLog.w(TAG, null, NotFocusedSlotLog(this))
            return@Observer
        }
        GLog.d(TAG, null, PlayerStateLog(playerState, this))
        when (playerState) {
            PlayerStateOnNetwork.PAUSED_ON_MOBILE,
            PlayerStateOnNetwork.PAUSED_ON_NO_NETWORK -> if (!playbackViewModel.isPlaying()) {
                setLoadingViewVisible(false)
                setPlayBtnVisible(true)
            }
            else -> {}
        }
    }

    /**
     * Builds the log text only when invoke runs, reading the overlay's current slot and hash.
     */
    private class NotFocusedSlotLog(private val overlay: PhotoPlaybackOverlay) :
        () -> String {
        override fun invoke(): String {
            return overlay.run {
                "[playerStateOnNetworkForOnlineVideo] " +
                    "slot=$slot not focusSlot ${hashCode()}"
            }
        }
    }

    private class PlayerStateLog(
        private val playerState: PlayerStateOnNetwork,
        private val overlay: PhotoPlaybackOverlay
    ) : () -> String {
        override fun invoke(): String {
            return overlay.run {
                "[playerStateOnNetworkForOnlineVideo]" +
                    "state=$playerState,playing=${playbackViewModel.isPlaying()},slot=$slot ${hashCode()}"
            }
        }
    }

    /**
     * Delegating to the page lifecycle ties every observe(this, …) in attach to the page.
     */
    override val lifecycle: Lifecycle
        get() = sectionPage.pageLifecycle

    override fun detach(parent: ViewGroup) {
        removeFromParent()
        findPagerSection()?.unregisterSlotSlideDownListener(slideDownListener)
        outputChannels.castingManager.isCasting.removeObserver(castingObserver)
        pageManagement.photoPageTransitionState.removeObserver(transitionStateObserver)
        playbackViewModel.shouldAutoPlay.removeObserver(autoPlayObserver)
        playbackViewModel.playbackInfo.removeObserver(playbackInfoObserver)
        onlinePlayerViewModel.playerStateOnNetworkForOnlineVideo.removeObserver(
            networkStateObserver
        )
    }

    /**
     * Hiding the button leaves the container visibility unchanged; showing it forces the container
     * visible.
     */
    internal fun setPlayBtnVisible(isVisible: Boolean) {
        GLog.d(TAG) {
            "setPlayBtnVisible: isVisible=$isVisible"
        }
        playButtonLazy.value.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            containerView.visibility = View.VISIBLE
        }
    }

    /**
     * show and hide toggle only the container, so the button and spinner keep their own visibility
     * and reappear as they were.
     */
    override fun show() {
        containerView.visibility = View.VISIBLE
    }

    override fun hide() {
        containerView.visibility = View.GONE
    }

    override fun onInsetChanged(insetLeft: Int, insetTop: Int, insetRight: Int, insetBottom: Int) {
        // Do nothing
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Do nothing
    }

    override fun onSlotTransformChanged(slotTransform: Matrix) {
        // Do nothing
    }

    override fun toString(): String {
        return "PhotoPlaybackOverlay(slot=$slot)"
    }
}
