package com.oplus.gallery.framework.abilities.cast;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ICastRemoteControllerListener} defines public method to listen for remote controller.
 */
public interface ICastRemoteControllerListener {
    /**
     * Codes passed to onError. They start at 1 and no success code is defined. The same values are
     * repeated in Companion, so keep both sets equal.
     */
    int ERROR_CODE_SEND_ACTION_FAIL = 1;

    int ERROR_CODE_EXECUTE_ACTION_FAIL = 2;

    int ERROR_CODE_CHANNEL_DISCONNECTED = 3;

    int ERROR_CODE_REMOTE_FAIL = 4;

    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Called when video is loading.
     */
    void onLoading();

    /**
     * Called when playback is paused.
     */
    void onPlaybackPause();

    /**
     * Called when playback resumes.
     */
    void onPlaybackResume();

    /**
     * Called when the player has prepared to play.
     */
    void onPresentPrepared();

    /**
     * Called when the presentation starts.
     */
    void onPresentStart();

    /**
     * Called when the presentation stops.
     */
    void onPresentStop();

    /**
     * Called when playback completes.
     */
    void onPlaybackCompletion();

    /**
     * Called during update of the progress of playback.
     *
     * @param currentMs Current playback time (in milliseconds).
     * @param totalMs   Total playback duration (in milliseconds).
     * @param isPlaying Whether playback is ongoing.
     */
    void onPlaybackPositionUpdate(long currentMs, long totalMs, boolean isPlaying);

    /**
     * Errors occurred during playback.
     *
     * @param code Error code.
     */
    void onError(int code);

    /**
     * Holds the same codes for access through COMPANION. A code added to only one set is missing
     * from the other, so add it to both.
     */
    final class Companion {
        public static final int ERROR_CODE_SEND_ACTION_FAIL = 1;

        public static final int ERROR_CODE_EXECUTE_ACTION_FAIL = 2;

        public static final int ERROR_CODE_CHANNEL_DISCONNECTED = 3;

        public static final int ERROR_CODE_REMOTE_FAIL = 4;

        @NotNull
        public static final Companion INSTANCE = new Companion();
    }
}
