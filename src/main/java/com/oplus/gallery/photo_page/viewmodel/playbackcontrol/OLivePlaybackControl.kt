/*
 * Wraps one AVController behind IPhotoPlaybackControl and forwards play, pause, stop, seek and
 * setting calls straight to it. changeCurrentPlayer swaps the player: it clears the old one by
 * removing the internal listener, pausing it and resetting to EMPTY, then attaches the internal
 * listener to the new one. That listener passes state, error and info events to the external
 * listener only when they come from the current player and isActivated is true. EMPTY marks the
 * no-player state, which isInvalidPlayer checks.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import android.view.SurfaceView
import com.oplus.gallery.common.playbackcontrol.IPhotoPlaybackControl
import com.oplus.gallery.common.playbackcontrol.PlaybackRequest
import com.oplus.gallery.common.playbackcontrol.PlaybackState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.standard_lib.codec.player.AVController

open class OLivePlaybackControl(
    var playerController: AVController = AVController.EMPTY,
    private val externalEventListener: AVController.OnEventListener?,
    private val audioVolumeController: IAudioVolumeController?
) : IPhotoPlaybackControl {

    companion object

    /**
     * Open, so a subclass can override the name its log calls use.
     */
    open val tag: String = "OLivePlaybackControl"

    override var isActivated: Boolean = false

    override var shouldResetToStartWhenEnd: Boolean = false

    /**
     * Always false here; a focus change only ever pauses, as notifyWindowFocusChanged shows.
     */
    override fun shouldPlayAfterGetFocus(): Boolean = false

    /**
     * This control tracks no preview seeking, seek state or recorded position, so these members
     * are no-ops or constants.
     */
    override fun enterPreviewSeeking() {}
    override fun exitPreviewSeeking() {}

    override val isPlayerSeeking: Boolean
        get() = false

    override fun recordPosition(position: Long?) {}

    /**
     * Each callback drops the event unless it comes from the current playerController while the
     * control is activated. changeCurrentPlayer attaches this listener and clearCurrentPlayer
     * removes it.
     */
    private val internalPlayerEventListener: AVController.OnEventListener = object : AVController.OnEventListener {
        override fun onPlaybackStateChanged(
            avController: AVController,
            state: AVController.PlaybackState
        ) {
            // A controller that was swapped out can still report events; comparing it against the
            // current one keeps those events from reaching the external listener.
            if (playerController != avController) {
                GLog.d(tag, "[onPlaybackStateChanged] received moved out AVController")
                return
            }
            if (!isActivated) {
                GLog.d(tag, "[onPlaybackStateChanged] avController not active")
                return
            }
            GLog.d(tag, "[onPlaybackStateChanged] state=$state, avController = $avController")
            externalEventListener?.onPlaybackStateChanged(avController, state)
        }

        override fun onError(avController: AVController, what: Int, extra: Int, details: String) {
            if (playerController != avController) {
                GLog.d(tag, "[onError] received move out AVController")
                return
            }
            if (!isActivated) {
                GLog.d(tag, "[onError] avController not active")
                return
            }
            externalEventListener?.onError(avController, what, extra, details)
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
            externalEventListener?.onInfo(avController, what, extra, details)
        }
    }

    /**
     * Only PLAYING, PAUSED and STOP reach the player; any other state is just logged. With no
     * player set, the calls go to AVController.EMPTY.
     */
    override fun changePlayerState(playbackState: PlaybackState, playbackRequest: PlaybackRequest?) {
        when (playbackState) {
            PlaybackState.PLAYING -> {
                GLog.d(tag, "[play] playerController=$playerController")
                playerController.play()
            }

            PlaybackState.PAUSED -> {
                GLog.d(tag, "[pause] playerController=$playerController")
                playerController.pause()
            }

            PlaybackState.STOP -> {
                GLog.d(tag, "[stop]")
                playerController.stop()
            }

            else -> GLog.d("OLivePlaybackControl", "changePlayerState, ignore playbackState: $playbackState")
        }
    }

    /**
     * Pauses on every focus change, whether focus was gained or lost, because isWindowFocused is
     * only logged.
     */
    override fun notifyWindowFocusChanged(isWindowFocused: Boolean) {
        GLog.d(tag, "[notifyWindowFocusChanged] isFocused=$isWindowFocused")
        changePlayerState(PlaybackState.PAUSED, null)
    }

    /**
     * Does nothing when no player is set, or when expectPlayer is given and differs from the
     * current one. A null expectPlayer clears whatever player is current: its listener is
     * detached, it is paused, and the field becomes EMPTY.
     */
    override fun clearCurrentPlayer(expectPlayer: AVController?) {
        GLog.d(tag, "[clearCurrentPlayer] current=$playerController, expect=$expectPlayer")
        if (isInvalidPlayer) {
            return
        }
        expectPlayer?.let {
            if (it != playerController) {
                GLog.d(tag, "[clearCurrentPlayer] ignored, current player not equals expect player")
                return
            }
        }
        playerController.removeOnEventListener(internalPlayerEventListener)
        changePlayerState(PlaybackState.PAUSED, null)
        playerController = AVController.EMPTY
    }

    /**
     * Passing the current controller again returns early, so repeat calls never attach the
     * listener twice. The new controller is stored before the listener is added, so any event it
     * fires at once already passes the current-player check.
     */
    override fun changeCurrentPlayer(newPlayerController: AVController) {
        GLog.d(tag, "[changeCurrentPlayer] old=$playerController, new=$newPlayerController")
        if (playerController == newPlayerController) {
            return
        }
        clearCurrentPlayer()
        playerController = newPlayerController
        newPlayerController.addOnEventListener(internalPlayerEventListener, null, false)
    }

    override val isInvalidPlayer: Boolean
        get() = playerController == AVController.EMPTY

    override val playerToken: Int
        get() = playerController.playerToken()

    override var isMute: Boolean
        get() = playerController.isMute
        set(mute) {
            GLog.d(tag, "[setMute] isMute: $mute")
            playerController.setMute(mute)
        }

    override fun enableMiniView(enable: Boolean) {
        playerController.enableMiniView(enable)
    }

    override fun setLooping(isLooping: Boolean) {
        playerController.setLooping(isLooping)
    }

    override fun setVideoScalingMode(videoScalingMode: Int) {
        playerController.setVideoScalingMode(videoScalingMode)
    }

    override fun setSpeedRate(playbackSpeed: Float) {
        playerController.setSpeedRate(playbackSpeed)
    }

    /**
     * Always seeks with NORMAL, whatever pendingSeekType asks for; the requested type is only
     * logged beside the type used. The message is passed as a function object, so the string is
     * built only if GLog invokes it.
     */
    override fun seekTo(playPosition: Long, pendingSeekType: AVController.SeekType?) {
        val actualSeekType = AVController.SeekType.NORMAL
        GLog.d(
            tag,
            null,
            OLivePlaybackSeekLog(
                playPosition,
                pendingSeekType,
                actualSeekType
            )
        )
        playerController.seekTo(playPosition, actualSeekType)
    }

    override fun setSurfaceView(surfaceView: SurfaceView) {
        playerController.setSurfaceView(surfaceView)
    }

    /**
     * These read-only values come from the current controller on each access.
     */
    override val currentPlayingInfo: AVController.PlayingInfo
        get() = playerController.getCurrentPlayingInfo()

    override val currentPosition: Long get() = playerController.currentPosition

    override val duration: Long get() = playerController.duration

    override val isPlaying: Boolean get() = playerController.isPlaying
}
