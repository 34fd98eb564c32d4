/*
 * Routes the photo page's playback commands to one of three playback controls: casting, local or
 * olive photo. All three start with AVController.EMPTY and share the same player event listener
 * and audio volume controller. Callers name a PlaybackControlType to change, clear or record the
 * player on that control. switchPlaybackControl picks which control is current and moves the
 * activated flag from the old control to the new one.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.common.playbackcontrol.IPhotoPlaybackControl
import com.oplus.gallery.common.playbackcontrol.IPlaybackInfoChangedListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.standard_lib.codec.player.AVController

/**
 * Uses the controller's hashCode as its token, so controllers with equal hash codes get the same
 * token.
 */
fun AVController.playerToken() = this.hashCode()

class PhotoPlaybackControlManager(
    audioVolumeController: IAudioVolumeController?,
    playerEventListener: AVController.OnEventListener,
    playbackInfoChangedListener: IPlaybackInfoChangedListener,
    mediaSourceStateGetter: () -> MediaSourceState,
    isAllowPlay: () -> Boolean
) {
    companion object {
        private const val TAG = "PhotoPlaybackControlManager"
    }

    private val castingControl = PhotoCastingPlaybackControl(
        AVController.EMPTY,
        playerEventListener,
        audioVolumeController,
        playbackInfoChangedListener,
        mediaSourceStateGetter
    )

    private val localControl = PhotoLocalPlaybackControl(
        AVController.EMPTY,
        playerEventListener,
        audioVolumeController,
        playbackInfoChangedListener,
        mediaSourceStateGetter,
        isAllowPlay
    ).apply {
        isActivated = true
    }

    // The olive control is created only on the first OLIVEPHOTO_PLAYBACK lookup, and creating it
    // marks it activated even when it is not the current control.
    private val oliveControl = lazy {
        OLivePlaybackControl(
            AVController.EMPTY,
            playerEventListener,
            audioVolumeController
        ).apply {
            isActivated = true
        }
    }

    // The setter copies the value into the local and casting controls; the olive control never
    // receives it.
    var shouldResetToStartWhenEnd = true
        set(value) {
            field = value
            localControl.shouldResetToStartWhenEnd = value
            castingControl.shouldResetToStartWhenEnd = value
        }

    var playbackControlType = PlaybackControlType.LOCAL_PLAYBACK
        private set

    // Starts as localControl, which matches the initial LOCAL_PLAYBACK type and is the control
    // activated at construction.
    var curPhotoPlaybackControl: IPhotoPlaybackControl = localControl
        private set

    internal fun changeCurrentPlayer(playbackControlType: PlaybackControlType, avController: AVController) =
        getPlayBackControl(playbackControlType).changeCurrentPlayer(avController)

    internal fun clearCurrentPlayer(playbackControlType: PlaybackControlType, controller: AVController? = null) =
        getPlayBackControl(playbackControlType).clearCurrentPlayer(controller)

    internal fun getPlayBackControl(playbackControlType: PlaybackControlType): IPhotoPlaybackControl = when (playbackControlType) {
        PlaybackControlType.CASTING_PLAYBACK -> castingControl
        PlaybackControlType.LOCAL_PLAYBACK -> localControl
        PlaybackControlType.OLIVEPHOTO_PLAYBACK -> oliveControl.value
    }

    internal fun recordPosition(playbackControlType: PlaybackControlType, playerToken: Long? = null) =
        getPlayBackControl(playbackControlType).recordPosition(playerToken)

    // The new type is stored even when no switch happens. The old control is deactivated before
    // the new one is activated. For example, going from LOCAL_PLAYBACK to CASTING_PLAYBACK returns
    // true, and a second call with CASTING_PLAYBACK returns false and changes nothing.
    internal fun switchPlaybackControl(playbackControlType: PlaybackControlType): Boolean = run {
        this.playbackControlType = playbackControlType
        val newPlaybackControl = getPlayBackControl(playbackControlType)
        GLog.d(TAG, "switchPlayer, old=$curPhotoPlaybackControl new=$newPlaybackControl")
        if (curPhotoPlaybackControl != newPlaybackControl) {
            curPhotoPlaybackControl.isActivated = false
            curPhotoPlaybackControl = newPlaybackControl
            newPlaybackControl.isActivated = true
            true
        } else {
            false
        }
    }
}
