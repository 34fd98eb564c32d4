/*
 * Drives a compact video playback overlay on the photo page: a play/pause button, a seek bar, a
 * floating time label and a loading view that is inflated on first use, all placed in the pager
 * container. Once onViewCreated inflates the layout, each PlaybackInfo from the playback view
 * model goes to updatePlaybackInfoIfNeeded and, for online-playable videos, to
 * updatePlayViewForOnlineVideo. Focus and immersion changes fade the button and bar in or out
 * through animatePlaybackVisibility. currentPlaybackInfo keeps the last observed info so the next
 * update can tell whether the play state flipped. The nested callback turns an online player's
 * refusal or agreement into a loading view, a toast or a call to play().
 */
package com.oplus.gallery.concisephotopage.ui.section.playback

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Interpolator
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.seekbar.COUISeekBar
import com.oplus.gallery.basebiz.R as BaseBizR
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.collect
import com.oplus.gallery.foundation.util.ext.fadeIn
import com.oplus.gallery.foundation.util.ext.fadeOut
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PhotoPlaybackOverlayLoadingView
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PlaybackOnlineVideoChecker
import com.oplus.gallery.photo_page.ui.section.playback.overlay.OnPlayCallback
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoOnlinePlayerViewModel
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PlayerStateOnNetwork
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataDistinctMediaType
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.isSwitchingToImageFromOtherType
import com.oplus.gallery.photo_page.viewmodel.dataloading.isSwitchingToVideoFromOtherType
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import kotlin.math.roundToInt
import kotlin.math.roundToLong

internal class PhotoConcisePlaybackSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) : AbstractPhotoSection(sectionPage) {

    companion object {
        private const val TAG = "PhotoConcisePlaybackSection"
        /**
         * The companion holds three separate interpolator instances, shared by every section
         * instance.
         */
        private val hideInterpolator: Interpolator = COUIEaseInterpolator()
        private val showInterpolator: Interpolator = COUIEaseInterpolator()
        private val seekFadeInterpolator = COUIEaseInterpolator()
    }

    /**
     * Holds the running fade so that a new fade can cancel it before starting from the button's
     * current alpha.
     */
    private var alphaAnimator: ValueAnimator? = null
    internal var loadingView: PhotoPlaybackOverlayLoadingView? = null
    /**
     * Resolved on each access by casting the page view model; playback below works the same way.
     */
    internal val onlinePlayer: PhotoOnlinePlayerViewModel
        get() = (sectionPage.pageViewModel as PhotoViewModel).onlinePlayer
    /**
     * The last info handled by the observer, used as the old value on the next update.
     */
    internal var currentPlaybackInfo: PlaybackInfo? = null
    internal var onlineVideoChecker: PlaybackOnlineVideoChecker? = null
    internal val playback: PhotoPlaybackViewModel
        get() = (sectionPage.pageViewModel as PhotoViewModel).playback
    /**
     * Assigned in onViewCreated; every lazy view lookup below reads it, so touching those views
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var photoRoot: View
    private val pagerContainerLazy = lazy { photoRoot.findViewById<ViewGroup>(R.id.pager_container) }
    private val progressBarLazy = lazy { photoRoot.findViewById<COUISeekBar>(R.id.sb_section_playback_concise_progress) }
    private val floatMessageLazy = lazy { photoRoot.findViewById<TextView>(R.id.tv_section_playback_concise_float_msg) }
    private val controlButtonLazy = lazy { photoRoot.findViewById<Button>(R.id.btn_section_playback_concise_control) }

    val controlButton: Button by controlButtonLazy
    /**
     * The time format strings are read from resources once, on the first time update.
     */
    private val timeTextFormatsLazy = lazy { sectionPage.pageInstance.resources.getStringArray(R.array.picture_thumbnail_seek_bar_time_text_format) }
    val progressBar: COUISeekBar by progressBarLazy
    val floatMessageView: TextView by floatMessageLazy

    /**
     * True while the lifecycle is STARTED or RESUMED; it gates the no-network toast.
     */
    private val isActive: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    override fun onDestroy() {
        super.onDestroy()
        (sectionPage.pageInstance as PhotoFragment).activity?.window?.also { playback.notifyScreenStateChanged(it, false) }
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        photoRoot = view
        (sectionPage.pageInstance as PhotoFragment).layoutInflater.inflate(R.layout.concisephoto_section_playback, pagerContainerLazy.value)

        //region initializeEvents
        controlButton.setOnClickListener {
            // A null info counts as not playing, so the first tap before any info arrives calls
            // play().
            when (currentPlaybackInfo?.isPlaying) {
                true -> playback.pause()
                else -> play()
            }
        }

        progressBar.setOnSeekBarChangeListener(object : COUISeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
                // Preview seeking lasts from touch down to touch up, and the time label fades in
                // over 300 ms for that span.
                playback.enterPreviewSeeking()
                floatMessageView.fadeIn(300, seekFadeInterpolator)
            }

            override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // The bar's max is the duration, so progress is a time value; for example 1500
                    // on a max of 6000 seeks to 0.25.
                    playback.seek(progress.toDouble() / progressBar.max)
                }
            }

            override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
                playback.exitPreviewSeeking()
                floatMessageView.fadeOut(300, seekFadeInterpolator)
            }

        })
        //endregion

        //region initializeDataObservers
        playback.playbackInfo.observe(this) { playbackInfo ->
            updatePlaybackInfoIfNeeded(currentPlaybackInfo, playbackInfo)
            // The online-video path runs only for non-null info and only when the online player
            // reports a playable online video.
            if ((playbackInfo != null) && onlinePlayer.isOnlinePlayableVideo()) {
                updatePlayViewForOnlineVideo(playbackInfo)
            }
            // This is assigned after both updates, so updatePlaybackInfoIfNeeded receives the
            // previous info as oldInfo.
            currentPlaybackInfo = playbackInfo
        }
        viewModel.pageManagement.isUnderImmersionInteractive.observe(this) {
            updatePlaybackVisibilityOnImmersionInteractiveChanged(it)
        }
        viewModel.dataLoading.getDiffedFocusViewDataDistinctMediaType().collect(this) {
            updatePlaybackVisibilityOnFocusChanged(it)
        }
        onlinePlayer.playerStateOnNetworkForOnlineVideo.observe(this) { playUIState ->
            GLog.d(TAG) {
                "[playerStateOnNetworkForOnlineVideo] playUIState=$playUIState"
            }
            when (playUIState) {
                // On mobile data the bar is hidden, but the online checker is kept, unlike the
                // other states.
                PlayerStateOnNetwork.PAUSED_ON_MOBILE -> {
                    setProgressBarVisible(false)
                }
                PlayerStateOnNetwork.PAUSED_ON_NO_NETWORK -> {
                    onlineVideoChecker?.clear()
                    setProgressBarVisible(false)
                    // The disconnection toast is shown only while the section is at least STARTED.
                    if (isActive) {
                        ToastUtil.showShortToast(BaseBizR.string.common_network_disconnected)
                    }
                }
                else -> {
                    onlineVideoChecker?.clear()
                }
            }
        }
        //endregion
    }

    internal fun updatePlaybackInfoIfNeeded(oldInfo: PlaybackInfo?, newInfo: PlaybackInfo?) {
        // Playback info is only shown while the page is not exiting.
        val isInfoValid = (newInfo != null) && viewModel.pageManagement.photoPageTransitionState.value.let {
            (it == null) || (it < PhotoPageManagementViewModel.PageTransitionState.EXITING)
        }
        // This line can only keep or hide the time label, never show it; the label appears only
        // through the fade-in on seek touch.
        floatMessageView.visibility = if (isInfoValid && (floatMessageView.visibility == View.VISIBLE)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if ((newInfo == null) || !isInfoValid) return

        // Runs only when the play state flips. A null oldInfo compares unequal even to false, so
        // the first info always sets the button background and screen state.
        if (oldInfo?.isPlaying != newInfo.isPlaying) {
            controlButton.setBackgroundResource(
                if (newInfo.isPlaying) {
                    R.drawable.concisephoto_playback_btn_playing
                } else {
                    R.drawable.concisephoto_playback_btn_paused
                }
            )
            (sectionPage.pageInstance as PhotoFragment).activity?.window?.also {
                playback.notifyScreenStateChanged(it, newInfo.isPlaying)
            }
        }
        // The duration is truncated to Int and becomes the bar's max, which is updated only when
        // it changes.
        val duration = newInfo.duration.toInt()
        if (progressBar.max != duration) {
            progressBar.max = duration
        }
        // For example, 0.25 of a 6000 duration rounds to position 1500 for the label text.
        val position = (newInfo.positionInPercent * newInfo.duration).roundToLong()
        floatMessageView.text = TimeUtils.formatVideoDuration(position, newInfo.duration, timeTextFormatsLazy.value)
        progressBar.progress = (newInfo.positionInPercent * progressBar.max).roundToInt()
    }

    internal fun updatePlayViewForOnlineVideo(playbackInfo: PlaybackInfo) {
        GLog.d(TAG) {
            "[updatePlayViewForOnlineVideo] playbackInfo=$playbackInfo"
        }
        // The branches are checked in order, so a FAILED state wins over playing, and playing wins
        // over the auto-play checks.
        if (playbackInfo.playerState == AVController.LoadingState.FAILED) {
            GLog.e(TAG) {
                "[updatePlayViewForOnlineVideo] play failed"
            }
            setLoadingViewVisible(false)
            ToastUtil.showShortToast(R.string.photopage_playback_failed)
        } else if (playbackInfo.isPlaying) {
            setProgressBarVisible(true)
            setLoadingViewVisible(playbackInfo.playerState == AVController.LoadingState.LOADING)
        } else if (playback.shouldAutoPlay.value == false) {
            if (onlinePlayer.isOnlineVideoPrepared() && (loadingView?.isShowing() == true)) {
                play()
            }
            setLoadingViewVisible(false)
        } else if (onlinePlayer.shouldNotAutoPlayOnNetwork()) {
            setLoadingViewVisible(false)
        } else if (playback.isPlayerLoading(playbackInfo)) {
            setLoadingViewVisible(true)
        } else {
            setLoadingViewVisible(false)
        }
    }

    /**
     * Every focus change hides the loading view, and also hides the bar for online-playable
     * videos. The fade runs only when the media type changes and immersion is off.
     */
    fun updatePlaybackVisibilityOnFocusChanged(diffedViewData: DiffedPhotoItemViewData) {
        setLoadingViewVisible(false)
        if (onlinePlayer.isOnlinePlayableVideo()) {
            setProgressBarVisible(false)
        }
        if (viewModel.pageManagement.isUnderImmersionInteractive.value == true) return
        val visible = when {
            diffedViewData.isSwitchingToImageFromOtherType -> false
            diffedViewData.isSwitchingToVideoFromOtherType -> true
            else -> return
        }
        animatePlaybackVisibility(visible, false)
    }

    internal fun updatePlaybackVisibilityOnImmersionInteractiveChanged(isUnderImmersionInteractive: Boolean) {
        // The controls are visible only when the page is out of immersive interaction and the
        // focused item's mime type is a video.
        val visible = !isUnderImmersionInteractive &&
            MimeTypeUtils.isVideo(viewModel.dataLoading.getFocusItemViewData()?.mimeType)
        animatePlaybackVisibility(visible, true)
    }

    internal fun play() {
        // The activity may be null and is passed to playback as it is.
        playback.play((sectionPage.pageInstance as PhotoFragment).activity)
    }

    /**
     * Set loading view visibility, inflating it on first show.
     */
    private fun setLoadingViewVisible(isVisible: Boolean) {
        GLog.d(TAG) {
            "[setLoadingViewVisible] isVisible=$isVisible"
        }
        // The ViewStub is inflated only on the first request to show, and only after photoRoot is
        // set. A hide request before that does nothing.
        if (isVisible && loadingView == null) {
            if (this::photoRoot.isInitialized) {
                loadingView = photoRoot.findViewById<ViewStub>(R.id.vs_loading_view)?.inflate()?.findViewById(R.id.photo_playback_loading_view)
            }
        }
        loadingView?.also { view ->
            if (isVisible) view.show() else view.hide()
        }
    }

    private fun setProgressBarVisible(visible: Boolean) {
        progressBar.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Fades the button and bar together. Durations are 400 ms for immersion changes, 300 ms for a
     * show (after a 200 ms delay) and 150 ms for a hide.
     */
    private fun animatePlaybackVisibility(visible: Boolean, isImmersionChange: Boolean) {
        // Starting from the current alpha lets a reversed fade continue from where the cancelled
        // one stopped, without a jump.
        val beginValue = controlButton.alpha
        val targetValue = if (visible) 1f else 0f
        alphaAnimator?.cancel()
        alphaAnimator = null
        val interpolator = if (visible) {
            showInterpolator
        } else {
            hideInterpolator
        }
        val duration = if (isImmersionChange) {
            400L
        } else {
            if (visible) {
                300L
            } else {
                150L
            }
        }

        val alphaAnimator = ValueAnimator.ofFloat(beginValue, targetValue).also {
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                // Both views are made visible at the start so either fade can be seen. The bar
                // stays gone whenever the online player disallows play.
                override fun onAnimationStart(animation: Animator) {
                    controlButton.visibility = View.VISIBLE
                    progressBar.visibility = if (!onlinePlayer.isAllowPlay()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }

            })
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

                // Final visibility is set only on a normal end; a cancelled fade leaves it for the
                // replacing animator to settle.
                override fun onAnimationEnd(animation: Animator) {
                    controlButton.visibility = if (visible) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    progressBar.visibility = if (visible && onlinePlayer.isAllowPlay()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

            })
            it.addUpdateListener { animation ->
                val alpha = animation.animatedValue as Float
                controlButton.alpha = alpha
                progressBar.alpha = alpha
            }
            // Only shows are delayed, so a hide that follows right away still cancels the show
            // before it becomes visible.
            if (visible) {
                it.startDelay = 200
            }
            it.duration = duration
            it.interpolator = interpolator
        }
        alphaAnimator.start()
        this.alphaAnimator = alphaAnimator
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Window focus changes are only forwarded to playback.
        playback.notifyWindowFocusChanged(hasWindowFocus)
    }


    /**
     * Holds the section so that the online player's answer can reach its loading view and play().
     */
    internal class PlayIfPreparedCallback(private val section: PhotoConcisePlaybackSection) : OnPlayCallback {

        override fun onRefuse(status: Int) {
            when (status) {
                // Status 3 is logged as the player still preparing and shows the loading view
                // while waiting.
                3 -> {
                    GLog.d(TAG) {
                        "[playIfPrepared] player preparing,pls waiting"
                    }
                    section.setLoadingViewVisible(true)
                }

                // Status 2 is logged as an invalid player and shows the playback-failed toast; any
                // other status is ignored.
                2 -> {
                    GLog.d(TAG) {
                        "[playIfPrepared] invalidate player"
                    }
                    ToastUtil.showShortToast(R.string.photopage_playback_failed)
                }
            }
        }

        override fun onAgree() {
            // An agreement starts playback through the section, using the fragment's activity.
            section.play()
        }

    }
}
