/*
 * Adapts the AVController player interface onto a cast service. Playback commands become actions
 * built by CastActionFactory and sent through castService. Position, duration and playing state
 * are read from the public playingInfo, isCompletion and playbackState fields, which other code
 * updates. Surface, looping, mute, speed and scaling calls do nothing, and mute always reports
 * false. Only one event listener is kept at a time. When castService is null, every command is
 * dropped without error.
 */
package com.oplus.gallery.framework.abilities.cast

import android.os.Handler
import android.view.SurfaceView

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.action.CastActionFactory
import com.oplus.gallery.framework.abilities.cast.action.CastSlideTo
import com.oplus.gallery.standard_lib.codec.player.AVController

open class CastPlayer(val castService: ICastService?) : AVController {

    var onEventListener: AVController.OnEventListener? = null
    var isCompletion = false
    var playingInfo = AVController.PlayingInfo()
    var playbackState: AVController.PlaybackState = AVController.PlaybackState.IDLE

    companion object {
        private const val TAG = "CastPlayer"
    }

    override fun addOnEventListener(
        listener: AVController.OnEventListener, handler: Handler?, isReportCurrentState: Boolean
    ) {
        // Keeps only the latest listener. The handler and isReportCurrentState arguments are
        // ignored, so the current state is not pushed when a listener registers.
        onEventListener = listener
    }

    override fun clearSurfaceView(surfaceView: SurfaceView) {
    }

    /**
     * Returns a new snapshot copied field by field, so callers cannot change playingInfo through
     * it. isMute is always false.
     */
    override fun getCurrentPlayingInfo(): AVController.PlayingInfo =
        AVController.PlayingInfo().also {
            it.currentPosition = playingInfo.currentPosition
            it.duration = playingInfo.duration
            it.isPlaying = playingInfo.isPlaying
            it.isSeeking = playingInfo.isSeeking
            it.isMute = false
        }

    override val currentPosition: Long
        get() = playingInfo.currentPosition
    override val duration: Long
        get() = playingInfo.duration
    override val isMute: Boolean
        get() = false
    override val isPlaying: Boolean
        get() = playingInfo.isPlaying

    override fun enableMiniView(enable: Boolean) {
        // do nothing
    }

    override fun pause() {
        castService?.sendAction(CastActionFactory.createPlayerPauseAction(), null)
    }

    override fun play(rangeMs: LongRange?) {
        // Once isCompletion is set, play does not send a play action. Instead it re-sends the
        // current content with the replay and restart flags, and SLIDE_TO_NONE keeps it on the
        // same item.
        if (isCompletion) {
            GLog.d(TAG, "play, replay when completed")
            castService?.sendAction(
                CastActionFactory.createUpdateCurrentContentAction(
                    CastSlideTo.SLIDE_TO_NONE,
                    replay = true, shouldPlayRestart = true
                )
            )
        } else {
            castService?.sendAction(
                CastActionFactory.createPlayerPlayAction(), null
            )
        }
    }

    override fun removeOnEventListener(listener: AVController.OnEventListener) {
        // Clears the stored listener whichever listener is passed in.
        onEventListener = null
    }

    override fun seekTo(positionMs: Long, seekType: AVController.SeekType?) {
        GLog.d(TAG, "seekTo, position=$positionMs seekType=$seekType")
        castService?.run {
            // A preview seek (ENABLE_PREVIEW) marks isSeeking and sends a seek-from action,
            // leaving currentPosition unchanged. Any other type, including null, ends seeking,
            // sets currentPosition locally at once and sends a seek-to action.
            if (AVController.SeekType.ENABLE_PREVIEW == seekType) {
                playingInfo.isSeeking = true
                sendAction(
                    CastActionFactory.createPlayerSeekFromAction(positionMs.toInt()), null
                )
            } else {
                playingInfo.isSeeking = false
                playingInfo.currentPosition = positionMs
                sendAction(
                    CastActionFactory.createPlayerSeekToAction(positionMs.toInt()), null
                )
            }
        }


    }

    override fun setSurfaceView(surfaceView: SurfaceView) {
    }

    override fun setLooping(loop: Boolean) {
        // do nothing
    }

    override fun setMute(mute: Boolean) {
        // do nothing
    }

    override fun setSpeedRate(speedRate: Float) {
        // do nothing
    }

    override fun setVideoScalingMode(mode: Int) {
        // do nothing
    }

    /**
     * stop sends the same pause action that pause sends.
     */
    override fun stop() {
        castService?.sendAction(
            CastActionFactory.createPlayerPauseAction(), null
        )
    }
}
