/*
 * Wraps one int play-state code, named by the constants below, in a mutable holder. The setter
 * accepts any int, and a new instance starts at 0, which equals STOPPED.
 */
package com.oplus.cast.service.sdk.config;

public class PlayState {
    public static final int END_OF_MEDIA = 5;
    public static final int NO_MEDIA_PRESENT = 4;
    public static final int PAUSED = 1;
    public static final int PLAYING = 2;
    public static final int PREPARED = 6;
    public static final int STOPPED = 0;
    public static final int TRANSITIONING = 3;
    public int mPlayState = 0;
    public PlayState() {
    }

    public int getPlayState() {
        return this.mPlayState;
    }

    public void setPlayState(int i) {
        this.mPlayState = i;
    }
}
