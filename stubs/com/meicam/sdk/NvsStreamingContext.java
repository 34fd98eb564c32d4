// Stand-in for the video engine SDK's streaming context: the engine that would play, seek,
// grab and export timelines. The engine is not rebuilt. The engine runs only with its licence, which a
// stand-in can't check: init() always refuses (no context, null), as the engine does without a licence.
// The members of a context stay for the app's callers.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 3;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM = 256;

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface PlaybackExceptionCallback {
        void onPlaybackException(NvsTimeline timeline, int type, String message);
    }

    public interface SeekingCallback {
        void onSeekingTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface ImageGrabberCallback {
        void onImageGrabbedArrived(android.graphics.Bitmap bitmap, long time);
    }

    private static int sDebugLevel;
    private static boolean sLoadPluginFromAssets;

    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private final Map<NvsTimeline, Long> positions = new IdentityHashMap<>();
    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private SeekingCallback seekingCallback;
    private Hashtable<String, Object> compileConfigurations;
    private int customCompileVideoHeight;

    NvsStreamingContext() {
    }

    /** No context: the licence can't be checked here, so the engine refuses as without one. */
    public static NvsStreamingContext init(Context context, String licenseFile, int flags) { return null; }

    /**
     * Always null in this stub, as init is; the SDK hands back the context that init created.
     */
    public static NvsStreamingContext getInstance() { return null; }

    public static void close() {
    }

    public static void setDebugLevel(int level) { sDebugLevel = level; }

    public static void setLoadPluginFromAssets(boolean load) { sLoadPluginFromAssets = load; }

    public NvsStreamingContext createAuxiliaryStreamingContext(int flags) { return new NvsStreamingContext(); }

    public void destoryAuxiliaryStreamingContext(NvsStreamingContext context) {
    }

    public NvsAssetPackageManager getAssetPackageManager() { return assetPackageManager; }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        if (videoRes == null || videoRes.imageWidth <= 0 || videoRes.imageHeight <= 0) {
            return null;
        }
        NvsTimeline timeline = new NvsTimeline(videoRes, fps, audioRes);
        positions.put(timeline, 0L);
        return timeline;
    }

    public boolean removeTimeline(NvsTimeline timeline) { return positions.remove(timeline) != null; }

    public NvsAVFileInfo getAVFileInfo(String path) { return getAVFileInfo(path, 0); }

    public NvsAVFileInfo getAVFileInfo(String path, int flags) {
        NvsMediaProbe probe = NvsMediaProbe.probe(path);
        return probe == null ? null : new NvsAVFileInfo(probe);
    }

    public void enableGetAVFileInfoFromMediaExtractor(String path) {
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String path, int flags) {
        try {
            return new NvsVideoFrameRetriever(path);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Not measured here: -1 (unknown). */
    public int detectVideoFileKeyframeInterval(String path) { return -1; }

    /**
     * Always false here, whatever the file, while the SDK checks whether its software decoder can
     * read the stream.
     */
    public boolean canDecodeVideoStreamBySoftware(String path) { return false; }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow window) {
        return timeline != null && window != null;
    }

    /** There is no renderer to draw into a texture. */
    public boolean connectTimelineWithSurfaceTexture(NvsTimeline timeline, SurfaceTexture texture) { return false; }

    /**
     * Always stopped in this stub, since nothing plays or seeks; the SDK reports its state as it
     * changes.
     */
    public int getStreamingEngineState() { return STREAMING_ENGINE_STATE_STOPPED; }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        Long position = positions.get(timeline);
        return position == null ? 0L : position;
    }

    /** Moves the timeline's position (no frame is drawn) and tells the seeking callback. */
    public boolean seekTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) {
        if (timeline == null || timestamp < 0 || timestamp > timeline.getDuration()) {
            return false;
        }
        positions.put(timeline, timestamp);
        if (seekingCallback != null) {
            seekingCallback.onSeekingTimelinePosition(timeline, timestamp);
        }
        return true;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        return seekTimeline(timeline, timestamp, (NvsRational) null, flags);
    }

    /** There is no renderer: playback can't start. */
    public boolean playbackTimeline(NvsTimeline timeline, long start, long end, NvsRational proxyScale, boolean preload, int flags) {
        return false;
    }

    public boolean playbackTimeline(NvsTimeline timeline, long start, long end, int videoSizeMode, boolean preload, int flags) {
        return false;
    }

    /** There is no renderer: nothing can be grabbed. */
    public boolean grabImageFromTimelineAsync(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) {
        return false;
    }

    /** There is no encoder: the export fails at once, and the compile callbacks hear so. */
    public boolean compileTimeline(NvsTimeline timeline, long start, long end, String outputPath, int resolutionGrade, int bitrateGrade, int flags) {
        // Both callbacks run on the calling thread before this returns false, whereas the SDK
        // exports in the background and reports progress and the end later.
        if (compileCallback != null) {
            compileCallback.onCompileFailed(timeline);
        }
        if (compileCallback2 != null) {
            compileCallback2.onCompileCompleted(timeline, false);
        }
        return false;
    }

    public void stop() {
    }

    public void stop(int flags) {
    }

    public void clearCachedResources(boolean async) {
    }

    public void setCompileCallback(CompileCallback callback) { compileCallback = callback; }

    public void setCompileCallback2(CompileCallback2 callback) { compileCallback2 = callback; }

    /**
     * The callback is dropped in this stub, so no playback event ever reaches it; the SDK calls it
     * as playback runs.
     */
    public void setPlaybackCallback(PlaybackCallback callback) {
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
    }

    public void setPlaybackExceptionCallback(PlaybackExceptionCallback callback) {
    }

    public void setSeekingCallback(SeekingCallback callback) { seekingCallback = callback; }

    public void setImageGrabberCallback(ImageGrabberCallback callback) {
    }

    public void setCompileConfigurations(Hashtable<String, Object> configurations) { compileConfigurations = configurations; }

    public void setCustomCompileVideoHeight(int height) { customCompileVideoHeight = height; }

    public void setColorGainForSDRToHDR(float gain) {
    }

    public void setMediaCodecIconReaderEnabled(String name, boolean enabled) {
    }

    public void setMediaCodecVideoDecodingOperatingRate(String name, int rate) {
    }
}
