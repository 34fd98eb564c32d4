/*
 * Wraps one AVController at a time so a photo page can play, pause, seek with preview and react to
 * window focus, while forwarding player events to an optional listener. changeCurrentPlayer
 * attaches internalPlayerEventListener to the new player and clearCurrentPlayer detaches it. When
 * that listener sees the player become ready, it restores any recordedPosition through onReady and
 * may start auto-play or defer it until the window regains focus. enterPreviewSeeking and
 * exitPreviewSeeking must be called as a pair; isSeeking, seekingPosition, shouldPlayAfterGetFocus
 * and playbackRequest carry state between these calls. Every playback-info notification is
 * suppressed while isActivated is false.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import android.view.SurfaceView

import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.business_lib.helper.VideoAutoPlayHelper
import com.oplus.gallery.common.playbackcontrol.IPhotoPlaybackControl
import com.oplus.gallery.common.playbackcontrol.IPlaybackInfoChangedListener
import com.oplus.gallery.common.playbackcontrol.PlaybackRequest
import com.oplus.gallery.common.playbackcontrol.PlaybackState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.standard_lib.codec.player.AVController

/**
 * AVController.EMPTY is the "no player" value tested by isInvalidPlayer. A null
 * mobileNetworkChecker never blocks playback, because the code only compares its result with
 * false.
 */
open class PhotoLocalPlaybackControl(
    var playerController: AVController = AVController.EMPTY,
    private val eventListener: AVController.OnEventListener?,
    private val audioVolumeController: IAudioVolumeController?,
    private var playbackInfoChangedListener: IPlaybackInfoChangedListener,
    private var mediaSourceStateGetter: () -> MediaSourceState,
    private var mobileNetworkChecker: (() -> Boolean)? = null,
) : IPhotoPlaybackControl {
    /**
     * Open so subclasses can log under their own tag; the companion TAG is used in only a few log
     * calls.
     */
    open val tag: String = "PhotoLocalPlaybackControl"

    /**
     * While false, getPlaybackInfoChangedListener returns null and internalPlayerEventListener
     * drops every player event.
     */
    override var isActivated: Boolean = false

    /**
     * True only between enterPreviewSeeking and exitPreviewSeeking; meanwhile PLAYING requests are
     * ignored and seekTo updates seekingPosition.
     */
    var isSeeking: Boolean = false

    override val isPlayerSeeking: Boolean
        get() = isSeeking

    /**
     * Captured by enterPreviewSeeking and read by exitPreviewSeeking to decide whether to resume.
     */
    var isPlayingBeforeSeeking: Boolean = false

    var isPlayingBeforeWindowChanged: Boolean = false

    /**
     * Deferred play flag: set when focus is lost during or pending playback, or on ready when play
     * must wait. It is consumed once on focus gain and cleared by clearCurrentPlayer.
     */
    private var shouldPlayAfterGetFocus: Boolean = false

    /**
     * Starts true so a player that becomes ready before any focus callback can auto-play at once.
     */
    private var windowFocused: Boolean = true

    /**
     * Last non-null request given to changePlayerState; a PAUSE here blocks auto-play when the
     * player becomes ready.
     */
    private var playbackRequest: PlaybackRequest = PlaybackRequest.INITIALIZE

    /**
     * -1 marks that no preview seek is in progress.
     */
    var seekingPosition: Long = -1L

    /**
     * Position to apply once the player is ready; while it is non-null, currentPosition reports it
     * instead of the player's position.
     */
    var recordedPosition: Long? = null

    override var isMute: Boolean
        get() = playerController.isMute
        set(isMute) {
            GLog.d(tag, "[setMute] isMute: $isMute")
            playerController.setMute(isMute)
            val listener = getPlaybackInfoChangedListener()
            listener?.onUpdatePlaybackInfo()
        }

    override var shouldResetToStartWhenEnd: Boolean = false

    /**
     * Example: a position of 5000 with a duration of 5000 gives true, and so does a position of 0
     * with a duration of 0.
     */
    val isPlayerAtEndPosition: Boolean
        get() = with(playerController.getCurrentPlayingInfo()) {
            currentPosition >= duration
        }

    val isPlayerPlaying: Boolean
        get() = playerController.getCurrentPlayingInfo().isPlaying

    /**
     * Returns null while inactive, so every ?. call on the result becomes a no-op.
     */
    fun getPlaybackInfoChangedListener(): IPlaybackInfoChangedListener? {
        return if (isActivated) playbackInfoChangedListener else null
    }

    /**
     * The player is muted when the audio volume controller reports a muted state.
     */
    private fun shouldMutePlayer(): Boolean {
        // A null audioVolumeController makes the comparison false, so the player is not muted.
        return audioVolumeController?.audioState == IAudioVolumeController.AudioState.AUDIO_STATE_MUTE
    }

    /**
     * Passes a null request, so playbackRequest keeps its previous value.
     */
    fun resetPlayerToStartPosition() {
        playerController.seekTo(0, AVController.SeekType.NORMAL)
        getPlaybackInfoChangedListener()?.onCancelScheduleRefreshPlaybackInfo()
        changePlayerState(PlaybackState.PAUSED, null)
    }

    /**
     * Passing the current instance again does nothing. Otherwise the old player is paused and
     * detached first, so its events stop reaching this control.
     */
    override fun changeCurrentPlayer(avController: AVController) {
        GLog.d(tag, "[changeCurrentPlayer] old=$playerController, new=$avController")
        if (playerController == avController) {
            return
        }
        clearCurrentPlayer()
        playerController = avController
        // INITIALIZED falls into the else branch of changePlayerState and is only logged.
        changePlayerState(PlaybackState.INITIALIZED, null)
        playerController.addOnEventListener(internalPlayerEventListener)
        getPlaybackInfoChangedListener()?.onUpdatePlaybackInfo()
    }

    /**
     * Only STOP, PLAYING and PAUSED act on the player. A non-null request is stored even when the
     * state itself is ignored.
     */
    override fun changePlayerState(playState: PlaybackState, request: PlaybackRequest?) {
        when (playState) {
            PlaybackState.STOP -> {
                GLog.d(tag, "[stop]")
                playerController.stop()
            }
            PlaybackState.PLAYING -> {
                // Play requests made during preview seeking are dropped; exitPreviewSeeking
                // resumes playback if it was playing before.
                if (isSeeking.not()) {
                    GLog.d(tag, "[play] shouldMutePlayer=${shouldMutePlayer()} playerController=$playerController")
                    // Mute is reapplied from the audio controller on every play, whatever isMute
                    // was set to.
                    playerController.setMute(shouldMutePlayer())
                    playerController.play()
                }
            }
            PlaybackState.PAUSED -> {
                GLog.d(tag, "[pause] playerController=$playerController")
                playerController.pause()
            }
            else -> GLog.d(TAG, "changePlayerState, ignore playbackState: $playState")
        }
        request?.let {
            playbackRequest = it
        }
    }

    override fun clearCurrentPlayer(controller: AVController?) {
        GLog.d(tag, "[clearCurrentPlayer] current=$playerController, expect=$controller")
        // With no player attached there is nothing to tear down, so it only refreshes listeners.
        if (isInvalidPlayer) {
            getPlaybackInfoChangedListener()?.onUpdatePlaybackInfo()
            return
        }
        // A clear aimed at a player that was already replaced is ignored, so the current player is
        // not torn down by a stale request.
        if (controller != null && controller != playerController) {
            GLog.d(tag, "[clearCurrentPlayer] ignored, current player not equals expect player")
            return
        }
        changePlayerState(PlaybackState.PAUSED, null)
        isSeeking = false
        seekingPosition = 0
        isPlayingBeforeSeeking = false
        shouldPlayAfterGetFocus = false
        // Detach before replacing with EMPTY; the event callbacks also check player identity.
        playerController.removeOnEventListener(internalPlayerEventListener)
        playerController = AVController.EMPTY

        getPlaybackInfoChangedListener()?.onCancelScheduleRefreshPlaybackInfo()
        getPlaybackInfoChangedListener()?.onUpdatePlaybackInfo()
    }

    override fun enableMiniView(enable: Boolean) {
        playerController.enableMiniView(enable)
    }

    /**
     * Does nothing while a seek is already in progress. It records the play state and position,
     * pauses, and re-seeks to the same position with ENABLE_PREVIEW to enter preview mode.
     */
    override fun enterPreviewSeeking() {
        if (isSeeking.not()) {
            GLog.d(tag, "[enterPreviewSeeking]")
            isSeeking = true
            isPlayingBeforeSeeking = isPlayerPlaying
            seekingPosition = playerController.currentPosition
            if (isPlayingBeforeSeeking) {
                GLog.d(tag, "[enterPreviewSeeking] pause, playing before seeking")
                changePlayerState(PlaybackState.PAUSED, null)
            }
            playerController.seekTo(seekingPosition, AVController.SeekType.ENABLE_PREVIEW)
        }
    }

    /**
     * Example: playing at 1000 and dragged with seekTo to 3000, it seeks to 3000 with
     * DISABLE_PREVIEW and resumes. If the drag ends at the end of the video, playback resumes only
     * after resetting to 0 when shouldResetToStartWhenEnd is set; otherwise it stays paused.
     */
    override fun exitPreviewSeeking() {
        if (isSeeking) {
            GLog.d(tag, "[exitPreviewSeeking] isPlayingBeforeSeeking=$isPlayingBeforeSeeking")
            isSeeking = false
            playerController.seekTo(seekingPosition, AVController.SeekType.DISABLE_PREVIEW)
            seekingPosition = -1L
            if (isPlayingBeforeSeeking) {
                when {
                    isPlayerAtEndPosition -> {
                        if (shouldResetToStartWhenEnd) {
                            GLog.d(tag, "[exitPreviewSeeking] resetPlayerToStartPosition, because at end position")
                            resetPlayerToStartPosition()
                        }
                    }
                    else -> {
                        GLog.d(tag, "[exitPreviewSeeking] play, playing before seeking")
                        changePlayerState(PlaybackState.PLAYING, null)
                    }
                }
            } else {
                // Not playing before the seek but playing now, so periodic progress refresh is
                // restarted.
                if (isPlayerPlaying) {
                    GLog.i(TAG) { "[exitPreviewSeeking]Playing , schedule refresh PlaybackInfo" }
                    getPlaybackInfoChangedListener()?.onScheduleRefreshPlaybackInfo()
                }
            }
        }
    }

    override val currentPlayingInfo: AVController.PlayingInfo
        get() = playerController.getCurrentPlayingInfo()

    override val currentPosition: Long
        get() = recordedPosition ?: playerController.currentPosition

    override val duration: Long
        get() = playerController.duration

    override val playerToken: Int
        get() = playerController.playerToken()

    override val isPlaying: Boolean
        get() = playerController.isPlaying

    override val isInvalidPlayer: Boolean
        get() = playerController == AVController.EMPTY

    override fun seekTo(position: Long, seekType: AVController.SeekType?) {
        // An explicit seekType wins; otherwise preview mode is used only while seeking.
        val actualSeekType = seekType ?: if (isSeeking) {
            AVController.SeekType.ENABLE_PREVIEW
        } else {
            AVController.SeekType.NORMAL
        }
        GLog.d(tag) { "[seekTo] position=$position, pendingSeekType=$seekType, actualSeekType=$actualSeekType" }
        // Keeps the latest drag target so exitPreviewSeeking lands on it.
        if (isSeeking) {
            seekingPosition = position
        }
        playerController.seekTo(position, actualSeekType)
        getPlaybackInfoChangedListener()?.onUpdatePlaybackInfo()
    }

    override fun setLooping(isLooping: Boolean) {
        playerController.setLooping(isLooping)
    }

    override fun setSpeedRate(speedRate: Float) {
        playerController.setSpeedRate(speedRate)
    }

    override fun setSurfaceView(surfaceView: SurfaceView) {
        playerController.setSurfaceView(surfaceView)
    }

    override fun setVideoScalingMode(videoScalingMode: Int) {
        playerController.setVideoScalingMode(videoScalingMode)
    }

    override fun shouldPlayAfterGetFocus(): Boolean {
        return shouldPlayAfterGetFocus
    }

    /**
     * On focus gain, plays once if deferred. On focus loss, remembers whether play should resume
     * and pauses if playing.
     */
    override fun notifyWindowFocusChanged(isFocused: Boolean) {
        GLog.d(tag, "[notifyWindowFocusChanged] isFocused=$isFocused shouldPlayAfterGetFocus=$shouldPlayAfterGetFocus")
        windowFocused = isFocused
        if (isFocused) {
            if (shouldPlayAfterGetFocus) {
                // Cleared before the network check, so a refused network drops the deferred play
                // instead of retrying on the next focus gain.
                shouldPlayAfterGetFocus = false
                if (mobileNetworkChecker?.invoke() == false) {
                    GLog.d(tag, "[notifyWindowFocusChanged] mobileNetwork not allow to play")
                    return
                }
                changePlayerState(PlaybackState.PLAYING, null)
            }
        } else {
            // ORed with the existing flag so repeated focus losses keep a pending play.
            // shouldPlayAfterPrepared covers players that have not started yet.
            shouldPlayAfterGetFocus =
                shouldPlayAfterGetFocus || (isPlayerPlaying || playerController.getCurrentPlayingInfo().shouldPlayAfterPrepared)
            isPlayingBeforeWindowChanged = isPlayerPlaying
            if (isPlayingBeforeWindowChanged) {
                changePlayerState(PlaybackState.PAUSED, null)
            }
        }
    }

    /**
     * Each callback ignores events from a player that is no longer current or arrive while
     * inactive, then forwards the rest to eventListener.
     */
    val internalPlayerEventListener: AVController.OnEventListener = object : AVController.OnEventListener {
        override fun onError(avController: AVController, what: Int, extra: Int, details: String) {
            if (playerController != avController) {
                GLog.d(tag, "[onError] received move out AVController")
                return
            }
            if (!isActivated) {
                GLog.d(tag, "[onError] avController not active")
                return
            }
            eventListener?.onError(avController, what, extra, details)
            GLog.d(tag, "[onError] what=$what, extra=$extra, details=$details")
        }

        override fun onInfo(avController: AVController, what: Int, extra: Int, details: String) {
            if (playerController != avController) {
                GLog.d(tag, "[onInfo] received move out AVController")
                return
            }
            if (!isActivated) {
                GLog.d(tag, "[onInfo] avController not active")
                return
            }
            eventListener?.onInfo(avController, what, extra, details)
            getPlaybackInfoChangedListener()?.onUpdatePlaybackInfo()
            // The first handled code is only logged. The second restores mute, applies
            // recordedPosition through onReady and may auto-play.
            when (what) {
                -16777209 -> {
                    GLog.d(tag, "[onInfo] sound")
                }
                -1048568 -> {
                    // A null mobileNetworkChecker invokes to null, which is not false, so
                    // auto-play stays allowed.
                    val shouldAutoPlay =
                        VideoAutoPlayHelper.isVideoAutoPlay() && (mobileNetworkChecker?.invoke() != false)
                    GLog.d(
                        tag,
                        "[onInfo] ready, recordedPosition=$recordedPosition autoPlay=${VideoAutoPlayHelper.isVideoAutoPlay()}" +
                            " shouldAutoPlay=$shouldAutoPlay"
                    )
                    avController.setMute(shouldMutePlayer())
                    onReady()
                    // Auto-play needs the setting, an allowed network, a ready media source and no
                    // stored PAUSE request.
                    if (shouldAutoPlay && mediaSourceStateGetter().isReady && playbackRequest != PlaybackRequest.PAUSE) {
                        // While the CTA is shown for the first time or the window is unfocused,
                        // play is deferred to notifyWindowFocusChanged.
                        if (CTAHelper.isFirstShowCTA() || !windowFocused) {
                            shouldPlayAfterGetFocus = true
                        } else if (windowFocused) {
                            changePlayerState(PlaybackState.PLAYING, null)
                        }
                    }
                }
                else -> {
                    GLog.d(tag, "[onInfo] what=$what")
                }
            }
        }

        override fun onPlaybackStateChanged(avController: AVController, state: AVController.PlaybackState) {
            if (playerController != avController) {
                GLog.d(tag, "[onPlaybackStateChanged] received moved out AVController")
                return
            }
            if (!isActivated) {
                GLog.d(tag, "[onPlaybackStateChanged] avController not active")
                return
            }
            eventListener?.onPlaybackStateChanged(avController, state)
            GLog.d(tag, "[onPlaybackStateChanged] state=$state")
            getPlaybackInfoChangedListener()?.onUpdatePlaybackInfo()
            when (state) {
                AVController.PlaybackState.STARTED -> {
                    // A start at the end position is turned into a pause at 0; otherwise periodic
                    // progress refresh begins.
                    if (isPlayerAtEndPosition) {
                        resetPlayerToStartPosition()
                    } else {
                        getPlaybackInfoChangedListener()?.onScheduleRefreshPlaybackInfo()
                    }
                    audioVolumeController?.enableAudioFocusGrabIfUnmute()
                }
                AVController.PlaybackState.COMPLETED -> {
                    getPlaybackInfoChangedListener()?.onCancelScheduleRefreshPlaybackInfo()
                    audioVolumeController?.disableAudioFocusGrabIfUnmute()
                }
                // Every non-playing state stops progress refresh and releases audio focus
                // grabbing.
                AVController.PlaybackState.PAUSED,
                AVController.PlaybackState.STOPPED,
                AVController.PlaybackState.END,
                AVController.PlaybackState.ERROR -> {
                    getPlaybackInfoChangedListener()?.onCancelScheduleRefreshPlaybackInfo()
                    audioVolumeController?.disableAudioFocusGrabIfUnmute()
                }
                else -> Unit
            }
        }
    }

    /**
     * A null position seeks the player to 0. With no player, the record is cleared; otherwise the
     * position, null included, is stored for onReady.
     */
    override fun recordPosition(position: Long?) {
        GLog.d(tag) { "[recordPosition] current=$playerController, expect position=$position" }
        if (position == null) {
            playerController.seekTo(0)
        }
        if (isInvalidPlayer) {
            recordedPosition = null
            getPlaybackInfoChangedListener()?.onUpdatePlaybackInfo()
            return
        }
        this.recordedPosition = position
    }

    /**
     * Open for subclasses. The position is applied through seekTo, so it uses NORMAL unless a
     * preview seek is active, and is then cleared so currentPosition falls back to the player.
     */
    open fun onReady() {
        recordedPosition?.let {
            seekTo(it)
            recordedPosition = null
        }
    }

    companion object {
        private const val TAG = "PhotoLocalPlaybackControl"
    }
}
