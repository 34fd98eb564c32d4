/*
 * Owns a single activated PresentationPlaybackControl and routes the page's player changes, clears
 * and position records to it. Those calls go to the pending control, while the page reads the
 * current control. switchPlaybackControl promotes pending to current and moves the activated flag
 * between them. After construction both fields refer to the same instance.
 */
package com.oplus.gallery.cast_page.viewmodel.playbackcontrol

import com.oplus.gallery.common.playbackcontrol.IPhotoPlaybackControl
import com.oplus.gallery.common.playbackcontrol.IPlaybackInfoChangedListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.standard_lib.codec.player.AVController

/** Manages the playback control used by the presentation page. */
internal class PresentationPlaybackControlManager(
    audioVolumeController: IAudioVolumeController?,
    eventListener: AVController.OnEventListener?,
    playbackInfoChangedListener: IPlaybackInfoChangedListener
) {
    companion object {
        private const val TAG = "PresentationPlaybackControlManager"
    }

    private var pendingPlaybackControl: IPhotoPlaybackControl

    private var curPlaybackControl: IPhotoPlaybackControl

    val curPhotoPlaybackControl: IPhotoPlaybackControl
        get() {
            return curPlaybackControl
        }

    init {
        val presentationPlaybackControl = PresentationPlaybackControl(
            playerController = AVController.EMPTY,
            eventListener = eventListener,
            audioVolumeController = audioVolumeController,
            playbackInfoChangedListener = playbackInfoChangedListener
        )
        // Activated before use, so event handling and info updates work from the first player
        // onward.
        presentationPlaybackControl.isActivated = true
        pendingPlaybackControl = presentationPlaybackControl
        curPlaybackControl = pendingPlaybackControl
    }

    internal fun changeCurrentPlayer(avController: AVController) {
        pendingPlaybackControl.changeCurrentPlayer(avController)
    }

    /**
     * With the null default, whatever player is current is cleared. Passing a controller clears
     * only if that controller is still current.
     */
    internal fun clearCurrentPlayer(controller: AVController? = null) {
        pendingPlaybackControl.clearCurrentPlayer(controller)
    }

    internal fun recordPosition(position: Long? = null) {
        pendingPlaybackControl.recordPosition(position)
    }

    internal fun switchPlaybackControl(): Boolean {
        val newPlaybackControl = pendingPlaybackControl
        GLog.d(TAG, "switchPlayer, old=$curPlaybackControl new=$newPlaybackControl")
        // Deactivates the old control first so its info updates and forwarded events stop. Returns
        // true only when an actual switch happened.
        if (curPlaybackControl != newPlaybackControl) {
            curPlaybackControl.isActivated = false
            curPlaybackControl = newPlaybackControl
            curPlaybackControl.isActivated = true
            return true
        }
        return false
    }
}
