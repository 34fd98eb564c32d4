package com.oplus.gallery.olivesdk.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Player for the video part of a live photo. setDataSource takes an offset and length, so it can
 * play a byte range of a file.
 */
public interface OLiveMediaPlayer {

    /**
     * Prepares the player for playback
     */
    void prepare() throws IOException;

    /**
     * Prepares the player for playback asynchronously.
     */
    void prepareAsync();

    /**
     * start played
     */
    void play();

    /**
     * Start playback from the specified time point
     * @param pos start position
     */
    void playTo(long pos);

    /**
     * stop played
     */
    void stop();

    /**
     * whether it is playing
     *
     * @return isPlaying
     */
    boolean isPlaying();

    /**
     * isPrepared
     *
     * @return isPrepared
     */
    boolean isPrepared();

    /**
     * get the duration of live photo
     *
     * @return duration
     */
    long getDuration();

    /**
     * get the video width of live photo
     *
     * @return width
     */
    int getVideoWidth();

    /**
     * get the video height of live photo
     *
     * @return height
     */
    int getVideoHeight();

    /**
     * get the current position of live photo
     *
     * @return currentTimeMs
     */
    long getCurrentTimeMs();

    /**
     * set the data source
     */
    void setDataSource(@NotNull FileDescriptor fd, long offset, long length) throws IOException;

    /**
     * setsurface for play
     * @param surface surface to display on
     */
    void setSurface(@Nullable Surface surface);

    /**
     * setDisplay for play
     * @param displayHolder same with setsurface
     */
    void setDisplay(@Nullable SurfaceHolder displayHolder);

    /**
     * set PlayerListener for process
     */
    void setListener(@NotNull OLivePlayerListener listener);

    /**
     * change play status to idle
     */
    void reset();

    /**
     * release player and resource
     */
    void release();

    /**
     * Target position is in milliseconds, the same unit getCurrentTimeMs returns.
     */
    void seekTo(long timeMs);

    /**
     * Affects only the playback position; reset() is the call that returns the player to idle.
     */
    void resetPosition();
}
