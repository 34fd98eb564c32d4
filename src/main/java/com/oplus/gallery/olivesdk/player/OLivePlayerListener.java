/*
 * Playback callbacks: prepared, progress percent, error code and completion.
 */
package com.oplus.gallery.olivesdk.player;

public interface OLivePlayerListener {
    void onPrepared();

    void onProgress(int percent);

    void onError(int code);

    void onComplete();
}
