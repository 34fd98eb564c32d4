/*
 * Adapts the local playback control to casting. The wrapped info listener forwards only
 * onUpdatePlaybackInfo and drops the scheduling calls. Window focus changes are ignored. A
 * position saved with recordPosition is replayed as a seek in onReady and then cleared. A seek
 * requested while another is in progress only updates seekingPosition and does not reach the
 * player.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.common.playbackcontrol.IPlaybackInfoChangedListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.standard_lib.codec.player.AVController

class PhotoCastingPlaybackControl(
    playerController: AVController = AVController.EMPTY,
    listener: AVController.OnEventListener?,
    audioVolumeController: IAudioVolumeController?,
    playbackInfoChangedListener: IPlaybackInfoChangedListener,
    mediaSourceStateGetter: () -> MediaSourceState
) : PhotoLocalPlaybackControl(
    playerController,
    listener,
    audioVolumeController,
    object : IPlaybackInfoChangedListener {
        override fun onUpdatePlaybackInfo() {
            playbackInfoChangedListener.onUpdatePlaybackInfo()
        }

        override fun onCancelScheduleRefreshPlaybackInfo() {}
        override fun onScheduleRefreshPlaybackInfo() {}
    },
    mediaSourceStateGetter
) {

    companion object {

        private const val TAG = "PhotoCastingPlaybackControl"
    }

    override val tag = TAG

    // Seeks to the recorded position, or to 0 if none is recorded, then clears it. For example,
    // recordPosition(5000) followed by onReady seeks to 5000, and a second onReady seeks to 0.
    override fun onReady() {
        seekTo(recordedPosition ?: 0L)
        recordedPosition = null
    }

    // A null position is stored as given, which makes the next onReady seek to 0.
    override fun recordPosition(position: Long?) {
        class RecordPositionLog(private val position: Long?) : () -> String {
            override fun invoke(): String {
                return "[recordPosition] current=${this@PhotoCastingPlaybackControl.playerController}, position=${position}"
            }
        }
        GLog.d(tag, null, RecordPositionLog(position))
        recordedPosition = position
    }

    override fun notifyWindowFocusChanged(isWindowFocused: Boolean) {
        GLog.d(TAG, "notifyWindowFocusChanged, ignore window focus when casting.")
    }

    override fun seekTo(playPosition: Long, pendingSeekType: AVController.SeekType?) {
        GLog.d(
            tag,
            null,
            CastingSeekLog(
                playPosition,
                pendingSeekType,
                this
            )
        )
        // During an active seek, the newest target overwrites seekingPosition and the player is
        // not called. Otherwise a null pendingSeekType falls back to NORMAL.
        if (isSeeking) {
            seekingPosition = playPosition
            return
        }
        playerController.seekTo(playPosition, pendingSeekType ?: AVController.SeekType.NORMAL)
    }
}
