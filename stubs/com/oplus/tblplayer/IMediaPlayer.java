// Stand-in for the player SDK's player interface (a MediaPlayer-like API).
package com.oplus.tblplayer;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.oplus.tblplayer.mediainfo.MediaInfo;
import com.oplus.tblplayer.misc.MediaUrl;
import com.oplus.tblplayer.monitor.Report;

import java.io.FileDescriptor;
import java.io.IOException;

public interface IMediaPlayer {
    /** Info code sent once the source is prepared (the SDK reports "prepared" through onInfo too). */
    int INFO_PREPARED = 20003;

    interface OnPreparedListener {
        default void onPrepared(IMediaPlayer player) {
        }
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnBufferedUpdateListener {
        void onBufferedUpdate(IMediaPlayer player, int percent);
    }

    interface OnBufferingUpdateListener extends OnBufferedUpdateListener {
        void onBufferingUpdate(IMediaPlayer player, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer player, int width, int height, int rotation, float pixelWidthHeightRatio);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra, String message);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, Object... objects);
    }

    interface OnPlaybackResultListener {
        boolean onPlaybackResult(IMediaPlayer player, Report report);
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPlaybackResultListener(OnPlaybackResultListener listener);

    void setDataSource(MediaUrl url) throws IOException;

    void setDataSource(FileDescriptor fd, long offset, long length) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void fastSeekTo(long positionMs, boolean preview);

    void setEndPosition(long positionMs);

    void setLooping(boolean looping);

    boolean isLooping();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    MediaInfo getMediaInfo();

    void setPlaybackRate(float rate);

    void setVolume(float volume);

    void setVideoScalingMode(int mode);

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void setVideoSurfaceView(SurfaceView view);

    void clearVideoSurfaceView(SurfaceView view);

    void setVideoOutputResolution(int width, int height);

    void setVideoEffects(int effects);

    void enableMiniView(boolean enabled);

    void disableVideoCodecWCG();
}
