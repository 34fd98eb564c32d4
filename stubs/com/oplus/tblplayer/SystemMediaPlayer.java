// Part of the player SDK stand-in: an IMediaPlayer that hands on to android.media.MediaPlayer.
// The SDK's own decoders and video effects are not rebuilt; their switches are kept and ignored.
package com.oplus.tblplayer;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.oplus.tblplayer.config.PlayerConfiguration;
import com.oplus.tblplayer.mediainfo.MediaInfo;
import com.oplus.tblplayer.misc.MediaUrl;
import com.oplus.tblplayer.monitor.Report;

import java.io.FileDescriptor;
import java.io.IOException;

final class SystemMediaPlayer implements IMediaPlayer {
    private static final long END_CHECK_INTERVAL_MS = 30L;

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final MediaInfo mediaInfo = new MediaInfo();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPlaybackResultListener resultListener;
    private String source;
    private long clipStartMs;
    private long endPositionMs = -1;
    private boolean prepared;
    private SurfaceView surfaceView;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (!prepared || !player.isPlaying()) {
                return;
            }
            if (endPositionMs >= 0 && player.getCurrentPosition() >= endPositionMs) {
                player.pause();
                onCompleted();
                return;
            }
            handler.postDelayed(this, END_CHECK_INTERVAL_MS);
        }
    };

    SystemMediaPlayer(Context context, PlayerConfiguration configuration) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (clipStartMs > 0) {
                player.seekTo((int) clipStartMs);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
            if (infoListener != null) {
                infoListener.onInfo(this, INFO_PREPARED);
            }
        });
        player.setOnCompletionListener(mp -> onCompleted());
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(this, percent);
                bufferingListener.onBufferedUpdate(this, percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoSizeListener != null) {
                // Rotation and pixel ratio are always 0 and 1f in this stub, because MediaPlayer's
                // size callback gives only width and height.
                videoSizeListener.onVideoSizeChanged(this, width, height, 0, 1f);
            }
        });
        // The message argument is always null in this stub, because MediaPlayer's error callback
        // gives only what and extra.
        player.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(this, what, extra, null));
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(this, what, extra));
    }

    private void onCompleted() {
        handler.removeCallbacks(endCheck);
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
        if (resultListener != null) {
            resultListener.onPlaybackResult(this, new Report(source, getDuration(), getCurrentPosition(), 0));
        }
    }

    @Override public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    @Override public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekCompleteListener = l; }
    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { videoSizeListener = l; }
    @Override public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    @Override public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    @Override public void setOnPlaybackResultListener(OnPlaybackResultListener l) { resultListener = l; }

    @Override
    public void setDataSource(MediaUrl url) throws IOException {
        Uri uri = url.getUri();
        source = String.valueOf(uri);
        clipStartMs = Math.max(0, url.getClipStartPositionMs());
        endPositionMs = url.getClipEndPositionMs();
        player.setDataSource(context, uri);
        mediaInfo.videoFps = readFps(uri);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        source = "fd:" + offset + "+" + length;
        clipStartMs = 0;
        endPositionMs = -1;
        player.setDataSource(fd, offset, length);
    }

    private float readFps(Uri uri) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, uri, null);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getNumber(MediaFormat.KEY_FRAME_RATE).floatValue();
                }
            }
        } catch (IOException | RuntimeException e) {
            // unknown rate
        } finally {
            extractor.release();
        }
        return 0f;
    }

    @Override public void prepareAsync() { player.prepareAsync(); }

    @Override
    public void start() {
        player.start();
        handler.removeCallbacks(endCheck);
        if (endPositionMs >= 0) {
            handler.postDelayed(endCheck, END_CHECK_INTERVAL_MS);
        }
    }

    @Override
    public void pause() {
        handler.removeCallbacks(endCheck);
        if (prepared) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(endCheck);
        player.stop();
        prepared = false;
    }

    @Override
    public void reset() {
        handler.removeCallbacks(endCheck);
        player.reset();
        prepared = false;
        clipStartMs = 0;
        endPositionMs = -1;
    }

    @Override
    public void release() {
        handler.removeCallbacks(endCheck);
        player.release();
        prepared = false;
    }

    @Override
    public void fastSeekTo(long positionMs, boolean preview) {
        player.seekTo(positionMs, preview ? MediaPlayer.SEEK_CLOSEST_SYNC : MediaPlayer.SEEK_CLOSEST);
    }

    @Override public void setEndPosition(long positionMs) { endPositionMs = positionMs; }
    @Override public void setLooping(boolean looping) { player.setLooping(looping); }
    @Override public boolean isLooping() { return player.isLooping(); }
    @Override public boolean isPlaying() { return prepared && player.isPlaying(); }
    @Override public long getCurrentPosition() { return prepared ? player.getCurrentPosition() : 0L; }
    @Override public long getDuration() { return prepared ? player.getDuration() : 0L; }
    @Override public int getVideoWidth() { return prepared ? player.getVideoWidth() : 0; }
    @Override public int getVideoHeight() { return prepared ? player.getVideoHeight() : 0; }
    @Override public MediaInfo getMediaInfo() { return mediaInfo; }

    @Override
    public void setPlaybackRate(float rate) {
        if (rate <= 0f) {
            return;
        }
        try {
            PlaybackParams params = player.getPlaybackParams();
            player.setPlaybackParams(params.setSpeed(rate));
        } catch (IllegalStateException | IllegalArgumentException e) {
            // not in a state that takes a rate
        }
    }

    @Override public void setVolume(float volume) { player.setVolume(volume, volume); }

    @Override
    public void setVideoScalingMode(int mode) {
        // Any other mode is dropped here instead of being passed to MediaPlayer, which throws
        // IllegalArgumentException for a mode it does not support.
        if (mode == MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT || mode == MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) {
            player.setVideoScalingMode(mode);
        }
    }

    @Override public void setSurface(Surface surface) { player.setSurface(surface); }
    @Override public void setDisplay(SurfaceHolder holder) { player.setDisplay(holder); }

    @Override
    public void setVideoSurfaceView(SurfaceView view) {
        surfaceView = view;
        player.setDisplay(view == null ? null : view.getHolder());
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView view) {
        if (view != null && view == surfaceView) {
            surfaceView = null;
            player.setDisplay(null);
        }
    }

    /**
     * These four calls have empty bodies, so in this stub they do nothing.
     */
    @Override public void setVideoOutputResolution(int width, int height) { }
    @Override public void setVideoEffects(int effects) { }
    @Override public void enableMiniView(boolean enabled) { }
    @Override public void disableVideoCodecWCG() { }
}
