package com.oplus.cast.service.sdk.api;

import com.oplus.cast.service.sdk.config.ErrorCode;

/**
 * device control listener
 *
 *
 */
public interface DeviceControlListener {
    /**
     * callback to listen play media start event.
     */
    void onStart();

    /**
     * callback to listen play media completion event.
     */
    void onCompletion();

    /**
     * callback to listen play media error event.
     *
     * @param errorCode error code while playing
     */
    void onError(ErrorCode errorCode);

    /**
     * callback to receive notice info.
     *
     * @param info notice info
     */
    void onInfo(String info);

    /**
     * callback to listen play media position update event.
     *
     * @param position current position
     * @param duration total duration
     */
    void onPositionUpdate(long position, long duration);

    /**
     * callback to listen play media pause event.
     */
    void onPause();

    /**
     * callback to listen play media stop event.
     */
    void onStop();

    /**
     * playMode notice, camera or screen
     * @param mediaType media type
     */
    void onPlayMediaTypeChange(int mediaType);

    /**
     * Position is an int here, but onPositionUpdate reports position and duration as long.
     * Positions beyond int range cannot be passed through this callback.
     */
    void onSeekComplete(int position);

    /**
     * loading media data
     */
    void onLoading();
}
