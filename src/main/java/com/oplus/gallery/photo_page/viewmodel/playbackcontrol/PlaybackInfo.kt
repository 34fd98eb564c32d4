/*
 * Holds one snapshot of a video player's state: frame size and rate, mute and audio state,
 * playback and seek flags, duration, progress, source and file status, and loading state. All
 * fields are immutable except shouldPlayAfterPrepared and isValidPlayer, which can be changed on
 * an existing snapshot. The comparison helpers let a caller check whether a new snapshot differs
 * in only the fields it cares about.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.standard_lib.codec.player.AVController.LoadingState

/**
 * State data class holding the playback info.
 */
data class PlaybackInfo(
    val videoWidth: Int = 0,
    val videoHeight: Int = 0,
    val videoFps: Float = 0f,
    var shouldPlayAfterPrepared: Boolean = false,
    val playerToken: Int = 0,
    val isMuted: Boolean = false,
    val isPlaying: Boolean = false,
    val isSeeking: Boolean = false,
    val duration: Long = 0L,
    val positionInPercent: Double = 0.0,
    val isAudioValid: Boolean = true,
    val isHDRVideo: Boolean = false,
    val mediaSourceState: MediaSourceState = MediaSourceState.UNKNOWN,
    val localFileStatus: Int = 8,
    val shouldSliceForceInvalidate: Boolean = false,
    val playerState: LoadingState = LoadingState.INIT,
    var isValidPlayer: Boolean = true
) {

    /**
     *  check whether the play state differs from [newInfo]
     */
    fun isPlayInfoChanged(newInfo: PlaybackInfo?): Boolean =
        newInfo == null || localFileStatus != newInfo.localFileStatus ||
            mediaSourceState != newInfo.mediaSourceState ||
            isPlayCompleted() != newInfo.isPlayCompleted() ||
            isPlaying != newInfo.isPlaying || playerState != newInfo.playerState ||
            isValidPlayer != newInfo.isValidPlayer ||
            videoWidth != newInfo.videoWidth || videoHeight != newInfo.videoHeight ||
            isMuted != newInfo.isMuted || isAudioValid != newInfo.isAudioValid

    /**
     * A null argument gives false; only width and height are compared, so two snapshots with
     * different tokens or frame rates can still count as equal here.
     */
    internal fun isPlayerSizeEquals(info: PlaybackInfo?): Boolean {
        return info != null && videoWidth == info.videoWidth && videoHeight == info.videoHeight
    }

    /**
     * A null argument gives false; only playerToken is compared.
     */
    fun isPlayerTokenEquals(info: PlaybackInfo?): Boolean {
        return info != null && playerToken == info.playerToken
    }

    /**
     * Completion needs progress of exactly 1.0, so 0.999 counts as not completed;
     * isPlayInfoChanged uses this to report a change only when one side reaches exactly 1.0.
     */
    fun isPlayCompleted(): Boolean = positionInPercent == 1.0
}
