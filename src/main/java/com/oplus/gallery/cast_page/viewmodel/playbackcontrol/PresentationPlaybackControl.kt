/*
 * Wraps one swappable AVController behind IPhotoPlaybackControl for the presentation page. Page
 * commands (play, pause, seek, preview scrubbing, window focus) go to the current player. A
 * private listener is attached to whichever player is adopted. It drops events from detached
 * players or while inactive, forwards the rest to the outer event listener, and drives auto-play
 * on ready, rewinding at the end and refresh scheduling. The playback info listener is reached
 * only while isActivated is true.
 */
package com.oplus.gallery.cast_page.viewmodel.playbackcontrol

import android.view.SurfaceView
import com.oplus.gallery.business_lib.helper.VideoAutoPlayHelper
import com.oplus.gallery.common.playbackcontrol.IPhotoPlaybackControl
import com.oplus.gallery.common.playbackcontrol.IPlaybackInfoChangedListener
import com.oplus.gallery.common.playbackcontrol.PlaybackRequest
import com.oplus.gallery.common.playbackcontrol.PlaybackState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.playerToken
import com.oplus.gallery.standard_lib.codec.player.AVController

/**
 * A presentation playback control provides the view of presentation page to manipulate the media playback.
 */
internal class PresentationPlaybackControl(
    playerController: AVController = AVController.EMPTY,
    private val eventListener: AVController.OnEventListener?,
    private val audioVolumeController: IAudioVolumeController?,
    private var playbackInfoChangedListener: IPlaybackInfoChangedListener
) : IPhotoPlaybackControl {

    companion object {
        private const val TAG = "PresentationPlaybackControl"
    }

    /**
     * AVController.EMPTY means "no player", and isInvalidPlayer compares against it. Only
     * changeCurrentPlayer and clearCurrentPlayer reassign this, so the internal listener stays
     * attached to the current player alone.
     */
    private var player = playerController
    private var playerSeeking = false
    /**
     * The mute the page last asked for, or the audio state when the player became ready. Each
     * PLAYING request reapplies it before play().
     */
    private var requestedMute: Boolean = false
    /**
     * Captured when preview seeking starts so that exitPreviewSeeking knows whether to resume
     * playback.
     */
    private var playingBeforeSeeking: Boolean = false
    /**
     * -1 when no preview seek is active. During a preview seek it follows every seekTo, so the
     * exit commits the final scrub target.
     */
    private var seekPositionBeforePreview: Long = -1L
    /**
     * Set when focus is lost while playing or about to play. It is consumed, and playback resumed,
     * when focus returns.
     */
    private var resumeOnFocus = false
    /**
     * A position recorded before the player is ready. It is reported instead of the player's own
     * position, then applied by a seek and cleared when the ready info arrives.
     */
    private var pendingPosition: Long? = null
    private var activated = false

    override var isActivated: Boolean
        get() = activated
        set(value) {
            activated = value
        }

    override val isInvalidPlayer: Boolean
        get() = player == AVController.EMPTY

    override val isPlayerSeeking: Boolean
        get() = playerSeeking

    override val playerToken: Int
        get() = player.playerToken()

    /**
     * For example, with pendingPosition 5000 and a player still reporting 0, this returns 5000.
     */
    override val currentPosition: Long
        get() = pendingPosition ?: player.currentPosition

    override val duration: Long
        get() = player.duration

    override val currentPlayingInfo: AVController.PlayingInfo
        get() = player.getCurrentPlayingInfo()

    /**
     * The getter reads the player, but the setter also stores requestedMute so a later PLAYING
     * request keeps the choice.
     */
    override var isMute: Boolean
        get() = player.isMute
        set(value) {
            GLog.d(TAG, "[setMute] isMute: $value")
            requestedMute = value
            player.setMute(value)
            infoChangedListener?.onUpdatePlaybackInfo()
        }

    override var shouldResetToStartWhenEnd: Boolean = false

    override val isPlaying: Boolean
        get() = player.isPlaying

    override fun setVideoScalingMode(mode: Int) {
        player.setVideoScalingMode(mode)
    }

    override fun setSpeedRate(speed: Float) {
        player.setSpeedRate(speed)
    }

    override fun setLooping(looping: Boolean) {
        player.setLooping(looping)
    }

    override fun setSurfaceView(surfaceView: SurfaceView) {
        player.setSurfaceView(surfaceView)
    }

    override fun changeCurrentPlayer(avController: AVController) {
        GLog.d(TAG, "[changeCurrentPlayer] old=$player, new=$avController")
        // Re-adopting the same controller would detach and re-attach its listener and pause it, so
        // it is skipped.
        if (player == avController) {
            return
        }
        // Pauses and detaches the old player before the swap, so its late events are ignored.
        clearCurrentPlayer()
        player = avController
        // Attaching the listener is what lets this player's ready and state events trigger
        // auto-play and refresh scheduling.
        player.addOnEventListener(internalPlayerEventListener)
        infoChangedListener?.onUpdatePlaybackInfo()
    }

    override fun changePlayerState(playState: PlaybackState, request: PlaybackRequest?) {
        when (playState) {
            PlaybackState.PLAYING -> {
                // Play requests are dropped while scrubbing. exitPreviewSeeking clears the flag
                // first and then resumes playback if it was playing before.
                if (!playerSeeking) {
                    GLog.d(TAG, "[play]")
                    player.setMute(requestedMute)
                    player.play()
                }
            }

            PlaybackState.PAUSED -> {
                GLog.d(TAG, "[pause]")
                player.pause()
            }

            PlaybackState.STOP -> {
                GLog.d(TAG, "[stop]")
                player.stop()
            }

            else -> {
                GLog.d(TAG, "changePlayerState, ignore playbackState: $playState")
            }
        }

        // The request is only logged and has no effect on the player.
        if (request != null) {
            GLog.d(TAG, "changePlayerState, playbackRequest: $request")
        }
    }

    override fun clearCurrentPlayer(controller: AVController?) {
        GLog.d(TAG, "[clearCurrentPlayer] current=$player, expect=$controller")
        // With no player there is nothing to detach, so the control only pushes an info update.
        if (isInvalidPlayer) {
            infoChangedListener?.onUpdatePlaybackInfo()
            return
        }
        // A non-null controller that is no longer current means the caller's player was already
        // replaced, so the current one is left untouched.
        if (controller != null && controller != player) {
            GLog.d(TAG, "[clearCurrentPlayer] ignored, current player not equals expect player")
            return
        }
        // Pauses, resets the seek state, detaches the listener, then falls back to EMPTY and stops
        // any scheduled refresh.
        changePlayerState(PlaybackState.PAUSED, null)
        playerSeeking = false
        seekPositionBeforePreview = 0
        playingBeforeSeeking = false
        player.removeOnEventListener(internalPlayerEventListener)
        player = AVController.EMPTY
        infoChangedListener?.onCancelScheduleRefreshPlaybackInfo()
        infoChangedListener?.onUpdatePlaybackInfo()
    }

    /**
     * reset the playback position to start
     */
    private fun resetPlayerToStartPosition() {
        GLog.d(TAG, "resetPlayerToStartPosition")
        // Used when playback would start at or past the end. It rewinds, stops periodic refresh
        // and leaves the player paused.
        player.seekTo(0, AVController.SeekType.NORMAL)
        this.infoChangedListener?.onCancelScheduleRefreshPlaybackInfo()
        changePlayerState(PlaybackState.PAUSED, null)
    }

    override fun enableMiniView(enable: Boolean) {
        player.enableMiniView(enable)
    }

    override fun enterPreviewSeeking() {
        GLog.d(TAG, "[enterPreviewSeeking]")
        // The flag is set before pausing, so any PLAYING request during the scrub is ignored.
        playerSeeking = true
        playingBeforeSeeking = isCurrentPlayerPlaying()
        seekPositionBeforePreview = player.currentPosition
        // An ENABLE_PREVIEW seek at the current position puts the player into preview mode without
        // moving it.
        player.seekTo(seekPositionBeforePreview, AVController.SeekType.ENABLE_PREVIEW)
        if (playingBeforeSeeking) {
            GLog.d(TAG, "[enterPreviewSeeking] pause, playing before seeking")
            changePlayerState(PlaybackState.PAUSED, null)
        }
    }

    override fun exitPreviewSeeking() {
        GLog.d(TAG, "[exitPreviewSeeking] isPlayingBeforeSeeking=$playingBeforeSeeking")
        // Must be cleared before the resume below, because changePlayerState ignores PLAYING while
        // playerSeeking is true.
        playerSeeking = false
        // Commits the last scrub target with DISABLE_PREVIEW. The saved position then goes back to
        // -1.
        player.seekTo(seekPositionBeforePreview, AVController.SeekType.DISABLE_PREVIEW)
        seekPositionBeforePreview = -1L
        if (playingBeforeSeeking) {
            // If the scrub ended at the end, for example position 10000 of duration 10000, the
            // player rewinds and pauses instead of playing.
            if (isAtEnd()) {
                GLog.d(TAG, "[exitPreviewSeeking] resetPlayerToStartPosition, because at end position")
                resetPlayerToStartPosition()
            } else {
                GLog.d(TAG, "[exitPreviewSeeking] play, playing before seeking")
                changePlayerState(PlaybackState.PLAYING, null)
            }
        }
    }

    override fun notifyWindowFocusChanged(isFocused: Boolean) {
        GLog.d(TAG, "[notifyWindowFocusChanged] isFocused=$isFocused")
        if (isFocused) {
            if (resumeOnFocus) {
                changePlayerState(PlaybackState.PLAYING, null)
                resumeOnFocus = false
            }
        } else {
            // This OR is sticky across repeated focus losses. It also counts a player that is
            // still preparing but set to play after prepared, so playback resumes even if it never
            // started.
            resumeOnFocus = resumeOnFocus || isCurrentPlayerPlaying() || player.getCurrentPlayingInfo().shouldPlayAfterPrepared
            if (isCurrentPlayerPlaying()) {
                changePlayerState(PlaybackState.PAUSED, null)
            }
        }
    }

    /**
     * A null position clears the pending value. With no player, any position is dropped rather
     * than kept for a later player.
     */
    override fun recordPosition(position: Long?) {
        GLog.d(TAG) { "[recordPosition] current=$player, expect position=$position" }
        if (isInvalidPlayer) {
            pendingPosition = null
            infoChangedListener?.onUpdatePlaybackInfo()
            return
        }
        pendingPosition = position
    }

    override fun seekTo(position: Long, pendingSeekType: AVController.SeekType?) {
        // An explicit type wins. Otherwise the seek is a preview seek while scrubbing and a normal
        // seek the rest of the time.
        val actualSeekType =
            pendingSeekType ?: if (playerSeeking) AVController.SeekType.ENABLE_PREVIEW else AVController.SeekType.NORMAL
        GLog.d(TAG) { "[seekTo] position=$position, pendingSeekType=$pendingSeekType, actualSeekType=$actualSeekType" }
        // Keeps the target so exitPreviewSeeking commits this position rather than the one saved
        // when scrubbing began.
        if (playerSeeking) {
            seekPositionBeforePreview = position
        }
        player.seekTo(position, actualSeekType)
        infoChangedListener?.onUpdatePlaybackInfo()
    }

    private fun isCurrentPlayerPlaying(): Boolean {
        return player.getCurrentPlayingInfo().isPlaying
    }

    /**
     * True only when the audio controller reports mute. A null controller yields false.
     */
    private val shouldMutePlayer: Boolean
        get() = audioVolumeController?.audioState == IAudioVolumeController.AudioState.AUDIO_STATE_MUTE

    /**
     * Returns null while inactive, which turns every infoChangedListener?. call in this class into
     * a no-op.
     */
    private val infoChangedListener: IPlaybackInfoChangedListener?
        get() {
            if (!isActivated) {
                return null
            }
            return playbackInfoChangedListener
        }

    private fun isAtEnd(): Boolean {
        val playingInfo = player.getCurrentPlayingInfo()
        // Uses >= so an overshoot also counts: position 10050 with duration 10000 is at the end.
        return playingInfo.currentPosition >= playingInfo.duration
    }

    /**
     * Each callback ignores events from a player other than the current one (late events after a
     * swap) and events while inactive, before forwarding to eventListener.
     */
    private val internalPlayerEventListener = object : AVController.OnEventListener {
        override fun onError(avController: AVController, what: Int, extra: Int, details: String) {
            if (player != avController) {
                GLog.d(TAG, "[onError] received move out AVController")
                return
            }
            if (!isActivated) {
                GLog.d(TAG, "[onError] avController not active")
                return
            }
            eventListener?.onError(avController, what, extra, details)
            GLog.d(TAG, "[onError] what=$what, extra=$extra, details=$details")
        }

        override fun onInfo(avController: AVController, what: Int, extra: Int, details: String) {
            if (player != avController) {
                GLog.d(TAG, "[onInfo] received move out AVController")
                return
            }
            if (!isActivated) {
                GLog.d(TAG, "[onInfo] avController not active")
                return
            }
            eventListener?.onInfo(avController, what, extra, details)
            infoChangedListener?.onUpdatePlaybackInfo()

            when (what) {
                // player ready
                -1048568 -> {
                    GLog.d(TAG, "[onInfo] ready, autoPlay=${VideoAutoPlayHelper.isVideoAutoPlay()}")

                    // On ready, mute follows the audio controller's state and overrides any
                    // earlier page request.
                    requestedMute = shouldMutePlayer
                    avController.setMute(shouldMutePlayer)

                    // This goes through this class's own seekTo, so the seek type still follows
                    // playerSeeking. Clearing pendingPosition afterwards makes currentPosition
                    // read the player again.
                    seekTo(pendingPosition ?: 0)
                    pendingPosition = null

                    // Auto-plays on ready. The request is ignored if a preview seek is in
                    // progress.
                    changePlayerState(PlaybackState.PLAYING, null)
                }

                // sound info
                -16777209 -> GLog.d(TAG, "[onInfo] sound")

                else -> GLog.d(TAG, "[onInfo] what=$what")
            }
        }

        override fun onPlaybackStateChanged(avController: AVController, playbackState: AVController.PlaybackState) {
            if (player != avController) {
                GLog.d(TAG, "[onPlaybackStateChanged] received moved out AVController")
                return
            }
            if (!isActivated) {
                GLog.d(TAG, "[onPlaybackStateChanged] avController not active")
                return
            }
            eventListener?.onPlaybackStateChanged(avController, playbackState)
            GLog.d(TAG, "[onPlaybackStateChanged] state=$playbackState")
            infoChangedListener?.onUpdatePlaybackInfo()

            when (playbackState) {
                AVController.PlaybackState.STARTED -> {
                    if (isAtEnd()) {
                        // Started at the end: rewind to the start and pause
                        resetPlayerToStartPosition()
                    } else {
                        // Periodic info refresh runs only while playing. Every stop-like state
                        // below cancels it.
                        infoChangedListener?.onScheduleRefreshPlaybackInfo()
                    }
                    audioVolumeController?.enableAudioFocusGrabIfUnmute()
                }

                AVController.PlaybackState.COMPLETED -> {
                    infoChangedListener?.onCancelScheduleRefreshPlaybackInfo()
                    // On completion the player is rewound to 0 so the next play starts from the
                    // beginning.
                    avController.seekTo(0)
                    audioVolumeController?.disableAudioFocusGrabIfUnmute()
                }

                AVController.PlaybackState.PAUSED,
                AVController.PlaybackState.STOPPED,
                AVController.PlaybackState.END,
                AVController.PlaybackState.ERROR -> {
                    infoChangedListener?.onCancelScheduleRefreshPlaybackInfo()
                    audioVolumeController?.disableAudioFocusGrabIfUnmute()
                }

                else -> {
                    GLog.d(TAG, "[onPlaybackStateChanged] ignore playbackState: $playbackState")
                }
            }
        }
    }

    /**
     * This block is placed after internalPlayerEventListener so the listener is initialised before
     * it is attached. EMPTY gets no listener.
     */
    init {
        if (player != AVController.EMPTY) {
            player.addOnEventListener(internalPlayerEventListener)
        }
    }
}
