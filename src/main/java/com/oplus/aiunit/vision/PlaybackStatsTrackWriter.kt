/*
 * Writes eleven playback and mirroring counters, captured at construction, into a tracking record
 * as one named property each. The first ten go straight through putProperty. The minus-volume
 * counter goes through saveTrackProperty instead. Each counter is written once per call, with no
 * check on its value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

class PlaybackStatsTrackWriter(
    private val changeToMirrorCount: Int,
    private val manualExitCount: Int,
    private val autoExitCount: Int,
    private val mirrorChangeToOContentCount: Int,
    private val manualChangeToOContentCount: Int,
    private val remoteControlPlaybackResumeCount: Int,
    private val remoteControlPlaybackPauseCount: Int,
    private val remoteControlPlaybackFastForwardCount: Int,
    private val remoteControlPlaybackFastRewindCount: Int,
    private val remoteControlPlaybackAddVolumeCount: Int,
    private val remoteControlPlaybackMinusVolumeCount: Int
) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperty("o_content_change_to_mirror_count", changeToMirrorCount)
        // Keys are literal strings written as they stand, spelling included. Editing one changes
        // the name under which the property is recorded.
        track.putProperty("manul_exit_o_content_count", manualExitCount)
        track.putProperty("auto_exit_o_content_count", autoExitCount)
        track.putProperty("mirror_auto_change_to_o_content_count",
            mirrorChangeToOContentCount)
        track.putProperty("manul_change_to_o_content_count",
            manualChangeToOContentCount)
        track.putProperty("playback_resume_count",
            remoteControlPlaybackResumeCount)
        track.putProperty("playback_pause_count",
            remoteControlPlaybackPauseCount)
        track.putProperty("fast_forward_count",
            remoteControlPlaybackFastForwardCount)
        track.putProperty("fast_rewind_count",
            remoteControlPlaybackFastRewindCount)
        track.putProperty("add_volume_count",
            remoteControlPlaybackAddVolumeCount)
        // The arguments here are in value, track, key order, unlike putProperty's key, value
        // order.
        saveTrackProperty(remoteControlPlaybackMinusVolumeCount, track, "minus_volume_count")
    }
}
