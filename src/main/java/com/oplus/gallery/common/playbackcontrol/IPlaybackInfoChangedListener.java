/*
 * Callbacks to schedule, cancel or perform a playback-info refresh.
 */
package com.oplus.gallery.common.playbackcontrol;

public interface IPlaybackInfoChangedListener {

    public void onScheduleRefreshPlaybackInfo();

    public void onCancelScheduleRefreshPlaybackInfo();

    public void onUpdatePlaybackInfo();
}
